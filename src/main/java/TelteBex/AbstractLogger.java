/*
 * Filters and formats log text for subclasses, which supply only readiness and the final
 * writeRecord. Every call is gated by isLoggable on level, readiness and an optional category
 * list. The private writer then joins an optional prefix, the context and the message into one
 * string. Hex dumps and throwables feed the same path, and any exception raised while formatting
 * or writing is swallowed.
 */
package TelteBex;

public abstract class AbstractLogger implements Logger {
    protected static final char[] HEX_DIGITS = new char[]{
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
            'A', 'B', 'C', 'D', 'E', 'F'
    };

    protected final String id;
    /**
     * Null or empty means any context category passes.
     */
    protected String[] cats;
    /**
     * A message passes only when its level is at or below this value.
     */
    protected int level;

    public AbstractLogger(String id) {
        this.id = id;
    }

    public void setCategories(String cats) {
        this.cats = StringUtil.split(cats, true, ';');
    }

    @Override
    public int getLevel() {
        return this.level;
    }

    @Override
    public boolean isLoggable(int level, LogContext context) {
        // A null context skips the category filter; otherwise any configured category matching the
        // context's category lets the message through.
        boolean res;
        if (level > this.level) {
            res = false;
        }
        else if (!isReady()) {
            res = false;
        }
        else if (context == null) {
            res = true;
        }
        else if (this.cats == null || this.cats.length == 0) {
            res = true;
        }
        else {
            res = StringUtil.containsAny(this.cats, context.getCategory());
        }
        return res;
    }

    @Override
    public void log(int level, LogContext context, String str, Object... args) {
        if (!isLoggable(level, context)) {
            return;
        }
        write(level, context, str, args);
    }

    /**
     * Args trigger formatting; without them the string is appended unchanged. A context lacking an
     * id first gets this logger's id.
     */
    private void write(int level, LogContext context, String str, Object... args) {
        try {
            boolean hasContext = (context != null);
            boolean isArgs = (args != null && args.length > 0);
            StringBuilder res = new StringBuilder();
            writePrefix(res);
            if (hasContext) {
                context = withId(context);
                context.appendTo(res);
            }
            if (isArgs) {
                res.append(StringUtil.format(str, true, args));
            }
            else {
                res.append(str);
            }
            writeRecord(level, res.toString());
        }
        catch (Exception ex) {
            // ignore
        }
    }

    @Override
    public void logHex(int level, LogContext context, byte[] data, int start, int end) {
        if (!isLoggable(level, context)) {
            return;
        }
        try {
            StringBuilder res = new StringBuilder();
            res.append("\r\n");
            byte b;
            int c;
            boolean isFirst = true;
            int pos = start;
            // Records hold at most 4096 bytes, with a line break after every 16; 20000 bytes give
            // five records, the last 3616 bytes long.
            int bytesPerChunk = 4096;
            int bytesPerLine = 16;
            while (pos < end) {
                c = 1;
                for (; pos < end && c <= bytesPerChunk; pos++, c++) {
                    b = data[pos];
                    // Masking after the shift keeps negative bytes inside the 16-entry table.
                    res.append(HEX_DIGITS[b >> 4 & 0xf]);
                    res.append(HEX_DIGITS[b & 0xf]);
                    res.append(" ");
                    if (c % bytesPerLine == 0) {
                        res.append("\r\n");
                    }
                }
                log(level, context, res.toString());
                res.setLength(0);
                res.append("\r\n");
                // Later chunks go out under the original name plus " (Continued)", added only
                // once.
                if (isFirst) {
                    if (context != null) {
                        context = context.withName(context.getName() + " (Continued)");
                    }
                }
                isFirst = false;
            }
        }
        catch (Exception ex) {
            // ignore
        }
    }

    @Override
    public void logThrowable(int level, LogContext context, Throwable th) {
        // Level 0 skips every filter check.
        boolean isLoggable = (level == 0 || isLoggable(level, context));
        if (!isLoggable) {
            return;
        }
        if (th == null) {
            return;
        }
        // LoggableError instances log themselves through this logger instead of the default text.
        if (th instanceof LoggableError) {
            ((LoggableError) th).logTo(this, context);
            return;
        }
        try {
            String type = th.getClass().getName();
            String msg = StringUtil.messageOf(th);
            // The record is the message, then the class name, then the deepest cause's details,
            // joined by CRLF.
            String text = msg + "\r\n" + type + "\r\n" + describe(th);
            write(level, context, text);
        }
        catch (Exception ex) {
            // ignore
        }
    }

    protected LogContext withId(LogContext context) {
        if (context.getId() == null) {
            // The id NO_ID means no id is attached.
            if (!this.id.equals("NO_ID")) {
                context = context.withId(this.id);
            }
        }
        return context;
    }

    /**
     * Empty by default; subclasses may add text before the context.
     */
    protected void writePrefix(StringBuilder buff) {
    }

    protected String describe(Throwable th) {
        // Only the innermost cause's details are written.
        Throwable root = th;
        while (root.getCause() != null) {
            root = root.getCause();
        }
        return StringUtil.detailsOf(root);
    }

    protected abstract boolean isReady();

    protected abstract void writeRecord(int level, String text);
}
