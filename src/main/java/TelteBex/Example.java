package TelteBex;

/**
 * Logs to standard output the title of a message read back from its own bytes, and a hex dump of
 * those bytes.
 */
public class Example {
    public static void main(String[] args) {
        AbstractLogger logger = new AbstractLogger("example") {
            @Override
            protected boolean isReady() {
                return true;
            }

            @Override
            protected void writeRecord(int level, String text) {
                System.out.println(text);
            }
        };
        logger.level = 1;

        Envelope message = new Envelope();
        message.setTitle("Hello");
        byte[] bytes = message.getBytes();

        Envelope parsed = new Envelope();
        parsed.addItem(new MessagePart(bytes));
        parsed.parse();

        LogContext context = new LogContext("amqp", null, "Message");
        logger.log(1, context, "title: {0}", parsed.getTitle());
        logger.logHex(1, context, bytes, 0, bytes.length);
    }
}
