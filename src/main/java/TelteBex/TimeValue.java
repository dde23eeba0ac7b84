/*
 * Holds a LocalTime; Time.valueOf drops its fractions of a second.
 */
package TelteBex;

import java.sql.Time;
import java.time.LocalTime;

/**
 * A time of day.
 */
class TimeValue {
    private final LocalTime time;

    public TimeValue(LocalTime time) {
        this.time = time;
    }

    public Time toTime() {
        return Time.valueOf(this.time);
    }
}
