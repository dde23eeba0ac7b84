package TelteBex;

/**
 * An error in compressed or encoded data, with a numeric code.
 */
public class BZip2Exception extends RuntimeException {
    private final int code;

    public BZip2Exception(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return this.code;
    }
}
