/*
 * Converts values between driver and JDBC forms. The timestamp, date and time converters return
 * null for null, pass through the target type, convert SqlDateTimeValue, java.util.Date and String
 * forms, and throw DriverException for other types; toUuid returns null instead. toArray applies
 * these per element according to a column's SQL type, and adaptValue prepares a bind value by
 * wrapping dates and byte arrays and tagging date-time values with their JDBC kind.
 */
package TelteBex;

import java.io.ByteArrayInputStream;
import java.sql.Array;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

class ValueConverter {
    public static Timestamp toTimestamp(Object source) throws DriverException {
        if (source == null)
            return null;
        if (source instanceof SqlDateTimeValue) {
            SqlDateTimeValue value = (SqlDateTimeValue) source;
            // Sets the full nanosecond field from the SqlDateTimeValue, which the millisecond time
            // alone would not carry below one millisecond.
            Timestamp ts = new Timestamp(value.toJavaDate().getTime());
            ts.setNanos(value.getNanos());
            return ts;
        }
        // Timestamp is tested before its superclass Date; the Date branch would keep only
        // milliseconds and lose the nanoseconds.
        if (source instanceof Timestamp)
            return (Timestamp) source;
        if (source instanceof Date)
            return new Timestamp(((Date) source).getTime());
        // Strings must be in Timestamp.valueOf's yyyy-[m]m-[d]d hh:mm:ss[.f...] form; others throw
        // IllegalArgumentException, not DriverException.
        if (source instanceof String)
            return Timestamp.valueOf((String) source);
        throw new DriverException("", "Cannot convert " + source.getClass().getName() + " to Timestamp.");
    }

    public static java.sql.Date toSqlDate(Object source) throws DriverException {
        if (source == null)
            return null;
        if (source instanceof SqlDateTimeValue)
            return new java.sql.Date(((SqlDateTimeValue) source).toJavaDate().getTime());
        // java.sql.Date is tested before its superclass java.util.Date so it is returned as is;
        // strings must be yyyy-[m]m-[d]d.
        if (source instanceof java.sql.Date)
            return (java.sql.Date) source;
        if (source instanceof Date)
            return new java.sql.Date(((Date) source).getTime());
        if (source instanceof String)
            return java.sql.Date.valueOf((String) source);
        throw new DriverException("", "Cannot convert " + source.getClass().getName() + " to Date.");
    }

    public static Time toTime(Object source) throws DriverException {
        if (source == null)
            return null;
        if (source instanceof SqlDateTimeValue) {
            SqlDateTimeValue dt = (SqlDateTimeValue) source;
            // ticks of 100 ns since 0001-01-01 to milliseconds since the Unix epoch
            return new Time((dt.getTicks() - 621355968000000000L) / 10000L);
        }
        // TimeValue converts itself; Time precedes Date because Time is a Date subclass.
        if (source instanceof TimeValue)
            return ((TimeValue) source).toTime();
        if (source instanceof Time)
            return (Time) source;
        if (source instanceof Date)
            return new Time(((Date) source).getTime());
        if (source instanceof String)
            return Time.valueOf((String) source);
        throw new DriverException("", "Cannot convert " + source.getClass().getName() + " to Time.");
    }

    public static UUID toUuid(Object source) throws DriverException {
        if (source == null)
            return null;
        byte[] sourceBytes;
        // Exactly 16 bytes are read big-endian, 0-7 forming the high 64 bits and 8-15 the low;
        // each mask keeps one byte, so sign extension of a negative byte cannot spill into other
        // positions. Arrays of other lengths and other types give null.
        if (source instanceof byte[] && (sourceBytes = (byte[]) source).length == 16) {
            long high = (long) sourceBytes[0] << 56 & -72057594037927936L | (long) sourceBytes[1] << 48 & 71776119061217280L | (long) sourceBytes[2] << 40 & 280375465082880L | (long) sourceBytes[3] << 32 & 1095216660480L | (long) sourceBytes[4] << 24 & 4278190080L | (long) sourceBytes[5] << 16 & 16711680L | (long) sourceBytes[6] << 8 & 65280L | sourceBytes[7] & 255L;
            long low = (long) sourceBytes[8] << 56 & -72057594037927936L | (long) sourceBytes[9] << 48 & 71776119061217280L | (long) sourceBytes[10] << 40 & 280375465082880L | (long) sourceBytes[11] << 32 & 1095216660480L | (long) sourceBytes[12] << 24 & 4278190080L | (long) sourceBytes[13] << 16 & 16711680L | (long) sourceBytes[14] << 8 & 65280L | sourceBytes[15] & 255L;
            return new UUID(high, low);
        }
        if (source instanceof String) {
            // Malformed strings make UUID.fromString throw IllegalArgumentException.
            return UUID.fromString((String) source);
        }
        return null;
    }

    /**
     * Converts every value of fieldName by the column's SQL type, read from the metadata for each
     * element; other types are stored unchanged. Any failure, conversion exceptions included, is
     * rethrown as DriverException with its message and cause.
     */
    public static Array toArray(ResultValues values, String fieldName) throws DriverException {
        try {
            ColumnMetadata meta = values.getMetadata();
            List<?> data = values.getValues(fieldName);
            List<Object> arrayData = new ArrayList<>();
            for (int i = 0; i < data.size(); i++) {
                Object src = data.get(i);
                Object tgt = src;
                switch (meta.getSqlType()) {
                    case Types.TIMESTAMP:
                        tgt = toTimestamp(src);
                        break;
                    case Types.DATE:
                        tgt = toSqlDate(src);
                        break;
                    case Types.TIME:
                        tgt = toTime(src);
                        break;
                    // Values of type 66647 not yet a UUID go through toUuid, so a byte array of
                    // the wrong length becomes null.
                    case 66647:
                        if (!(src instanceof UUID))
                            tgt = toUuid(src);
                        break;
                }
                arrayData.add(tgt);
            }
            String strType = meta.getProperty("SystemDataType");
            return new SqlArrayImpl(meta.getSqlType(), strType, arrayData);
        } catch (Exception e) {
            throw new DriverException("", e.getMessage(), e);
        }
    }

    /**
     * Null and the empty string both give null; a byte[] is returned as the same array, and
     * anything else is parsed from its toString text by BinaryCodec.
     */
    public static byte[] toBytes(Object obj) throws SQLException {
        if (obj == null || obj.equals(""))
            return null;
        if (obj instanceof byte[])
            return (byte[]) obj;
        return BinaryCodec.parseBytes(obj.toString());
    }

    public static String toStringValue(Object source) throws DriverException {
        if (source == null)
            return null;
        if (source instanceof String)
            return (String) source;
        return String.valueOf(source);
    }

    /**
     * Any java.util.Date, java.sql subclasses included, becomes a SqlDateTimeValue, a byte[]
     * becomes a stream over it, and a LocalDateTime is converted only when isNative is false. A
     * resulting SqlDateTimeValue is tagged 0, 1 or 2 for TIMESTAMP, DATE or TIME; other JDBC types
     * leave its kind unchanged, and other values pass through.
     */
    public static Object adaptValue(int jdbcType, Object source, boolean isNative) {
        if (source instanceof java.util.Date) {
            source = new SqlDateTimeValue((java.util.Date) source);
        } else if (source instanceof byte[]) {
            source = new ByteArrayInputStream((byte[]) source);
        } else if (source instanceof LocalDateTime && !isNative) {
            source = LocalDateTimeConverter.convert((LocalDateTime) source);
        }
        if (source instanceof SqlDateTimeValue) {
            if (Types.TIMESTAMP == jdbcType) {
                ((SqlDateTimeValue) source).setValueKind(0);
            } else if (Types.DATE == jdbcType) {
                ((SqlDateTimeValue) source).setValueKind(1);
            } else if (Types.TIME == jdbcType) {
                ((SqlDateTimeValue) source).setValueKind(2);
            }
        }
        return source;
    }
}
