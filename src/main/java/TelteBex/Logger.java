/*
 * Writes formatted text, hex dumps and throwables; isLoggable tells in advance whether a level and
 * context would pass.
 */
package TelteBex;

public interface Logger {
    int getLevel();

    boolean isLoggable(int level, LogContext context);

    void log(int level, LogContext context, String str, Object... args);

    void logHex(int level, LogContext context, byte[] data, int start, int end);

    void logThrowable(int level, LogContext context, Throwable th);
}
