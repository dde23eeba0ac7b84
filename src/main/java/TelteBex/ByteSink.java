/*
 * Accepts byte ranges by offset and length, and reports a size.
 */
package TelteBex;

interface ByteSink {
    void write(byte[] data, int offset, int length);

    long size();
}
