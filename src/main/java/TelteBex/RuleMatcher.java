/*
 * Collects codes, ignored codes and messages from a stream of records and turns them into one
 * DriverException. Capture begins at the first record whose path starts with startingString, or at
 * the first record if that is null. It ends when a record closes with that same path. Each
 * non-null value seen while capturing is checked against the rules and against key lists or
 * patterns. buildResult prefers a matched rule and otherwise joins the collected codes and
 * messages.
 */
package TelteBex;

import java.util.Vector;

public class RuleMatcher implements Collector {
    /**
     * Copy of the last matching rule; a later match replaces it.
     */
    private Rule currentMatch;
    private boolean isStarted;
    private boolean isRaw;
    private String startingString;
    private String endingString;
    private Vector<String> codes;
    private Vector<String> ignoredCodes;
    private Vector<String> messages;
    protected Vector<String> ignoredCodeKeys;
    protected Vector<String> codeKeys;
    protected Vector<String> messageKeys;
    protected Vector<String> ignoredCodePatterns;
    protected Vector<String> codePatterns;
    protected Vector<String> messagePatterns;
    /**
     * Parallel to rules: the rule at index i applies to records whose path equals entry i here.
     */
    protected Vector<String> ruleKeys;
    protected Vector<Rule> rules;

    public RuleMatcher(String startingString, boolean isRaw) {
        this.startingString = startingString;
        this.isRaw = isRaw;
        this.codes = new Vector<>();
        this.ignoredCodes = new Vector<>();
        this.messages = new Vector<>();
        this.ignoredCodeKeys = new Vector<>();
        this.codeKeys = new Vector<>();
        this.messageKeys = new Vector<>();
        this.ignoredCodePatterns = new Vector<>();
        this.codePatterns = new Vector<>();
        this.messagePatterns = new Vector<>();
        this.ruleKeys = new Vector<>();
        this.rules = new Vector<>();
    }

    public DriverException buildResult() {
        // A matched rule is returned as is, so it outranks the collected codes and messages.
        if (this.currentMatch != null) {
            return this.currentMatch;
        }
        DriverException result = null;
        if (messages.size() > 0) {
            // Code used when no code was collected.
            String baseCode = "500";
            StringBuilder text = new StringBuilder();
            if (codes.size() > 0) {
                baseCode = codes.get(0);
                // Codes and messages pair by position, and extras in the longer list are dropped;
                // codes [E1, E2] with messages [Bad input, Retry.] give "[E1] Bad input. [E2]
                // Retry. " under code E1.
                int count = Math.min(messages.size(), codes.size());
                for (int i = 0; i < count; i++) {
                    String code = codes.get(i);
                    String message = messages.get(i);
                    text.append("[").append(code).append("] ").append(message).append(message.endsWith(".") ? " " : ". ");
                }
            } else {
                for (String message : messages) {
                    text.append(message).append(message.endsWith(".") ? " " : ". ");
                }
            }
            // Only the base code is checked, so an ignored code later in the list does not
            // suppress the result.
            for (String code : ignoredCodes) {
                if (StringUtil.equalsIgnoreCase(baseCode, code)) {
                    return null;
                }
            }
            result = new DriverException(baseCode, text.toString());
        }
        return result;
    }

    @Override
    public void onRecordStart(StringBuilder line) {
        String path = line.toString();
        // Once started, further start records are ignored, so only the first matching path sets
        // the end marker.
        if (!this.isStarted && (this.startingString == null || path.startsWith(this.startingString))) {
            this.isStarted = true;
            this.endingString = path;
        }
    }

    @Override
    public void onRecordEnd(StringBuilder line, String value) {
        if (this.isStarted) {
            String current = line.toString();
            if (value != null) {
                matchRule(current, value);
            }
            // Capture stops only when a record closes with the exact path that opened it; a null
            // value there still ends capture.
            if (current.equals(this.endingString)) {
                this.isStarted = false;
            }
        }
    }

    private void matchRule(String key, String valueToBeExtracted) {
        //if the key is one of the rules keys
        if (ruleKeys != null && ruleKeys.contains(key)) {
            //the value contains or matches the value of a rule
            int i = ruleKeys.indexOf(key);
            //loop through all matching rules
            while ((i < ruleKeys.size()) && i != -1) {
                Rule r = rules.get(i);
                // Any match mode other than CONTAINS, compared ignoring case, means an exact,
                // case-sensitive comparison.
                if (StringUtil.equalsIgnoreCase(r.getMatchMode(), "CONTAINS")) {
                    //check for contained value
                    if (valueToBeExtracted.contains(r.getValue())) {
                        currentMatch = new Rule("", valueToBeExtracted);
                        currentMatch.copyFrom(r);
                        break;
                    }
                } else {
                    //check for exact value
                    if (valueToBeExtracted.equals(r.getValue())) {
                        currentMatch = new Rule("", valueToBeExtracted);
                        currentMatch.copyFrom(r);
                        break;
                    }
                }
                i = ruleKeys.indexOf(key, i + 1);
            }
        }

        // Empty values are never collected, though they can still match rules.
        if (valueToBeExtracted.length() > 0) {
            if (!StringUtil.isEmpty(findMatch(key, this.codeKeys, this.codePatterns))) {
                // isRaw selects the normalizer; a value lands in every list whose keys or patterns
                // match its key.
                if (isRaw) {
                    this.codes.add(StringUtil.normalizeRaw(valueToBeExtracted));
                } else {
                    this.codes.add(StringUtil.normalize(valueToBeExtracted));
                }
            }
            if (!StringUtil.isEmpty(findMatch(key, this.ignoredCodeKeys, this.ignoredCodePatterns))) {
                if (this.isRaw) {
                    this.ignoredCodes.add(StringUtil.normalizeRaw(valueToBeExtracted));
                } else {
                    this.ignoredCodes.add(StringUtil.normalize(valueToBeExtracted));
                }
            }
            if (!StringUtil.isEmpty(findMatch(key, this.messageKeys, this.messagePatterns))) {
                if (this.isRaw) {
                    this.messages.add(StringUtil.normalizeRaw(valueToBeExtracted));
                } else {
                    this.messages.add(StringUtil.normalize(valueToBeExtracted));
                }
            }
        }
    }

    /**
     * Exact keys, compared ignoring case, are tried before patterns; the first hit is returned and
     * null means no match.
     */
    private static String findMatch(String matchString, Vector<String> keyVec, Vector<String> patternVec) {
        for (String key : keyVec) {
            if (StringUtil.equalsIgnoreCase(key, matchString)) {
                return key;
            }
        }
        for (String pattern : patternVec) {
            if (StringUtil.matches(pattern, matchString)) {
                return pattern;
            }
        }
        return null;
    }
}
