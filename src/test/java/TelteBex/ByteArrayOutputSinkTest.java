/*
 * Checks that ByteArrayOutputSink appends only the requested slice of each write, counts the total
 * size, and holds nothing after reset.
 */
package TelteBex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ByteArrayOutputSinkTest {
    @Test
    public void collectsSlicesUntilReset() throws Exception {
        ByteArrayOutputSink sink = new ByteArrayOutputSink();
        // Offset 1 with length 2 takes the bytes 2 and 3.
        sink.write(new byte[]{1, 2, 3, 4}, 1, 2);
        sink.write(new byte[]{5, 6}, 0, 2);
        assertEquals(4, sink.getSize());
        assertArrayEquals(new byte[]{2, 3, 5, 6}, sink.toByteArray());
        sink.reset();
        assertEquals(0, sink.toByteArray().length);
    }
}
