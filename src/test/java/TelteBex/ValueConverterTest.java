/*
 * Checks ValueConverter's static conversions of driver values into JDBC types. These cover
 * date/time values, text and Java dates into Timestamp, Date and Time, and UUIDs from bytes or
 * text. They also cover hex text into bytes, lists into java.sql.Array using column metadata, and
 * adaptValue for statement parameters. Unsupported input types throw a DriverException whose
 * message names the class.
 */
package TelteBex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.sql.Array;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import org.junit.Test;

public class ValueConverterTest {
    /**
     * Nine fractional digits check that full nanosecond precision survives conversion.
     */
    private static final Timestamp TS = Timestamp.valueOf("2024-03-05 14:30:15.123456789");

    @Test
    public void convertsDateTimeValues() throws Exception {
        SqlDateTimeValue value = new SqlDateTimeValue(TS);
        Timestamp ts = ValueConverter.toTimestamp(value);
        assertEquals(TS, ts);
        assertEquals(123456789, ts.getNanos());
        assertEquals("2024-03-05", ValueConverter.toSqlDate(value).toString());
        // toTime keeps only the time of day, dropping the date and the fraction.
        assertEquals("14:30:15", ValueConverter.toTime(value).toString());
        assertEquals(Time.valueOf("08:09:10"), ValueConverter.toTime(new TimeValue(LocalTime.of(8, 9, 10))));
        Time time = Time.valueOf("01:02:03");
        // A value already of the target type comes back as the same instance.
        assertSame(time, ValueConverter.toTime(time));
        assertSame(TS, ValueConverter.toTimestamp(TS));
        // A java.util.Date keeps its millisecond instant when turned into a SQL Date.
        assertEquals(TS.getTime(), ValueConverter.toSqlDate(new Date(TS.getTime())).getTime());
    }

    @Test
    public void convertsTextAndRejectsOtherTypes() throws Exception {
        assertEquals(TS, ValueConverter.toTimestamp("2024-03-05 14:30:15.123456789"));
        assertEquals("2024-03-05", ValueConverter.toSqlDate("2024-03-05").toString());
        assertEquals(Time.valueOf("14:30:15"), ValueConverter.toTime("14:30:15"));
        try {
            ValueConverter.toTimestamp(5);
            fail();
        } catch (DriverException e) {
            assertEquals("Cannot convert java.lang.Integer to Timestamp.", e.getMessage());
        }
    }

    @Test
    public void convertsUuidsAndBytes() throws Exception {
        // The hex digits of this text equal the bytes 1 to 16 in order, so toUuid reads the bytes
        // with the most significant first.
        UUID id = UUID.fromString("01020304-0506-0708-090a-0b0c0d0e0f10");
        byte[] bytes = new byte[16];
        for (int i = 0; i < 16; i++) {
            bytes[i] = (byte) (i + 1);
        }
        assertEquals(id, ValueConverter.toUuid(bytes));
        assertEquals(id, ValueConverter.toUuid(id.toString()));
        // Hex text is accepted with or without a "0x" prefix and in either case. Empty text gives
        // null rather than an empty array.
        assertArrayEquals(new byte[]{0x0a, (byte) 0xff}, ValueConverter.toBytes("0x0aff"));
        assertArrayEquals(new byte[]{0x0a, (byte) 0xff}, ValueConverter.toBytes("0AFF"));
        assertNull(ValueConverter.toBytes(""));
    }

    @Test(expected = DriverException.class)
    public void rejectsTextThatIsNotHex() throws Exception {
        ValueConverter.toBytes("xyz");
    }

    @Test
    public void buildsArraysByColumnType() throws Exception {
        ColumnMetadata timestamps = new ColumnMetadata(93, Map.of("SystemDataType", "datetime2"));
        // Each element is converted by the column type, so both a SqlDateTimeValue and a Date
        // become Timestamp. The base type and its name come from the metadata.
        List<?> values = Arrays.asList(new SqlDateTimeValue(TS), new Date(0L));
        Array array = ValueConverter.toArray(new ResultValues(timestamps, Map.of("f", values)), "f");
        assertEquals(93, array.getBaseType());
        assertEquals("datetime2", array.getBaseTypeName());
        assertArrayEquals(new Object[]{TS, new Timestamp(0L)}, (Object[]) array.getArray());

        UUID id = new UUID(1, 2);
        ColumnMetadata uuids = new ColumnMetadata(66647, Map.of("SystemDataType", "uniqueidentifier"));
        // The high long comes from bytes 0 to 7 and the low long from bytes 8 to 15. Setting bytes
        // 7 and 15 to 1 and 2 therefore gives new UUID(1, 2).
        byte[] bytes = new byte[16];
        bytes[7] = 1;
        bytes[15] = 2;
        array = ValueConverter.toArray(new ResultValues(uuids, Map.of("f", Arrays.asList(bytes, id))), "f");
        assertArrayEquals(new Object[]{id, id}, (Object[]) array.getArray());
    }

    @Test
    public void adaptsParameters() {
        // For Types.DATE, a java.util.Date is wrapped in a SqlDateTimeValue that keeps its
        // milliseconds and reports value kind 1.
        SqlDateTimeValue date = (SqlDateTimeValue) ValueConverter.adaptValue(Types.DATE, new Date(5000L), false);
        assertEquals(1, date.getValueKind());
        assertEquals(5000L, date.toJavaDate().getTime());

        LocalDateTime local = LocalDateTime.of(2024, 3, 5, 14, 30, 15, 500);
        SqlDateTimeValue adapted = (SqlDateTimeValue) ValueConverter.adaptValue(Types.TIMESTAMP, local, false);
        assertEquals(Timestamp.valueOf(local).getTime(), adapted.toJavaDate().getTime());
        // The 500 nanoseconds of the LocalDateTime are kept. Passing true returns the original
        // object untouched.
        assertEquals(500, adapted.getNanos());
        assertSame(local, ValueConverter.adaptValue(Types.TIMESTAMP, local, true));

        // A byte array for Types.BINARY becomes a ByteArrayInputStream that yields the same bytes.
        ByteArrayInputStream in = (ByteArrayInputStream) ValueConverter.adaptValue(Types.BINARY, new byte[]{7, 8}, false);
        assertArrayEquals(new byte[]{7, 8}, in.readAllBytes());
    }
}
