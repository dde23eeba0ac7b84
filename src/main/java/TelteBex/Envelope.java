/*
 * Models a message built from sections. parse joins the data of every item, reads sections one
 * after another and files each by its descriptor tag. getBytes encodes header, subject, headers
 * and body once and caches the result, which read then streams out in pieces, advancing offset
 * until it returns -1. The subject label supplies title, subtitle and display text, and a mode of
 * 1 or 2 blocks setTitle. reset returns every field to its empty state and is the constructor's
 * last step.
 */
package TelteBex;

import java.util.Vector;

public class Envelope extends Element {
    private String name;
    private byte[] bytes;
    /**
     * Position within the cached encoding already handed out by read.
     */
    private int offset;
    private Format format;
    private Auth auth;
    private Source2 source;
    private int count;
    /**
     * MessagePart objects in the order added; parse joins their data in that order.
     */
    private Vector items;
    private Header header;
    private Property deliveryAnnotations;
    private Property messageAnnotations;
    private Label subject;
    private Table headers;
    private Property body;
    private Property footer;
    private boolean pending;
    private long time;
    /**
     * Derived by typeCode from the body's type code during parse; only the value 16 keeps subtitle
     * and detail when encoding.
     */
    private int type;
    private boolean enabled;
    /**
     * 1 or 2 make setTitle throw; other values allow edits.
     */
    private int mode;

    public String getTitle() {
        // Without a subject these getters return an empty string.
        return this.subject == null ? "" : this.subject.getTitle();
    }

    public String getSubtitle() {
        return this.subject == null ? "" : this.subject.getSubtitle();
    }

    public String getDisplayText() {
        // Direction comes from the format; no format counts as outgoing.
        return this.subject == null ? "" : this.subject.getDisplayText(isOutgoing());
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setTitle(String title) {
        // Throws before any change, so a rejected call leaves the subject untouched.
        checkEditable();
        if (this.subject == null) {
            this.subject = new Label();
        }
        this.subject.setTitle(title);
    }

    public void setEnabled(boolean isEnabled) {
        this.enabled = isEnabled;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getType() {
        return this.type;
    }

    public Envelope() {
        this.bytes = null;
        this.offset = 0;
        this.format = null;
        this.auth = null;
        this.source = null;
        this.count = 0;
        this.items = new Vector<>();
        this.header = null;
        this.deliveryAnnotations = null;
        this.messageAnnotations = null;
        this.subject = null;
        this.headers = null;
        this.body = null;
        this.footer = null;
        this.pending = false;
        this.time = 0L;
        this.type = 0;
        this.enabled = true;
        this.mode = 0;
        // Repeats the assignments above and also sets name to the empty string.
        reset();
    }

    public Auth getAuth() {
        return this.auth;
    }

    public Source2 getSource() {
        return this.source;
    }

    public void setFormat(Format format) {
        this.format = format;
    }

    public void setAuth(Auth auth) {
        this.auth = auth;
    }

    public void setSource(Source2 source) {
        this.source = source;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public MessagePart getItem(int idx) {
        return (MessagePart) this.items.get(idx);
    }

    public void addItem(MessagePart item) {
        this.items.add(item);
    }

    public int getItemCount() {
        return this.items.size();
    }

    public void setPending(boolean set) {
        this.pending = set;
    }

    public boolean isPending() {
        return this.pending;
    }

    public long getTimestamp() {
        return this.time;
    }

    public void setTimestamp(long ts) {
        this.time = ts;
    }

    public boolean isOutgoing() {
        if (this.format == null) {
            return true;
        }
        return this.format.isOutgoing();
    }

    /**
     * Header, subject, headers and body get their own copies. Format, auth, source and the items
     * vector are shared by reference, so items added to either envelope appear in both. Delivery
     * and message annotations, footer, mode, bytes and offset keep this envelope's values.
     */
    public void copyFrom(Envelope e) {
        // name, count, pending, time, type and enabled are copied as plain values.
        this.name = e.name;
        // A null section in the source leaves this envelope's own section in place rather than
        // clearing it.
        if (e.header != null) {
            this.header = new Header();
            this.header.load(e.header);
        }
        if (e.subject != null) {
            this.subject = new Label();
            this.subject.load(e.subject);
        }
        if (e.headers != null) {
            this.headers = new Table();
            this.headers.load(e.headers);
        }
        if (e.body != null) {
            this.body = e.body.copy();
        }
        this.enabled = e.enabled;
        this.format = e.format;
        this.auth = e.auth;
        this.source = e.source;
        this.count = e.count;
        this.items = e.items;
        this.pending = e.pending;
        this.time = e.time;
        this.type = e.type;
        this.enabled = e.enabled;
    }

    public void reset() {
        // Also drops the cached encoding and starts a fresh item vector, detaching any vector
        // shared through copyFrom.
        this.header = null;
        this.deliveryAnnotations = null;
        this.messageAnnotations = null;
        this.subject = null;
        this.headers = null;
        this.body = null;
        this.footer = null;
        this.name = "";
        this.bytes = null;
        this.offset = 0;
        this.auth = null;
        this.source = null;
        this.count = 0;
        this.items = new Vector<>();
        this.pending = false;
        this.time = 0L;
        this.type = 0;
        this.enabled = true;
        this.mode = 0;
        this.format = null;
    }

    /**
     * Writes header, subject, headers and body in that order. Delivery and message annotations
     * and the footer are never written.
     */
    private byte[] encode() {
        ByteBuffer buf = new ByteBuffer();
        if (this.header != null) {
            buf.append(this.header.encode());
        }
        if (this.subject != null) {
            // For any type other than 16, subtitle and detail are cleared on the subject itself,
            // so they stay cleared after encoding.
            if (this.type != 16) {
                this.subject.setSubtitle(null);
                this.subject.setDetail(null);
            }
            buf.append(this.subject.encode());
        }
        if (this.headers != null) {
            buf.append(this.headers.encode());
        }
        if (this.body != null) {
            buf.append(this.body.encode());
        }
        return buf.toByteArray();
    }

    public int getOffset() {
        return this.offset;
    }

    public byte[] getBytes() {
        // Encodes only on first use; later edits are not reflected until reset clears the cache.
        if (this.bytes == null) {
            this.bytes = encode();
        }
        return this.bytes;
    }

    public long getLength() {
        return getBytes().length;
    }

    public long getRemaining() {
        // Calls getBytes, so it triggers encoding when nothing is cached.
        return getLength() - this.offset;
    }

    public int read(byte[] buf, int length) {
        if (getRemaining() <= 0L) {
            return -1;
        }
        // Copies min(remaining, length) bytes to the start of buf; with 10 bytes and length 4,
        // calls return 4, 4, 2, then -1.
        int iRead = (int) (getRemaining() > length ? length : getRemaining());
        // this.bytes was filled by the getRemaining call above.
        System.arraycopy(this.bytes, this.offset, buf, 0, iRead);
        this.offset += iRead;
        return iRead;
    }

    public void parse() {
        ByteBuffer buf = new ByteBuffer();
        // Every item's data is joined first, so a section may span item boundaries.
        for (int i = 0; i < getItemCount(); i++) {
            buf.append(getItem(i).getData());
        }
        buf.rewind();
        while (buf.remaining() > 0) {
            Property section = new Property();
            // The loop relies on read advancing the buffer past the section it consumes.
            section.read(buf);
            long descriptor = section.getTag().getLong();
            // A later section with the same tag replaces an earlier one.
            if (descriptor == 112L) {
                this.header = new Header();
                this.header.load(section);
            } else if (descriptor == 113L) {
                this.deliveryAnnotations = section;
            } else if (descriptor == 114L) {
                this.messageAnnotations = section;
            } else if (descriptor == 115L) {
                this.subject = new Label();
                this.subject.load(section);
            } else if (descriptor == 116L) {
                this.headers = new Table();
                this.headers.load(section);
            } else if (descriptor == 119L || descriptor == 117L || descriptor == 118L) {
                // Tags 117, 118 and 119 all fill body, and type is then derived from its type code.
                this.body = section;
                this.type = typeCode(section);
            } else if (descriptor == 120L) {
                this.footer = section;
            } else {
                // Any tag outside 112 to 120 aborts parsing; sections read before it stay
                // assigned.
                throw new BZip2Exception(601, "Malformed data.");
            }
        }
    }

    public String[] getProperties() {
        if (this.headers == null) {
            return new String[0];
        }
        // entries alternate between a name and its value
        String[] values = new String[this.headers.size()];
        // values has one slot per header entry, so names and values keep their header indexes: [k,
        // 5] becomes ["k", "5"].
        for (int i = 0; i < this.headers.size(); i += 2) {
            values[i] = this.headers.get(i).getString();
            Property pi = this.headers.get(i + 1);
            if (pi.isNull()) {
                // Null values show as the text (null).
                values[i + 1] = "(null)";
            } else if (pi.isBoolean()) {
                values[i + 1] = "" + pi.getBoolean();
            } else if (pi.isByte()) {
                values[i + 1] = "" + pi.getByte();
            } else if (pi.isShort()) {
                values[i + 1] = "" + pi.getShort();
            } else if (pi.isInt()) {
                values[i + 1] = "" + pi.getInt();
            } else if (pi.isLong()) {
                values[i + 1] = "" + pi.getLong();
            } else if (pi.isFloat()) {
                values[i + 1] = "" + pi.getFloat();
            } else if (pi.isDouble()) {
                values[i + 1] = "" + pi.getDouble();
            } else if (pi.isChar()) {
                values[i + 1] = "" + pi.getChar();
            } else if (pi.isDate()) {
                values[i + 1] = "" + pi.getDate();
            } else if (pi.isDecimal()) {
                values[i + 1] = "" + pi.getDecimal();
            } else {
                // Remaining values are read as strings; if that fails, the exception message is
                // stored in place of the value.
                try {
                    values[i + 1] = this.headers.get(i + 1).getString();
                } catch (BZip2Exception e) {
                    values[i + 1] = e.getMessage();
                }
            }
        }
        return values;
    }

    private void checkEditable() {
        // Only setTitle checks this; the other setters ignore mode.
        if (this.mode == 1) {
            throw new BZip2Exception(605, "Outgoing messages cannot be edited.");
        } else if (this.mode == 2) {
            throw new BZip2Exception(605, "Incoming messages cannot be edited.");
        }
    }

    private int typeCode(Property p) {
        // Maps the body's type code onto 0 to 19, with several codes sharing one result; for
        // example, 160 and 176 both give 16, and any unlisted code gives 19.
        switch (p.getTypeCode()) {
            case 64:
                return 0;
            case 65:
            case 66:
            case 86:
                return 1;
            case 67:
            case 82:
            case 112:
                return 4;
            case 68:
            case 83:
            case 128:
                return 5;
            case 80:
                return 2;
            case 81:
                return 6;
            case 84:
            case 113:
                return 8;
            case 85:
            case 129:
                return 9;
            case 96:
                return 3;
            case 97:
                return 7;
            case 114:
                return 10;
            case 115:
                return 13;
            case 116:
            case 132:
            case 148:
                return 12;
            case 130:
                return 11;
            case 131:
                return 14;
            case 152:
                return 15;
            case 160:
            case 176:
                return 16;
            case 161:
            case 177:
                return 17;
            case 163:
            case 179:
                return 18;
            default:
                return 19;
        }
    }
}
