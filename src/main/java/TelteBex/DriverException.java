/*
 * SQLException that also carries a string code, apart from any SQLState; the field is protected so
 * subclasses such as Rule can replace it.
 */
package TelteBex;

import java.sql.SQLException;

public class DriverException extends SQLException {
    protected String code;

    public DriverException(String code, String message) {
        super(message);
        this.code = code;
    }

    public DriverException(String code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public String getCode() {
        return this.code;
    }
}
