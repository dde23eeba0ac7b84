/*
 * Turns hexadecimal text into bytes, and reports bad input as a DriverException with an empty
 * code.
 */
package TelteBex;

import java.util.HexFormat;

final class BinaryCodec {
    private BinaryCodec() {
    }

    /**
     * Hexadecimal text, with or without a leading "0x".
     */
    public static byte[] parseBytes(String text) throws DriverException {
        String hex = text.startsWith("0x") || text.startsWith("0X") ? text.substring(2) : text;
        try {
            return HexFormat.of().parseHex(hex);
        } catch (IllegalArgumentException e) {
            // HexFormat rejects odd lengths and non-hex digits, and the message quotes the full
            // text given.
            throw new DriverException("", "Invalid binary value: " + text, e);
        }
    }
}
