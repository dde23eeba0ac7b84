package TelteBex;

import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * The properties section of a message: a list of message-id, user-id, to, subject, reply-to,
 * correlation-id, content-type, content-encoding, absolute-expiry-time, creation-time, group-id,
 * group-sequence and reply-to-group-id. Title is the subject, subtitle the content type and detail
 * the content encoding.
 */
public class Label {
    private static final int TO = 2;
    private static final int SUBJECT = 3;
    private static final int REPLY_TO = 4;
    private static final int CONTENT_TYPE = 6;
    private static final int CONTENT_ENCODING = 7;

    private Property[] fields = new Property[13];

    /**
     * Trailing fields may be absent from the list.
     */
    public void load(Property section) {
        List<Property> items = section.getElements();
        for (int i = 0; i < this.fields.length && i < items.size(); i++) {
            this.fields[i] = items.get(i);
        }
    }

    public void load(Label label) {
        this.fields = label.fields.clone();
    }

    public String getTitle() {
        return text(SUBJECT);
    }

    public String getSubtitle() {
        return text(CONTENT_TYPE);
    }

    public String getDisplayText(boolean outgoing) {
        return text(outgoing ? TO : REPLY_TO);
    }

    public void setTitle(String title) {
        setText(SUBJECT, title, 0xb1);
    }

    public void setSubtitle(String subtitle) {
        setText(CONTENT_TYPE, subtitle, 0xb3);
    }

    public void setDetail(String detail) {
        setText(CONTENT_ENCODING, detail, 0xb3);
    }

    /**
     * Writes the list up to the last field that is set, with null for the fields between.
     */
    public byte[] encode() {
        int count = this.fields.length;
        while (count > 0 && this.fields[count - 1] == null) {
            count--;
        }
        ByteBuffer items = new ByteBuffer();
        items.append(java.nio.ByteBuffer.allocate(4).putInt(count).array());
        for (int i = 0; i < count; i++) {
            items.append(this.fields[i] == null ? new byte[]{0x40} : this.fields[i].encode());
        }
        ByteBuffer buf = new ByteBuffer();
        buf.append(new byte[]{0x00, 0x53, 0x73});
        buf.append(new Property(0xd0, items.toByteArray()).encode());
        return buf.toByteArray();
    }

    private String text(int idx) {
        Property p = this.fields[idx];
        return p == null || p.isNull() ? null : p.getString();
    }

    private void setText(int idx, String text, int typeCode) {
        this.fields[idx] = text == null ? null : new Property(typeCode, text.getBytes(StandardCharsets.UTF_8));
    }
}
