/*
 * Collects written bytes in memory in a growing ByteArrayOutputStream: write appends, getSize and
 * toByteArray report what has built up, and reset empties the buffer for reuse. Write errors go to
 * the inherited handleError instead of being thrown here.
 */
package TelteBex;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class ByteArrayOutputSink extends OutputSink {
    private ByteArrayOutputStream buffer = new ByteArrayOutputStream();

    public ByteArrayOutputSink() {
    }

    @Override
    public void write(byte[] buff, int off, int len) throws IOException {
        try {
            this.buffer.write(buff, off, len);
        } catch (Exception e) {
            this.handleError(e);
        }

    }

    public int getSize() throws IOException {
        return this.buffer.size();
    }

    @Override
    public byte[] toByteArray() throws IOException {
        return this.buffer.toByteArray();
    }

    public void reset() throws IOException {
        this.buffer.reset();
    }
}
