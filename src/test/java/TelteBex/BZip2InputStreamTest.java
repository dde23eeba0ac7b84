/*
 * Checks that BZip2InputStream decodes streams written by Commons Compress: short text, a
 * multi-block input of random byte runs read one byte at a time, and empty input. It also checks
 * that corrupted streams raise BZip2Exception with a specific code. Every stream goes through
 * open, which calls restart before any read. In the bad-header case, open itself is expected to
 * throw.
 */
package TelteBex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Random;
import org.apache.commons.compress.compressors.bzip2.BZip2CompressorOutputStream;
import org.junit.Test;

public class BZip2InputStreamTest {
    /**
     * blockSize is the Commons Compress block size in units of 100,000 bytes. Closing the stream
     * through try-with-resources writes the final block and the stream trailer before toByteArray
     * runs.
     */
    private static byte[] compress(byte[] data, int blockSize) throws IOException {
        ByteArrayOutputStream res = new ByteArrayOutputStream();
        try (BZip2CompressorOutputStream out = new BZip2CompressorOutputStream(res, blockSize)) {
            out.write(data);
        }
        return res.toByteArray();
    }

    private static BZip2InputStream open(byte[] compressed) {
        BZip2InputStream res = new BZip2InputStream(new ByteArrayInputStream(compressed));
        res.restart();
        return res;
    }

    @Test
    public void decompressesText() throws IOException {
        byte[] text = "Hello, bzip2 world! Hello again.".getBytes(StandardCharsets.UTF_8);
        assertArrayEquals(text, open(compress(text, 9)).readAllBytes());
    }

    @Test
    public void decompressesSeveralBlocksWithRunsByteByByte() throws IOException {
        // The fixed seed keeps the data reproducible. Each pass writes a run of 1 to 40 copies of
        // one byte, because nextInt(40) gives 0 to 39. This continues until the total reaches at
        // least 1,000,000 bytes.
        Random random = new Random(1);
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        while (data.size() < 1000000) {
            int b = random.nextInt(256);
            for (int n = 1 + random.nextInt(40); n > 0; n--) {
                data.write(b);
            }
        }
        byte[] expected = data.toByteArray();
        // Block size 1 forces the million bytes to span several blocks.
        byte[] compressed = compress(expected, 1);
        BZip2InputStream in = open(compressed);
        // After open, only part of the input has been consumed, so getBytesRead must be below the
        // compressed length. After the last byte it must equal that length.
        assertTrue(in.getBytesRead() < compressed.length);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1) {
            out.write(b);
        }
        assertArrayEquals(expected, out.toByteArray());
        assertEquals(compressed.length, in.getBytesRead());
    }

    @Test
    public void decompressesEmptyInput() throws IOException {
        assertEquals(0, open(compress(new byte[0], 9)).readAllBytes().length);
    }

    @Test
    public void rejectsBadChecksumAndHeader() throws IOException {
        byte[] compressed = compress("checksum".getBytes(StandardCharsets.UTF_8), 9);
        // In the standard bzip2 layout, byte 10 follows the 4-byte stream header and the 6-byte
        // block magic, so this flips a bit of the stored block checksum.
        compressed[10] ^= 1;
        try {
            open(compressed).readAllBytes();
            fail();
        } catch (BZip2Exception e) {
            assertEquals(127, e.getCode());
        }
        try {
            // The third byte is wrong, so the header is rejected inside open.
            open("BZx9".getBytes(StandardCharsets.UTF_8));
            fail();
        } catch (BZip2Exception e) {
            assertEquals(104, e.getCode());
        }
    }
}
