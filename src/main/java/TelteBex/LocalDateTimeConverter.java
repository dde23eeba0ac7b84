/*
 * Wraps a LocalDateTime through Timestamp.valueOf, read in the default time zone, keeping its
 * nanoseconds.
 */
package TelteBex;

import java.sql.Timestamp;
import java.time.LocalDateTime;

final class LocalDateTimeConverter {
    private LocalDateTimeConverter() {
    }

    public static SqlDateTimeValue convert(LocalDateTime dateTime) {
        return new SqlDateTimeValue(Timestamp.valueOf(dateTime));
    }
}
