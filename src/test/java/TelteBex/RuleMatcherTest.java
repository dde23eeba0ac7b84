/*
 * Checks RuleMatcher, which receives record start and end events carrying a path and a value, and
 * builds a DriverException from values found under configured keys. The matcher helper fills the
 * code, message, pattern and ignored-code key lists directly. The feed helper replays events in
 * reader order and then calls buildResult. Tests cover how the message is assembled, the default
 * code, ignored codes, rules that replace the code, limiting collection to a starting record, and
 * whitespace normalization.
 */
package TelteBex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class RuleMatcherTest {
    private static RuleMatcher matcher(String startingString, boolean isRaw) {
        RuleMatcher res = new RuleMatcher(startingString, isRaw);
        res.codeKeys.add("/error/code");
        res.messageKeys.add("/error/message");
        // "/error/item/DETAIL" is expected to match this pattern, so the match ignores case.
        res.messagePatterns.add("*/detail");
        res.ignoredCodeKeys.add("/error/ignore");
        return res;
    }

    /**
     * Feeds records as a reader would: the root starts, then each path/value pair starts and
     * ends, then the root ends.
     */
    private static DriverException feed(RuleMatcher matcher, String root, String... pathsAndValues) {
        matcher.onRecordStart(new StringBuilder(root));
        for (int i = 0; i < pathsAndValues.length; i += 2) {
            StringBuilder path = new StringBuilder(pathsAndValues[i]);
            matcher.onRecordStart(path);
            matcher.onRecordEnd(path, pathsAndValues[i + 1]);
        }
        // The root record ends last, with a null value, after all its children.
        matcher.onRecordEnd(new StringBuilder(root), null);
        return matcher.buildResult();
    }

    @Test
    public void buildsErrorFromCodesAndMessages() {
        // Each code opens a "[code] " group, and each message follows with a period and a space.
        // The first code becomes the exception code, giving "[404] Not found. [405] Bad method. ".
        DriverException e = feed(matcher(null, false), "/error", "/error/code", "404", "/error/message", "Not found.",
                "/error/code", "405", "/error/item/DETAIL", "Bad method");
        assertEquals("404", e.getCode());
        assertEquals("[404] Not found. [405] Bad method. ", e.getMessage());
    }

    @Test
    public void defaultsAndIgnoredCodes() {
        // A message without a code gets code "500", and a code without a message yields null. An
        // ignored-code value equal to the code apart from case also yields null, even when a
        // message is present.
        assertEquals("500", feed(matcher(null, false), "/error", "/error/message", "Boom").getCode());
        assertNull(feed(matcher(null, false), "/error", "/error/code", "404"));
        assertNull(feed(matcher(null, false), "/error", "/error/code", "E1", "/error/ignore", "e1", "/error/message", "x"));
    }

    @Test
    public void rulesMatchByContainsOrExactly() {
        RuleMatcher contains = matcher(null, false);
        contains.ruleKeys.add("/error/message");
        // A CONTAINS rule fires on a substring of the value under a rule key. It sets the code to
        // TOKEN and leaves the message bare, without brackets or an added period.
        contains.rules.add(new Rule("TOKEN", "expired", "CONTAINS"));
        DriverException e = feed(contains, "/error", "/error/message", "Session has expired now");
        assertEquals("TOKEN", e.getCode());
        assertEquals("Session has expired now", e.getMessage());

        RuleMatcher exact = matcher(null, false);
        exact.ruleKeys.add("/error/message");
        // Without a match type, the rule needs the whole value to be equal. Otherwise the code
        // falls back to "500".
        exact.rules.add(new Rule("TOKEN", "expired"));
        assertEquals("500", feed(exact, "/error", "/error/message", "Session has expired now").getCode());
        assertEquals("TOKEN", feed(exact, "/error", "/error/message", "expired").getCode());
    }

    @Test
    public void collectsFromStartingRecordOnlyAndNormalizes() {
        // With "/body" as the starting string, only values from the /body record up to its end are
        // collected. The /head and /tail values are dropped, and the collected value is trimmed
        // with inner spaces collapsed.
        RuleMatcher matcher = matcher("/body", false);
        StringBuilder before = new StringBuilder("/head/detail");
        matcher.onRecordStart(before);
        matcher.onRecordEnd(before, "before start");
        feed(matcher, "/body", "/body/detail", "  two   words ");
        StringBuilder after = new StringBuilder("/tail/detail");
        matcher.onRecordStart(after);
        matcher.onRecordEnd(after, "after end");
        assertEquals("two words. ", matcher.buildResult().getMessage());

        // With isRaw true the value is still trimmed, but the inner spaces are kept.
        assertEquals("two   words. ", feed(matcher(null, true), "/error", "/error/message", "  two   words ").getMessage());
    }
}
