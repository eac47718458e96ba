package app.text;

/**
 * Null-safe text checks for views that hide a field with nothing to show.
 */
public final class StringUtils {
    private StringUtils() {
    }

    /**
     * True for null, empty or whitespace-only text.
     */
    public static boolean isBlank(CharSequence text) {
        return text == null || kotlin.text.StringsKt.isBlank(text);
    }
}
