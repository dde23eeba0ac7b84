package TelteBex;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * One AMQP 1.0 value: its format code and the bytes after the code (and after the size, for
 * variable widths), with its descriptor when it is described. Unsigned values answer the next
 * wider signed kind.
 */
public class Property {
    private Property tag;
    private int typeCode;
    private byte[] value;

    public Property() {
    }

    public Property(int typeCode, byte[] value) {
        this.typeCode = typeCode;
        this.value = value;
    }

    /**
     * The high nibble of the format code gives the width: 0x4 none, 0x5 to 0x9 fixed, then a
     * 1-byte (even nibbles) or a 4-byte (odd nibbles) size before the data.
     */
    public void read(ByteBuffer buf) {
        int code = buf.readByte();
        if (code == 0x00) {
            this.tag = new Property();
            this.tag.read(buf);
            code = buf.readByte();
        }
        int kind = code >> 4;
        int width;
        if (kind >= 0xa) {
            width = kind % 2 == 0 ? buf.readByte() : buf.readInt();
        } else if (kind >= 0x5) {
            width = 1 << (kind - 5);
        } else if (kind == 0x4) {
            width = 0;
        } else {
            throw new BZip2Exception(601, "Malformed data.");
        }
        this.typeCode = code;
        this.value = buf.read(width);
    }

    public Property getTag() {
        return this.tag;
    }

    public int getTypeCode() {
        return this.typeCode;
    }

    public byte[] encode() {
        ByteBuffer buf = new ByteBuffer();
        if (this.tag != null) {
            buf.append(new byte[]{0x00});
            buf.append(this.tag.encode());
        }
        buf.append(new byte[]{(byte) this.typeCode});
        int kind = this.typeCode >> 4;
        if (kind >= 0xa) {
            buf.append(kind % 2 == 0 ? new byte[]{(byte) this.value.length}
                    : java.nio.ByteBuffer.allocate(4).putInt(this.value.length).array());
        }
        buf.append(this.value);
        return buf.toByteArray();
    }

    public Property copy() {
        ByteBuffer buf = new ByteBuffer();
        buf.append(encode());
        buf.rewind();
        Property res = new Property();
        res.read(buf);
        return res;
    }

    /**
     * The items of a list, or the keys and values of a map, in order; empty for other values.
     */
    List<Property> getElements() {
        List<Property> res = new ArrayList<>();
        int kind = this.typeCode >> 4;
        if (kind == 0xc || kind == 0xd) {
            ByteBuffer buf = new ByteBuffer();
            buf.append(this.value);
            buf.rewind();
            int count = kind == 0xc ? buf.readByte() : buf.readInt();
            for (int i = 0; i < count; i++) {
                Property item = new Property();
                item.read(buf);
                res.add(item);
            }
        }
        return res;
    }

    public boolean isNull() {
        return is(0x40);
    }

    public boolean isBoolean() {
        return is(0x41, 0x42, 0x56);
    }

    public boolean isByte() {
        return is(0x51);
    }

    public boolean isShort() {
        return is(0x61, 0x50);
    }

    public boolean isInt() {
        return is(0x71, 0x54, 0x60);
    }

    public boolean isLong() {
        return is(0x81, 0x55, 0x70, 0x52, 0x43, 0x80, 0x53, 0x44);
    }

    public boolean isFloat() {
        return is(0x72);
    }

    public boolean isDouble() {
        return is(0x82);
    }

    public boolean isChar() {
        return is(0x73);
    }

    public boolean isDate() {
        return is(0x83);
    }

    public boolean isDecimal() {
        return is(0x74, 0x84, 0x94);
    }

    public boolean getBoolean() {
        return this.typeCode == 0x41 || (this.typeCode == 0x56 && this.value[0] != 0);
    }

    public byte getByte() {
        return (byte) number(true);
    }

    public short getShort() {
        return (short) number(this.typeCode == 0x61);
    }

    public int getInt() {
        return (int) number(this.typeCode != 0x60);
    }

    public long getLong() {
        return number(this.typeCode == 0x81 || this.typeCode == 0x55);
    }

    public float getFloat() {
        return Float.intBitsToFloat((int) number(false));
    }

    public double getDouble() {
        return Double.longBitsToDouble(number(false));
    }

    public char getChar() {
        return (char) number(false);
    }

    public Date getDate() {
        return new Date(number(true));
    }

    /**
     * IEEE 754-2008 decimal with a binary integer significand. When the two bits after the sign
     * are both set, the exponent starts two bits later and the significand gains the prefix 100.
     */
    public BigDecimal getDecimal() {
        int bits = this.value.length * 8;
        int expBits = bits == 32 ? 8 : bits == 64 ? 10 : 14;
        int bias = bits == 32 ? 101 : bits == 64 ? 398 : 6176;
        int manBits = bits - 1 - expBits;
        BigInteger n = new BigInteger(1, this.value);
        boolean large = n.testBit(bits - 2) && n.testBit(bits - 3);
        int manShift = large ? manBits - 2 : manBits;
        int exp = n.shiftRight(manShift).intValue() & ((1 << expBits) - 1);
        BigInteger man = n.and(BigInteger.ONE.shiftLeft(manShift).subtract(BigInteger.ONE));
        if (large) {
            man = man.setBit(manBits);
        }
        return new BigDecimal(n.testBit(bits - 1) ? man.negate() : man, bias - exp);
    }

    /**
     * Strings and symbols, and a uuid as text. Any other value throws BZip2Exception.
     */
    public String getString() {
        if (is(0xa1, 0xb1)) {
            return new String(this.value, StandardCharsets.UTF_8);
        } else if (is(0xa3, 0xb3)) {
            return new String(this.value, StandardCharsets.US_ASCII);
        } else if (is(0x98)) {
            java.nio.ByteBuffer b = java.nio.ByteBuffer.wrap(this.value);
            return new UUID(b.getLong(), b.getLong()).toString();
        }
        throw new BZip2Exception(601, "The value of type 0x" + Integer.toHexString(this.typeCode) + " is not a string.");
    }

    private boolean is(int... codes) {
        for (int code : codes) {
            if (code == this.typeCode) {
                return true;
            }
        }
        return false;
    }

    /**
     * The value's bytes as a big-endian number, sign-extended when signed.
     */
    private long number(boolean signed) {
        long n = 0;
        for (byte b : this.value) {
            n = n << 8 | (b & 0xff);
        }
        int shift = 64 - this.value.length * 8;
        return signed && shift > 0 && shift < 64 ? n << shift >> shift : n;
    }
}
