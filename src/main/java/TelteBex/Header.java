package TelteBex;

/**
 * The header section of a message, kept as read and written back unchanged.
 */
public class Header {
    private Property section;

    public void load(Property section) {
        this.section = section;
    }

    public void load(Header header) {
        this.section = header.section.copy();
    }

    public byte[] encode() {
        return this.section.encode();
    }
}
