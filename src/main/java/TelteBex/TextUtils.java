package TelteBex;

final class TextUtils {
    private TextUtils() {
    }

    /**
     * Names are equal when they match with case ignored.
     */
    static boolean namesMatch(String a, String b) {
        return StringUtil.equalsIgnoreCase(a, b);
    }
}
