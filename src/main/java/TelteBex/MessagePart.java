package TelteBex;

/**
 * One piece of a message's encoded data.
 */
public class MessagePart {
    private final byte[] data;

    public MessagePart(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return this.data;
    }
}
