/*
 * Collects bytes by appending at the end and hands them back in order through a separate read
 * cursor, which rewind returns to the front.
 */
package TelteBex;

import java.util.Arrays;

/**
 * A growable byte array with a read position. Numbers are read big-endian.
 */
public class ByteBuffer implements ByteSink {
    private byte[] data = new byte[64];
    private int length;
    private int position;

    public void append(byte[] bytes) {
        write(bytes, 0, bytes.length);
    }

    @Override
    public void write(byte[] bytes, int offset, int count) {
        if (this.length + count > this.data.length) {
            // Grows to double the capacity, or to exactly the needed size when one write is
            // larger: appending 200 bytes to the empty 64-byte array gives 200.
            this.data = Arrays.copyOf(this.data, Math.max(this.data.length * 2, this.length + count));
        }
        System.arraycopy(bytes, offset, this.data, this.length, count);
        this.length += count;
    }

    @Override
    public long size() {
        return this.length;
    }

    public byte[] toByteArray() {
        return Arrays.copyOf(this.data, this.length);
    }

    public void rewind() {
        this.position = 0;
    }

    public int remaining() {
        return this.length - this.position;
    }

    /**
     * Reading past the end throws BZip2Exception 601.
     */
    public byte[] read(int count) {
        // A negative count is rejected too, so a read never moves the cursor backwards.
        if (count < 0 || count > remaining()) {
            throw new BZip2Exception(601, "Malformed data.");
        }
        this.position += count;
        // The cursor moves first, so the copy spans from the old position to the new one.
        return Arrays.copyOfRange(this.data, this.position - count, this.position);
    }

    public int readByte() {
        return read(1)[0] & 0xff;
    }

    public int readInt() {
        // java.nio.ByteBuffer reads the four bytes in big-endian order.
        return java.nio.ByteBuffer.wrap(read(4)).getInt();
    }
}
