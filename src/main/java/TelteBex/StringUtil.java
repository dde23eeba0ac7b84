package TelteBex;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StringUtil {
    private static final Pattern PLACEHOLDER = Pattern.compile("\\{(\\d+)\\}");

    private StringUtil() {
    }

    /**
     * Null or empty input gives an empty array. With trim, each part is trimmed and empty parts
     * are dropped.
     */
    public static String[] split(String str, boolean trim, char separator) {
        List<String> res = new ArrayList<>();
        if (str != null && !str.isEmpty()) {
            for (String part : str.split(Pattern.quote(String.valueOf(separator)), -1)) {
                if (trim) {
                    part = part.trim();
                    if (part.isEmpty()) {
                        continue;
                    }
                }
                res.add(part);
            }
        }
        return res.toArray(new String[0]);
    }

    public static boolean containsAny(String[] values, String str) {
        for (String value : values) {
            if (equalsIgnoreCase(value, str)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Replaces {0}, {1}… with the args as text. A placeholder with no matching arg stays as
     * written when keepUnmatched is set, and is dropped otherwise.
     */
    public static String format(String str, boolean keepUnmatched, Object... args) {
        Matcher m = PLACEHOLDER.matcher(str);
        StringBuilder res = new StringBuilder();
        while (m.find()) {
            int idx = Integer.parseInt(m.group(1));
            String text = idx < args.length ? String.valueOf(args[idx]) : keepUnmatched ? m.group() : "";
            m.appendReplacement(res, Matcher.quoteReplacement(text));
        }
        m.appendTail(res);
        return res.toString();
    }

    public static String messageOf(Throwable th) {
        return th.getMessage() != null ? th.getMessage() : th.getClass().getName();
    }

    public static String detailsOf(Throwable th) {
        StringWriter res = new StringWriter();
        th.printStackTrace(new PrintWriter(res));
        return res.toString();
    }

    public static boolean equalsIgnoreCase(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    public static boolean isEmpty(String str) {
        return str == null || str.isEmpty();
    }

    /**
     * In the pattern, '*' stands for any run of characters. Case is ignored.
     */
    public static boolean matches(String pattern, String str) {
        String[] parts = pattern.split("\\*", -1);
        for (int i = 0; i < parts.length; i++) {
            parts[i] = Pattern.quote(parts[i]);
        }
        return Pattern.compile(String.join(".*", parts), Pattern.CASE_INSENSITIVE | Pattern.DOTALL).matcher(str).matches();
    }

    /**
     * Trims and folds each run of white space into one space.
     */
    public static String normalize(String str) {
        return str.trim().replaceAll("\\s+", " ");
    }

    public static String normalizeRaw(String str) {
        return str.trim();
    }
}
