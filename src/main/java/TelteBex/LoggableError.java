package TelteBex;

/**
 * An error that writes its own output to a logger.
 */
public class LoggableError extends Exception {
    public LoggableError(String message) {
        super(message);
    }

    public void logTo(Logger logger, LogContext context) {
        logger.log(logger.getLevel(), context, getMessage());
    }
}
