/*
 * Repeat intervals paired with their length in milliseconds. ONCE is 0, and DAY is 86,400,000,
 * which is 24 × 60 × 60 × 1000.
 */
package app.model2;

public enum RepeatInterval {
    ONCE(0),
    DAY(86400000);
    /**
     * Built once from values() so that getEntries returns the same list each time.
     */
    private static final kotlin.enums.EnumEntries ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());
    private final long millis;

    public static kotlin.enums.EnumEntries getEntries() {
        return ENTRIES;
    }

    RepeatInterval(long millis) {
        this.millis = millis;
    }

    public final long getMillis() {
        return this.millis;
    }
}
