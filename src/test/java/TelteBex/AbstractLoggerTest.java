/*
 * Checks the logger's record text through an anonymous subclass whose readiness follows the ready
 * field and whose writes land in records. Each test builds a level 2 logger with a category list,
 * logs through it, then compares the collected records.
 */
package TelteBex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;

public class AbstractLoggerTest {
    private final List<String> records = new ArrayList<>();
    private boolean ready = true;
    private final LogContext query = new LogContext("sql", null, "Query");

    private AbstractLogger logger(String cats) {
        AbstractLogger res = new AbstractLogger("L1") {
            @Override
            protected boolean isReady() {
                return ready;
            }

            @Override
            protected void writeRecord(int level, String text) {
                records.add(text);
            }
        };
        // Level 2 passes the level 1 calls below and drops the level 3 one.
        res.level = 2;
        res.setCategories(cats);
        return res;
    }

    @Test
    public void logsFormattedMessageWithContext() {
        logger("net; sql").log(1, this.query, "rows {0} of {1}", 3, 10);
        // With no context id, the logger name fills the brackets.
        assertEquals(Arrays.asList("[L1] Query: rows 3 of 10"), this.records);
    }

    @Test
    public void filtersByLevelReadinessAndCategory() {
        AbstractLogger logger = logger("net; sql");
        logger.log(3, this.query, "too verbose");
        logger.log(1, new LogContext("io", null, "Disk"), "other category");
        this.ready = false;
        logger.log(1, this.query, "not ready");
        assertEquals(0, this.records.size());

        this.ready = true;
        // An empty category list lets category io through.
        logger("").log(1, new LogContext("io", "C7", "Disk"), "keep {0}");
        // The context id takes the brackets, and {0} with no args stays as written.
        assertEquals(Arrays.asList("[C7] Disk: keep {0}"), this.records);
    }

    @Test
    public void splitsHexDumpIntoRecordsOf4096Bytes() {
        byte[] data = new byte[5000];
        Arrays.fill(data, (byte) 0xA7);
        logger(null).logHex(1, this.query, data, 0, data.length);
        assertEquals(2, this.records.size());
        // 5000 bytes make one record of 4096 and one of 5000 − 4096 = 904, with 16 bytes per line.
        assertEquals(4096, this.records.get(0).split("A7 ", -1).length - 1);
        assertTrue(this.records.get(0).contains("\r\n" + "A7 ".repeat(16) + "\r\n"));
        assertTrue(this.records.get(1).startsWith("[L1] Query (Continued): "));
        assertEquals(904, this.records.get(1).split("A7 ", -1).length - 1);
    }

    @Test
    public void logsThrowableWithInnermostDetails() {
        AbstractLogger logger = logger("sql");
        logger.logThrowable(1, this.query, new RuntimeException("outer", new IllegalStateException("inner")));
        String text = this.records.get(0);
        // The outer message comes first, then the outer class, then the innermost cause with its
        // message.
        assertTrue(text.startsWith("[L1] Query: outer\r\njava.lang.RuntimeException\r\njava.lang.IllegalStateException: inner"));

        logger.logThrowable(1, this.query, new LoggableError("own output"));
        assertEquals("[L1] Query: own output", this.records.get(1));

        this.ready = false;
        logger.logThrowable(1, this.query, new Exception());
        // Though the logger is not ready and io is outside the category list, this level 0 record
        // is still written, while the level 1 one above is not.
        logger.logThrowable(0, new LogContext("io", null, "Disk"), new Exception());
        assertEquals(3, this.records.size());
        assertTrue(this.records.get(2).startsWith("[L1] Disk: java.lang.Exception\r\n"));
    }
}
