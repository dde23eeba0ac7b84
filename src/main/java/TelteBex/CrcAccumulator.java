package TelteBex;

/**
 * The bzip2 CRC-32: polynomial 0x04C11DB7, most significant bit first, started at all ones and
 * inverted at the end.
 */
class CrcAccumulator {
    private static final int[] TABLE = new int[256];

    static {
        for (int i = 0; i < 256; i++) {
            int c = i << 24;
            for (int k = 0; k < 8; k++) {
                c = (c & 0x80000000) != 0 ? (c << 1) ^ 0x04C11DB7 : c << 1;
            }
            TABLE[i] = c;
        }
    }

    private int crc = -1;

    public void reset() {
        this.crc = -1;
    }

    public void update(int b) {
        this.crc = (this.crc << 8) ^ TABLE[((this.crc >>> 24) ^ b) & 0xff];
    }

    public int getValue() {
        return ~this.crc;
    }
}
