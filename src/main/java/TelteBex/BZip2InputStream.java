/*
 * Decompresses a bzip2 stream one byte at a time, pulling bits from the wrapped InputStream.
 * initStream reads the block-size level and the first block; restart does the same after checking
 * the BZh header. decodeBlock undoes the Huffman, move-to-front and RUNA/RUNB coding into ll8,
 * initTtVector builds the inverse Burrows-Wheeler links in tt, and the emit methods walk those
 * links to produce bytes. read() returns the byte already prepared in lastReturned, then advances
 * a small state machine that also expands four-byte runs. Block CRCs are checked when a block is
 * used up, and the stream CRC at the end-of-stream marker.
 */
package TelteBex;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * Must be primed with initStream or restart before reading: until then state is 1 and lastReturned
 * is -1, so read() returns -1.
 */
class BZip2InputStream extends InputStream implements BlockSource {
    private int blockLast;
    private int origPtr;
    private int blockSize100k;
    private boolean randomised;
    /**
     * Bit reader state: only the low bitCount bits of bitBuffer are unread, most significant
     * first; bits shifted past bit 31 were already consumed.
     */
    private int bitBuffer;
    private int bitCount;
    private CrcAccumulator crc = new CrcAccumulator();
    private boolean[] inUse = new boolean[256];
    private int inUseCount;
    /**
     * seqToUnseq maps a dense index among the used byte values back to the byte; unseqToSeq is the
     * inverse; both are filled by buildInUseMap.
     */
    private char[] seqToUnseq = new char[256];
    private char[] unseqToSeq = new char[256];
    /**
     * Huffman table index for each group of G_SIZE symbols, decoded from the move-to-front values
     * in selectorMtf.
     */
    private char[] selectors = new char[BZip2Constants.MAX_SELECTORS];
    private char[] selectorMtf = new char[BZip2Constants.MAX_SELECTORS];
    /**
     * ll8 holds the decoded block by position, and tt maps a sorted rank to a position in ll8;
     * both are sized by setBlockSize.
     */
    private int[] tt;
    private char[] ll8;
    /**
     * Count of each byte value in the current block, filled by decodeBlock and turned into
     * cumulative start offsets by initTtVector.
     */
    private int[] unzftab = new int[256];
    /**
     * Per-table canonical Huffman decode data from createDecodeTables, indexed by code length;
     * minLens holds each table's shortest length, the number of bits read first.
     */
    private int[][] limit = new int[BZip2Constants.N_GROUPS][BZip2Constants.MAX_ALPHA_SIZE];
    private int[][] base = new int[BZip2Constants.N_GROUPS][BZip2Constants.MAX_ALPHA_SIZE];
    private int[][] perm = new int[BZip2Constants.N_GROUPS][BZip2Constants.MAX_ALPHA_SIZE];
    private int[] minLens = new int[BZip2Constants.N_GROUPS];
    private InputStream source;
    private boolean endOfStream = false;
    private int lastReturned = -1;
    /**
     * States 3 and 4 drive the randomised path and 6 and 7 the plain path, each pair meaning
     * "check for a run" and "repeat the run byte"; 1, 2 and 5 are set in passing and make read()
     * do nothing more.
     */
    private int state = 1;
    private int storedBlockCrc;
    private int storedStreamCrc;
    private int computedBlockCrc;
    private int computedStreamCrc;
    private boolean closeSource = true;
    /**
     * outputCount counts ll8 entries consumed, repeatCount counts equal bytes in a row, and tPos
     * is the next ll8 position in inverse-transform order.
     */
    int outputCount;
    int repeatCount;
    int previousByte;
    int currentByte;
    int cumIndex;
    int tPos;
    /**
     * Countdown and index into RAND_NUMS for randomised blocks; the index wraps to 0 after 512
     * entries.
     */
    int randomToGo = 0;
    int randomIndex = 0;
    /**
     * For a run, runLength is the number of extra copies of currentByte owed and runCopied the
     * number already returned.
     */
    int runCopied;
    char runLength;
    /**
     * Compressed size used by getBytesRead: the constructor argument, or the source's available()
     * at construction when -1 is given.
     */
    private long totalSize = 0L;

    /**
     * All the failure helpers below route here, so truncated input, invalid tables, a bad block
     * marker, CRC mismatches and block overflow share one code and message; only the file-header
     * check uses another.
     */
    private static void throwChecksumError() {
        throw new BZip2Exception(127, "The checksum is incorrect.");
    }

    private static void failChecksum() {
        throwChecksumError();
    }

    /**
     * Numbers the used byte values densely in ascending order; e.g. if only 65 and 67 are set,
     * seqToUnseq starts {65, 67}, unseqToSeq[67] is 1 and inUseCount is 2.
     */
    private void buildInUseMap() {
        inUseCount = 0;

        for (int i = 0; i < 256; ++i) {
            if (inUse[i]) {
                seqToUnseq[inUseCount] = (char) i;
                unseqToSeq[i] = (char) inUseCount;
                ++inUseCount;
            }
        }

    }

    public BZip2InputStream(InputStream stream) {
        this(stream, -1L);
    }

    /**
     * With size -1 the total is taken from available(), which for many streams is less than the
     * full length; an IOException there leaves it 0.
     */
    public BZip2InputStream(InputStream stream, long size) {
        setSource(stream);
        if (size == -1L) {
            try {
                this.totalSize = stream.available();
            } catch (IOException e) {
                this.totalSize = 0L;
            }
        } else {
            this.totalSize = size;
        }
    }

    @Override
    public int read(byte[] bytes, int off, int len) {
        for (int i = 0; i < len; ++i) {
            int read = this.read();
            if (read == -1) {
                return i == 0 ? -1 : i;
            }

            bytes[i + off] = (byte) read;
        }

        return len;
    }

    @Override
    public int read() {
        if (endOfStream) {
            return -1;
        } else {
            // the byte to return was prepared by the previous step; advance the state machine
            int result = lastReturned;
            // After capturing lastReturned, states 3 and 6 decide whether a run continues and
            // states 4 and 7 repeat a run byte; each leaves the following byte in lastReturned or
            // sets endOfStream.
            switch (state) {
                case 3:
                    processRandomisedRun();
                    break;
                case 4:
                    emitRandomisedRun();
                    break;
                case 6:
                    processPlainRun();
                    break;
                case 7:
                    emitPlainRun();
            }

            return result;
        }
    }

    @Override
    public void close() {
        try {
            if (source != null && closeSource) {
                source.close();
                source = null;
            }
        } catch (IOException e) {
            ;
        }
    }

    /**
     * Drops any buffered block and bits, then requires the three bytes B, Z, h; the level digit
     * after them is read separately by readBlockSize.
     */
    public void readFileHeader() {
        ll8 = null;
        tt = null;
        endOfStream = false;
        bitCount = 0;
        bitBuffer = 0;
        char b0 = readByte();
        char b1 = readByte();
        char b2 = readByte();

        if (b0 == 'B' && b1 == 'Z' && b2 == 'h') {
            return;
        }

        throw new BZip2Exception(104, "The BZIP2 header is invalid.");
    }

    @Override
    public int available() throws IOException {
        return this.source != null ? this.source.available() : 0;
    }

    public long getTotalSize() {
        return this.totalSize;
    }

    /**
     * Any exception from available(), or a closed source, counts as nothing remaining.
     */
    public boolean hasRemaining() {
        try {
            return this.available() > 0;
        } catch (Exception e) {
            return false;
        }
    }

    public void restart() {
        initStream(true);
    }

    /**
     * Pass false when the BZh signature has already been consumed; either way the level byte and
     * first block are read and decoded, and the first output byte is prepared before returning.
     */
    public void initStream(boolean reset) {
        this.ll8 = null;
        this.tt = null;
        this.endOfStream = false;
        bitCount = 0;
        bitBuffer = 0;

        if (reset) {
            this.readFileHeader();
        }

        this.readBlockSize();
        this.readBlockHeader();
        this.initTtVector();
    }

    @Override
    public long getBytesRead() {
        try {
            return totalSize - available();

        } catch (IOException e) {
            return totalSize;
        }
    }

    void setCloseSource(boolean closeSource) {
        this.closeSource = closeSource;
    }

    private void readBlockSize() {
        // A level digit '1'..'9' becomes 1..9 (level - 48) and sizes the buffers, e.g. '9' gives 9
        // * BASE_BLOCK_SIZE entries; any other byte marks the end of the stream.
        char level = readByte();
        if (level >= '1' && level <= '9') {
            this.setBlockSize(level - 48);
            this.computedStreamCrc = 0;
        } else {
            this.finishStream();
            this.endOfStream = true;
        }

    }

    private void readBlockHeader() {
        char b0 = readByte();
        char b1 = readByte();
        char b2 = readByte();
        char b3 = readByte();
        char b4 = readByte();
        char b5 = readByte();
        // end-of-stream marker
        if (b0 == '\u0017' && b1 == 'r' && b2 == 'E' && b3 == '8' && b4 == 'P' && b5 == '\u0090') {
            this.verifyStreamCrc();
        // block header marker
        } else if (b0 == '1' && b1 == 'A' && b2 == 'Y' && b3 == '&' && b4 == 'S' && b5 == 'Y') {
            // The 32-bit stored block CRC comes first, then one bit flagging a randomised block.
            this.storedBlockCrc = readStoredCrc();
            this.randomised = readBits(1) == 1;

            try {
                // An IOException while decoding is reported as the shared checksum error.
                this.decodeBlock();
            } catch (IOException e) {
                failChecksum();
            }

            // The running CRC is cleared after decoding, ready for the bytes emitted from this
            // block.
            this.crc.reset();
            this.state = 1;
        } else {
            throwBadBlockMagic();
            this.endOfStream = true;
        }

    }

    private void verifyBlockCrc() {
        this.computedBlockCrc = this.crc.getValue();
        if (this.storedBlockCrc != this.computedBlockCrc) {
            throwCrcMismatch();
        }

        // The stream CRC folds in each block CRC in order: rotate left by one bit, then XOR; e.g.
        // a running value 0x80000001 rotates to 0x00000003 before the XOR.
        this.computedStreamCrc = this.computedStreamCrc << 1 | this.computedStreamCrc >>> 31;
        this.computedStreamCrc ^= this.computedBlockCrc;
    }

    private void verifyStreamCrc() {
        // The end-of-stream marker is followed by the 32-bit combined CRC of all blocks.
        this.storedStreamCrc = readStoredCrc();
        if (this.storedStreamCrc != this.computedStreamCrc) {
            throwCrcMismatch();
        }

        this.finishStream();
        this.endOfStream = true;
    }

    private static void throwBlockOverflow() {
        throwChecksumError();
    }

    private static void throwBadBlockMagic() {
        throwChecksumError();
    }

    private static void throwCrcMismatch() {
        throwChecksumError();
    }

    private void finishStream() {
    }

    private void setSource(InputStream source) {
        this.source = source;
        bitCount = 0;
        bitBuffer = 0;
    }

    /**
     * Reads n bits most significant first, refilling a byte at a time; e.g. with low byte
     * 0b10110010 and bitCount 8, readBits(3) returns 0b101 = 5 and leaves 5 bits. End of input or
     * an IOException raises the checksum error.
     */
    private int readBits(int n) {
        while (bitCount < n) {
            int value = 0;

            try {
                value = source.read();
            } catch (IOException e) {
                failChecksum();
            }

            if (value == -1) {
                failChecksum();
            }

            bitBuffer = bitBuffer << 8 | value & 255;
            bitCount += 8;
        }

        int result = bitBuffer >> bitCount - n & (1 << n) - 1;
        bitCount -= n;
        return result;
    }

    private char readByte() {
        return (char) this.readBits(8);
    }

    /**
     * Four bytes in big-endian order, e.g. 12 34 56 78 gives 0x12345678.
     */
    private int readInt() {
        int result = 0;
        result = result << 8 | this.readBits(8);
        result = result << 8 | this.readBits(8);
        result = result << 8 | this.readBits(8);
        result = result << 8 | this.readBits(8);
        return result;
    }

    private int readBitsRaw(int n) {
        return this.readBits(n);
    }

    private int readStoredCrc() {
        return this.readInt();
    }

    /**
     * Builds canonical Huffman tables: perm lists symbols by code length, then by symbol number;
     * limit[len] is the largest code of that length; base[len] offsets a code so perm[code -
     * base[len]] is its symbol. Example: lengths A=1, B=2, C=2 give perm {A,B,C}, limit[1]=0,
     * limit[2]=3, base[2]=1, so code 0 is A, 10 (2) is perm[1]=B and 11 (3) is perm[2]=C.
     */
    private void createDecodeTables(int[] limit, int[] base, int[] perm, char[] length, int minLen, int maxLen, int alphaSize) {
        int pp = 0;

        for (int len = minLen; len <= maxLen; ++len) {
            for (int sym = 0; sym < alphaSize; ++sym) {
                if (length[sym] == len) {
                    perm[pp] = sym;
                    ++pp;
                }
            }
        }

        int i;
        for (i = 0; i < BZip2Constants.MAX_CODE_LEN; ++i) {
            base[i] = 0;
        }

        // Counts symbols per length one slot up, so after the prefix sum base[i] is the number of
        // symbols shorter than i.
        for (i = 0; i < alphaSize; ++i) {
            ++base[length[i] + 1];
        }

        for (i = 1; i < BZip2Constants.MAX_CODE_LEN; ++i) {
            base[i] += base[i - 1];
        }

        for (i = 0; i < BZip2Constants.MAX_CODE_LEN; ++i) {
            limit[i] = 0;
        }

        int vec = 0;

        // vec is the first code of length i: codes grow by one within a length and double when
        // moving to the next length.
        for (i = minLen; i <= maxLen; ++i) {
            int vec2 = vec + (base[i + 1] - base[i]);
            limit[i] = vec2 - 1;
            vec = vec2 << 1;
        }

        // Turns base[i] from "symbols shorter than i" into the first code of length i minus that
        // count; base[minLen] keeps its count of zero.
        for (i = minLen + 1; i <= maxLen; ++i) {
            base[i] = (limit[i - 1] + 1 << 1) - base[i];
        }

    }

    /**
     * Reads, in order, the used-byte bitmap, the table and selector counts, the selectors and each
     * table's code lengths, then builds the decode tables.
     */
    private void readHuffmanTables() {
        char[][] len = new char[BZip2Constants.N_GROUPS][BZip2Constants.MAX_ALPHA_SIZE];
        boolean[] inUse16 = new boolean[16];

        int i;
        // A 16-bit map marks which ranges of 16 byte values carry a further 16-bit map, so a block
        // using one range costs 32 bits.
        for (i = 0; i < 16; ++i) {
            if (readBits(1) == 1) {
                inUse16[i] = true;
            } else {
                inUse16[i] = false;
            }
        }

        for (i = 0; i < 256; ++i) {
            inUse[i] = false;
        }

        int j;
        for (i = 0; i < 16; ++i) {
            if (inUse16[i]) {
                for (j = 0; j < 16; ++j) {
                    if (this.readBits(1) == 1) {
                        this.inUse[i * 16 + j] = true;
                    }
                }
            }
        }

        this.buildInUseMap();
        // The alphabet is the used byte values plus two, with end-of-block as its last symbol,
        // inUseCount + 1.
        int alphaSize = this.inUseCount + 2;
        int nGroups = this.readBits(3);
        int nSelectors = this.readBits(15);
        if (nGroups < 2 || nGroups > BZip2Constants.N_GROUPS || nSelectors < 1) {
            failChecksum();
        }

        for (i = 0; i < nSelectors; ++i) {
            // Each selector is unary coded as the number of 1 bits before a 0, e.g. 110 is table
            // 2.
            for (j = 0; this.readBits(1) == 1; ++j) {
                ;
            }

            if (j >= nGroups) {
                failChecksum();
            }

            // Selectors past MAX_SELECTORS are still read to keep the bit position, but not
            // stored.
            if (i < BZip2Constants.MAX_SELECTORS) {
                this.selectorMtf[i] = (char) j;
            }
        }

        if (nSelectors > BZip2Constants.MAX_SELECTORS) {
            nSelectors = BZip2Constants.MAX_SELECTORS;
        }

        char[] pos = new char[BZip2Constants.N_GROUPS];

        for (char v = 0; v < nGroups; ++v) {
            pos[v] = v;
        }

        // undo the move-to-front coding of the selectors
        char tmp;
        // e.g. with pos {0,1,2}, the value 2 yields table 2 and pos becomes {2,0,1}.
        for (i = 0; i < nSelectors; ++i) {
            char v = this.selectorMtf[i];
            tmp = pos[v];
            for (; v > 0; --v) {
                pos[v] = pos[v - 1];
            }

            pos[0] = tmp;
            this.selectors[i] = tmp;
        }

        int curr;
        for (i = 0; i < nGroups; ++i) {
            // Lengths are delta coded from a 5-bit start: each 10 adds one, each 11 subtracts one,
            // and a 0 ends the current symbol, whose length carries over to the next.
            curr = this.readBits(5);

            for (j = 0; j < alphaSize; ++j) {
                while (this.readBits(1) == 1) {
                    if (this.readBits(1) == 0) {
                        ++curr;
                    } else {
                        --curr;
                    }
                }

                // Accepted lengths of 1..MAX_CODE_LEN-2 keep the len + 1 indices in base and limit
                // inside their arrays.
                if (curr < 1 || curr >= BZip2Constants.MAX_CODE_LEN - 1) {
                    failChecksum();
                }

                len[i][j] = (char) curr;
            }
        }

        for (i = 0; i < nGroups; ++i) {
            char minL = 32;
            char maxL = 0;

            for (j = 0; j < alphaSize; ++j) {
                if (len[i][j] > maxL) {
                    maxL = len[i][j];
                }

                if (len[i][j] < minL) {
                    minL = len[i][j];
                }
            }

            this.createDecodeTables(this.limit[i], this.base[i], this.perm[i], len[i], minL, maxL, alphaSize);
            this.minLens[i] = minL;
        }

    }

    /**
     * Decodes one block's symbols into ll8[0..blockLast] and unzftab, stopping at end-of-block;
     * each group of G_SIZE symbols uses the table named by the next selector, and mtf holds dense
     * byte indices in move-to-front order.
     */
    private void decodeBlock() throws IOException {
        int[] mtf = new int[256];
        int maxBlock = BZip2Constants.BASE_BLOCK_SIZE * blockSize100k;
        // origPtr is the row of the original text in the sorted block, where the inverse transform
        // starts.
        this.origPtr = this.readBitsRaw(24);
        this.readHuffmanTables();
        int eob = this.inUseCount + 1;
        int selIdx = -1;
        int groupLeft = 0;

        int i;
        int bit;
        int z;
        int zn;
        for (i = 0; i <= 255; ++i) {
            this.unzftab[i] = 0;
            mtf[i] = i;
        }

        this.blockLast = -1;
        // The first symbol is decoded before the loop, so selector 0 is taken here.
        if (groupLeft == 0) {
            ++selIdx;
            groupLeft = BZip2Constants.G_SIZE;
        }

        --groupLeft;
        char sel = this.selectors[selIdx];
        int len = this.minLens[sel];

        // Reads the table's shortest length first, then one more bit at a time while the code
        // exceeds limit for its length; the inner refill mirrors readBits for a single bit.
        for (z = this.readBits(len); z > this.limit[sel][len]; z = z << 1 | bit) {
            ++len;

            while (this.bitCount < 1) {
                zn = 0;

                try {
                    zn = this.source.read();
                } catch (IOException e) {
                    failChecksum();
                }

                if (zn == -1) {
                    failChecksum();
                }

                this.bitBuffer = this.bitBuffer << 8 | zn & 255;
                this.bitCount += 8;
            }

            bit = this.bitBuffer >> this.bitCount - 1 & 1;
            --this.bitCount;
        }

        // base turns the finished code into an index into perm, giving the symbol.
        int sym = this.perm[sel][z - this.base[sel][len]];
        while (sym != eob) {
            if (sym != BZip2Constants.RUNA && sym != BZip2Constants.RUNB) {
                ++this.blockLast;
                if (this.blockLast >= maxBlock) {
                    throwBlockOverflow();
                }

                // Symbol sym stands for MTF position sym - 1; e.g. mtf {4,7,2} and sym 3 output
                // seqToUnseq[2] and reorder mtf to {2,4,7}.
                int v = mtf[sym - 1];
                ++this.unzftab[this.seqToUnseq[v]];
                this.ll8[this.blockLast] = this.seqToUnseq[v];
                System.arraycopy(mtf, 0, mtf, 1, sym - 1);
                mtf[0] = v;
                if (groupLeft == 0) {
                    ++selIdx;
                    groupLeft = BZip2Constants.G_SIZE;
                }

                --groupLeft;
                char nextSel = this.selectors[selIdx];
                int nextLen = this.minLens[nextSel];

                for (zn = this.readBits(nextLen); zn > this.limit[nextSel][nextLen]; zn = zn << 1 | bit) {
                    ++nextLen;

                    while (this.bitCount < 1) {
                        i = this.source.read();
                        if (i == -1) {
                            failChecksum();
                        }

                        this.bitBuffer = this.bitBuffer << 8 | i & 255;
                        this.bitCount += 8;
                    }

                    bit = this.bitBuffer >> this.bitCount - 1 & 1;
                    --this.bitCount;
                }

                sym = this.perm[nextSel][zn - this.base[nextSel][nextLen]];
            } else {
                // run of the front symbol, length encoded in bijective base 2
                int es = -1;

                // RUNA adds N and RUNB adds 2N, with N doubling per digit; es starts at -1 and
                // gets 1 added afterwards, so RUNA then RUNB gives 1 + 4 = 5 copies.
                for (int N = 1; sym == BZip2Constants.RUNA || sym == BZip2Constants.RUNB; N <<= 1) {
                    if (sym == BZip2Constants.RUNA) {
                        es += N;
                    } else if (sym == BZip2Constants.RUNB) {
                        es += 2 * N;
                    }

                    if (groupLeft == 0) {
                        ++selIdx;
                        groupLeft = BZip2Constants.G_SIZE;
                    }

                    --groupLeft;
                    char runSel = this.selectors[selIdx];
                    int runLen = this.minLens[runSel];

                    for (z = this.readBits(runLen); z > this.limit[runSel][runLen]; z = z << 1 | bit) {
                        ++runLen;

                        while (this.bitCount < 1) {
                            int next = this.source.read();
                            if (next == -1) {
                                failChecksum();
                            }

                            this.bitBuffer = this.bitBuffer << 8 | next & 255;
                            this.bitCount += 8;
                        }

                        bit = this.bitBuffer >> this.bitCount - 1 & 1;
                        --this.bitCount;
                    }

                    sym = this.perm[runSel][z - this.base[runSel][runLen]];
                }

                ++es;
                // The run repeats the byte at the front of the MTF list, which stays in place.
                char ch = this.seqToUnseq[mtf[0]];
                // es < 0 catches a length that overflowed int after many digits; the second test
                // keeps the run inside ll8.
                if (es < 0 || this.blockLast + es >= maxBlock) {
                    throwBlockOverflow();
                }

                this.unzftab[ch] += es;
                Arrays.fill(this.ll8, this.blockLast + 1, this.blockLast + 1 + es, ch);
                this.blockLast += es;
            }
        }

    }

    /**
     * Inverts the Burrows-Wheeler transform: cftab[c] becomes the count of block bytes below c,
     * and each position with byte c takes the next free slot for c, so tt lists positions in
     * sorted byte order, ties kept in order. Example: ll8 {'b','a','b'} gives tt {1,0,2}.
     */
    private void initTtVector() {
        int[] cftab = new int[257];
        cftab[0] = 0;
        cumIndex = 1;

        while (cumIndex <= 256) {
            cftab[cumIndex] = this.unzftab[cumIndex - 1];
            ++cumIndex;
        }

        cumIndex = 1;

        while (cumIndex <= 256) {
            cftab[cumIndex] += cftab[cumIndex - 1];
            ++cumIndex;
        }

        cumIndex = 0;

        char c;
        while (cumIndex <= this.blockLast) {
            c = this.ll8[cumIndex];
            this.tt[cftab[c]] = cumIndex;
            ++cftab[c];
            ++cumIndex;
        }

        // Output starts at tt[origPtr]; currentByte 256 can never equal a byte, so the first
        // emitted byte cannot continue a run.
        this.tPos = this.tt[this.origPtr];
        this.repeatCount = 0;
        this.outputCount = 0;
        this.currentByte = 256;
        if (this.randomised) {
            this.randomToGo = 0;
            this.randomIndex = 0;
            this.emitRandomised();
        } else {
            this.emitPlain();
        }

    }

    /**
     * Same as emitPlain, but each byte is XORed with 1 when the RAND_NUMS countdown reaches 1.
     */
    private void emitRandomised() {
        if (this.outputCount <= this.blockLast) {
            this.previousByte = this.currentByte;
            this.currentByte = this.ll8[this.tPos];
            this.tPos = this.tt[this.tPos];
            if (this.randomToGo == 0) {
                this.randomToGo = BZip2Constants.RAND_NUMS[this.randomIndex];
                ++this.randomIndex;
                if (this.randomIndex == 512) {
                    this.randomIndex = 0;
                }
            }

            --this.randomToGo;
            this.currentByte ^= this.randomToGo == 1 ? 1 : 0;
            ++this.outputCount;
            this.lastReturned = this.currentByte;
            this.state = 3;
            this.crc.update(this.currentByte);
        } else {
            this.verifyBlockCrc();
            this.readBlockHeader();
            this.initTtVector();
        }

    }

    /**
     * Emits the next byte in inverse-transform order: reads ll8 at tPos, follows tt to the next
     * position, folds the byte into the block CRC and leaves it in lastReturned. Once outputCount
     * passes blockLast, the block CRC is checked and the next block is read and primed.
     */
    private void emitPlain() {
        if (this.outputCount <= this.blockLast) {
            this.previousByte = this.currentByte;
            this.currentByte = this.ll8[this.tPos];
            this.tPos = this.tt[this.tPos];
            ++this.outputCount;
            this.lastReturned = this.currentByte;
            this.state = 6;
            this.crc.update(this.currentByte);
        } else {
            this.verifyBlockCrc();
            this.readBlockHeader();
            this.initTtVector();
        }

    }

    /**
     * Randomised counterpart of processPlainRun; the count entry also takes one step of the
     * RAND_NUMS countdown and may be XORed with 1.
     */
    private void processRandomisedRun() {
        if (this.currentByte != this.previousByte) {
            this.state = 2;
            this.repeatCount = 1;
            this.emitRandomised();
        } else {
            ++this.repeatCount;
            if (this.repeatCount >= 4) {
                this.runLength = this.ll8[this.tPos];
                this.tPos = this.tt[this.tPos];
                if (this.randomToGo == 0) {
                    this.randomToGo = BZip2Constants.RAND_NUMS[this.randomIndex];
                    ++this.randomIndex;
                    if (this.randomIndex == 512) {
                        this.randomIndex = 0;
                    }
                }

                --this.randomToGo;
                this.runLength = (char) (this.runLength ^ (this.randomToGo == 1 ? 1 : 0));
                this.runCopied = 0;
                this.state = 4;
                this.emitRandomisedRun();
            } else {
                this.state = 2;
                this.emitRandomised();
            }
        }

    }

    /**
     * Randomised counterpart of emitPlainRun.
     */
    private void emitRandomisedRun() {
        if (this.runCopied < this.runLength) {
            this.lastReturned = this.currentByte;
            this.crc.update(this.currentByte);
            ++this.runCopied;
        } else {
            this.state = 2;
            ++this.outputCount;
            this.repeatCount = 0;
            this.emitRandomised();
        }

    }

    /**
     * Undoes the first run-length stage: after four equal bytes in a row, the next ll8 entry is a
     * count (0..255) of further copies, not a byte. e.g. x x x x followed by count 2 yields six x.
     */
    private void processPlainRun() {
        if (this.currentByte != this.previousByte) {
            this.state = 5;
            this.repeatCount = 1;
            this.emitPlain();
        } else {
            ++this.repeatCount;
            if (this.repeatCount >= 4) {
                this.runLength = this.ll8[this.tPos];
                this.tPos = this.tt[this.tPos];
                this.state = 7;
                this.runCopied = 0;
                this.emitPlainRun();
            } else {
                this.state = 5;
                this.emitPlain();
            }
        }

    }

    /**
     * Returns currentByte once per owed copy, each counted in the CRC; when done, the count entry
     * is added to outputCount and normal output resumes, so a count of 0 goes straight to
     * emitPlain.
     */
    private void emitPlainRun() {
        if (this.runCopied < this.runLength) {
            this.lastReturned = this.currentByte;
            this.crc.update(this.currentByte);
            ++this.runCopied;
        } else {
            this.state = 5;
            ++this.outputCount;
            this.repeatCount = 0;
            this.emitPlain();
        }

    }

    /**
     * Allocates ll8 and tt for the level's largest block, BASE_BLOCK_SIZE * level; level 0
     * allocates nothing.
     */
    private void setBlockSize(int blockSize) {
        if (0 <= blockSize && blockSize <= 9 && 0 <= this.blockSize100k && this.blockSize100k > 9) {
            ;
        }

        this.blockSize100k = blockSize;
        if (blockSize != 0) {
            int n = BZip2Constants.BASE_BLOCK_SIZE * blockSize;
            this.ll8 = new char[n];
            this.tt = new int[n];
        }

    }
}
