package TelteBex;

import java.sql.Timestamp;
import java.util.Date;

/**
 * A date and time to bind, with nanoseconds within the second. The value kind (0 timestamp, 1 date,
 * 2 time) tells the binding code what the value stands for.
 */
class SqlDateTimeValue {
    private static final long EPOCH_TICKS = 621355968000000000L;

    private final long millis;
    private final int nanos;
    private int valueKind;

    /**
     * A Timestamp keeps its nanoseconds.
     */
    public SqlDateTimeValue(Date date) {
        this.millis = date.getTime();
        this.nanos = date instanceof Timestamp ? ((Timestamp) date).getNanos() : (int) Math.floorMod(this.millis, 1000L) * 1000000;
    }

    public Date toJavaDate() {
        return new Date(this.millis);
    }

    public int getNanos() {
        return this.nanos;
    }

    /**
     * Ticks of 100 ns since 0001-01-01.
     */
    public long getTicks() {
        return EPOCH_TICKS + this.millis * 10000L + (this.nanos % 1000000) / 100;
    }

    public int getValueKind() {
        return this.valueKind;
    }

    public void setValueKind(int valueKind) {
        this.valueKind = valueKind;
    }
}
