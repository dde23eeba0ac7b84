package TelteBex;

import java.io.IOException;

/**
 * A target for written bytes that can hand back all it holds.
 */
public abstract class OutputSink {
    public abstract void write(byte[] buff, int off, int len) throws IOException;

    public abstract byte[] toByteArray() throws IOException;

    /**
     * Rethrows the error as an IOException.
     */
    protected void handleError(Exception e) throws IOException {
        throw e instanceof IOException ? (IOException) e : new IOException(e);
    }
}
