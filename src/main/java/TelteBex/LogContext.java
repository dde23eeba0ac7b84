package TelteBex;

/**
 * Immutable: a category, used to filter records, and the id and name written before the message.
 */
public class LogContext {
    private final String category;
    private final String id;
    private final String name;

    public LogContext(String category, String id, String name) {
        this.category = category;
        this.id = id;
        this.name = name;
    }

    public String getCategory() {
        return this.category;
    }

    public String getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public LogContext withId(String id) {
        return new LogContext(this.category, id, this.name);
    }

    public LogContext withName(String name) {
        return new LogContext(this.category, this.id, name);
    }

    /**
     * Writes "[id] name: ", leaving out a part that is null.
     */
    public void appendTo(StringBuilder buff) {
        if (this.id != null) {
            buff.append('[').append(this.id).append("] ");
        }
        if (this.name != null) {
            buff.append(this.name).append(": ");
        }
    }
}
