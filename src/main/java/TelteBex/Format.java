package TelteBex;

/**
 * Tells whether a message is outgoing or incoming.
 */
public class Format {
    private final boolean outgoing;

    public Format(boolean outgoing) {
        this.outgoing = outgoing;
    }

    public boolean isOutgoing() {
        return this.outgoing;
    }
}
