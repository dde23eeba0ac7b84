/*
 * Checks Envelope, which parses an AMQP message held in MessagePart items and writes it back as
 * bytes. Test messages are built with proton-j, given fixed header fields and application
 * properties, and encoded. The encoded bytes are split at byte 10 into two parts, so parsing has
 * to join data across parts. Results are checked through getters, through chunked reads, and by
 * decoding the written bytes with proton-j again. Further tests cover the display text chosen by
 * Format, title editing under each mode, rejection of an unknown section, and copying.
 */
package TelteBex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import org.apache.qpid.proton.Proton;
import org.apache.qpid.proton.amqp.Binary;
import org.apache.qpid.proton.amqp.Decimal128;
import org.apache.qpid.proton.amqp.Decimal32;
import org.apache.qpid.proton.amqp.UnsignedByte;
import org.apache.qpid.proton.amqp.UnsignedInteger;
import org.apache.qpid.proton.amqp.UnsignedLong;
import org.apache.qpid.proton.amqp.UnsignedShort;
import org.apache.qpid.proton.amqp.messaging.AmqpValue;
import org.apache.qpid.proton.amqp.messaging.ApplicationProperties;
import org.apache.qpid.proton.amqp.messaging.Data;
import org.apache.qpid.proton.message.Message;
import org.junit.Test;

public class EnvelopeTest {
    /**
     * A fixed instant lets the expected property text be built from TIME.toString().
     */
    private static final Date TIME = new Date(1700000000000L);

    private static Message message(Object body, Map<String, Object> properties) {
        Message m = Proton.message();
        m.setDurable(true);
        m.setAddress("queue://out");
        m.setReplyTo("queue://in");
        m.setSubject("Greeting");
        m.setContentType("text/plain");
        m.setContentEncoding("utf-8");
        m.setApplicationProperties(new ApplicationProperties(properties));
        // A String becomes an AmqpValue body and anything else must be a byte[], which becomes a
        // Data section. This gives the two body kinds whose types the tests compare.
        m.setBody(body instanceof String ? new AmqpValue(body) : new Data(new Binary((byte[]) body)));
        return m;
    }

    private static Map<String, Object> properties() {
        // LinkedHashMap keeps insertion order, which the expected flattened key/value array
        // depends on. The null entry checks that it renders as "(null)".
        Map<String, Object> res = new LinkedHashMap<>();
        res.put("s", "text");
        res.put("i", 42);
        res.put("l", 7000000000L);
        res.put("b", true);
        res.put("d", 2.5);
        res.put("n", null);
        res.put("t", TIME);
        return res;
    }

    /**
     * Encodes the message with proton-j and hands it to a new envelope in two parts.
     */
    private static Envelope parse(Message m) {
        // encode returns the number of bytes written, and that count ends the second part.
        byte[] buf = new byte[4096];
        int len = m.encode(buf, 0, buf.length);
        Envelope res = new Envelope();
        res.addItem(new MessagePart(Arrays.copyOfRange(buf, 0, 10)));
        res.addItem(new MessagePart(Arrays.copyOfRange(buf, 10, len)));
        res.parse();
        return res;
    }

    private static Message decode(byte[] bytes) {
        Message res = Proton.message();
        res.decode(bytes, 0, bytes.length);
        return res;
    }

    @Test
    public void parsesAndWritesBackMessage() {
        Envelope e = parse(message(new byte[]{1, 2, 3}, properties()));
        assertEquals("Greeting", e.getTitle());
        assertEquals("text/plain", e.getSubtitle());
        assertEquals("queue://out", e.getDisplayText());
        assertEquals(16, e.getType());
        // Properties come back flattened as alternating key and value strings.
        assertArrayEquals(new String[]{"s", "text", "i", "42", "l", "7000000000", "b", "true", "d", "2.5", "n", "(null)",
                "t", TIME.toString()}, e.getProperties());

        ByteArrayOutputStream read = new ByteArrayOutputStream();
        byte[] chunk = new byte[7];
        int n;
        // Every read returns 7 bytes except the last, which returns the remainder, and then -1
        // follows. For a length of 100, that is fourteen reads of 7 and one read of 2.
        while ((n = e.read(chunk, 7)) != -1) {
            assertEquals(Math.min(7, e.getLength() - read.size()), n);
            read.write(chunk, 0, n);
        }
        // The chunked reads must equal getBytes, and those bytes must decode through proton-j to
        // the original subject, content type, properties and body.
        assertArrayEquals(e.getBytes(), read.toByteArray());
        Message back = decode(read.toByteArray());
        assertEquals("Greeting", back.getSubject());
        assertEquals("text/plain", back.getContentType());
        assertEquals(properties(), back.getApplicationProperties().getValue());
        assertEquals(new Binary(new byte[]{1, 2, 3}), ((Data) back.getBody()).getValue());
    }

    @Test
    public void displayTextFollowsFormat() {
        Envelope e = parse(message("hi", properties()));
        // Format(true) selects the address as display text, and Format(false) selects the
        // reply-to.
        e.setFormat(new Format(true));
        assertEquals("queue://out", e.getDisplayText());
        e.setFormat(new Format(false));
        assertEquals("queue://in", e.getDisplayText());
    }

    @Test
    public void valueBodyLosesContentTypeAndEncoding() {
        Envelope e = parse(message("hello", properties()));
        // With an AmqpValue body, the written message keeps the subject but no longer carries the
        // content type or content encoding.
        assertEquals(17, e.getType());
        Message back = decode(e.getBytes());
        assertEquals("hello", ((AmqpValue) back.getBody()).getValue());
        assertEquals("Greeting", back.getSubject());
        assertNull(back.getContentType());
        assertNull(back.getContentEncoding());
    }

    @Test
    public void decodesEveryValueKind() {
        // Each entry covers one AMQP value type. Values sit at the odd indices of the flattened
        // array, hence the indices 1, 3, and so on up to 25.
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("ub", UnsignedByte.valueOf((byte) 200));
        p.put("us", UnsignedShort.valueOf((short) -5536));
        p.put("ui", UnsignedInteger.valueOf(4000000000L));
        p.put("ul", UnsignedLong.valueOf(5));
        p.put("by", (byte) -5);
        p.put("sh", (short) -300);
        p.put("f", 1.5f);
        p.put("c", 'x');
        p.put("d32", new Decimal32(0x3200000F));
        p.put("large", new Decimal32(0x6CA00000));
        p.put("d128", new Decimal128(6175L << 49, 25L));
        p.put("id", new UUID(1, 2));
        // A Binary value is not text, so its value string becomes an error text naming the type
        // instead of an exception being thrown.
        p.put("bin", new Binary(new byte[]{9}));
        String[] values = parse(message("x", p)).getProperties();
        assertArrayEquals(new String[]{"200", "60000", "4000000000", "5", "-5", "-300", "1.5", "x", "1.5", "8388608", "2.5",
                "00000000-0000-0001-0000-000000000002", "The value of type 0xa0 is not a string."},
                new String[]{values[1], values[3], values[5], values[7], values[9], values[11], values[13], values[15],
                        values[17], values[19], values[21], values[23], values[25]});
    }

    @Test
    public void editsTitleUnlessModeForbids() {
        // A new, unparsed envelope accepts setTitle, and its bytes form a message whose subject is
        // that title. Both a parsed copy and proton-j read that subject back.
        Envelope e = new Envelope();
        e.setTitle("New");
        Envelope parsed = new Envelope();
        parsed.addItem(new MessagePart(e.getBytes()));
        parsed.parse();
        assertEquals("New", parsed.getTitle());
        assertEquals("New", decode(e.getBytes()).getSubject());

        // Modes 1 and 2 both make setTitle throw code 605, and the title stays unchanged.
        for (int mode = 1; mode <= 2; mode++) {
            parsed.setMode(mode);
            try {
                parsed.setTitle("Other");
                fail();
            } catch (BZip2Exception ex) {
                assertEquals(605, ex.getCode());
            }
            assertEquals("New", parsed.getTitle());
        }
    }

    @Test
    public void rejectsUnknownSection() {
        Envelope e = new Envelope();
        // Parsing these bytes must fail with code 601.
        e.addItem(new MessagePart(new byte[]{0x00, 0x53, 0x79, 0x40}));
        try {
            e.parse();
            fail();
        } catch (BZip2Exception ex) {
            assertEquals(601, ex.getCode());
        }
    }

    @Test
    public void copyKeepsTitlePropertiesAndBytes() {
        // copyFrom must carry the title, the properties and the bytes over to a fresh envelope.
        Envelope e = parse(message(new byte[]{4}, properties()));
        Envelope copy = new Envelope();
        copy.copyFrom(e);
        assertEquals("Greeting", copy.getTitle());
        assertArrayEquals(e.getProperties(), copy.getProperties());
        assertArrayEquals(e.getBytes(), copy.getBytes());
    }
}
