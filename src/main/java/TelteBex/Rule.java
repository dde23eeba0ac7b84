package TelteBex;

/**
 * An error to raise when a record's value matches this rule's value, exactly or, in mode
 * "CONTAINS", as a part of it.
 */
public class Rule extends DriverException {
    private final String value;
    private String matchMode;

    public Rule(String code, String value) {
        this(code, value, null);
    }

    public Rule(String code, String value, String matchMode) {
        super(code, value);
        this.value = value;
        this.matchMode = matchMode;
    }

    public String getValue() {
        return this.value;
    }

    public String getMatchMode() {
        return this.matchMode;
    }

    /**
     * Takes the other rule's code and match mode. This rule's value and message stay.
     */
    public void copyFrom(Rule rule) {
        this.code = rule.code;
        this.matchMode = rule.matchMode;
    }
}
