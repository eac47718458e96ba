/*
 * Supplies the Japanese vocabulary for date parsing as one shared LocaleTokens object, built in
 * the static block and reached through INSTANCE.getRules(). Relative-day keywords in kanji and
 * kana, weekday and month maps, AM/PM markers, day and week units, a duration regex with its unit
 * suffixes and fixed strings are passed to the LocaleTokens constructor positionally. Months are
 * listed in both Arabic-digit and kanji-numeral forms.
 */
package app.dateparse.locales;

import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

import org.threeten.bp.DayOfWeek;
import org.threeten.bp.Month;

/** Japanese locale data. */
public final class JapaneseLocaleData {

    /**
     * Exists before rules is assigned, because static initializers run in textual order; the
     * constructor must stay free of any use of rules.
     */
    public static final JapaneseLocaleData INSTANCE = new JapaneseLocaleData();

    /**
     * Assigned once in the static block and shared by every caller of getRules.
     */
    private static final LocaleTokens rules;

    static {
        // Arguments are positional and many share a type, so their order must match the
        // constructor. Regex branches are tried left to right: "1時間30分前" is taken whole by the
        // second; "10分前" fails the first two and is taken by the third; the fourth takes "10分",
        // "3日" or "2前". The character "日" serves as Sunday's short form, a day unit, the days
        // duration unit and the day-of-month suffix. The time-preposition list holds "に" and an
        // empty string.
        rules = new LocaleTokens(
            // Today
            CollectionsKt.listOf("今日", "きょう"),

            // Tomorrow
            CollectionsKt.listOf("明日", "あした"),

            // Yesterday
            CollectionsKt.listOf("昨日", "きのう"),

            // This week
            CollectionsKt.listOf("今週", "こんしゅう"),

            // Next week
            CollectionsKt.listOf("来週", "らいしゅう"),

            // "in" prefix (none for Japanese)
            CollectionsKt.listOf(""),

            // Day names
            MapsKt.mapOf(
                TuplesKt.to(DayOfWeek.MONDAY, CollectionsKt.listOf("月曜日", "月")),
                TuplesKt.to(DayOfWeek.TUESDAY, CollectionsKt.listOf("火曜日", "火")),
                TuplesKt.to(DayOfWeek.WEDNESDAY, CollectionsKt.listOf("水曜日", "水")),
                TuplesKt.to(DayOfWeek.THURSDAY, CollectionsKt.listOf("木曜日", "木")),
                TuplesKt.to(DayOfWeek.FRIDAY, CollectionsKt.listOf("金曜日", "金")),
                TuplesKt.to(DayOfWeek.SATURDAY, CollectionsKt.listOf("土曜日", "土")),
                TuplesKt.to(DayOfWeek.SUNDAY, CollectionsKt.listOf("日曜日", "日"))
            ),

            // Month names
            MapsKt.mapOf(
                TuplesKt.to(Month.JANUARY, CollectionsKt.listOf("1月", "一月")),
                TuplesKt.to(Month.FEBRUARY, CollectionsKt.listOf("2月", "二月")),
                TuplesKt.to(Month.MARCH, CollectionsKt.listOf("3月", "三月")),
                TuplesKt.to(Month.APRIL, CollectionsKt.listOf("4月", "四月")),
                TuplesKt.to(Month.MAY, CollectionsKt.listOf("5月", "五月")),
                TuplesKt.to(Month.JUNE, CollectionsKt.listOf("6月", "六月")),
                TuplesKt.to(Month.JULY, CollectionsKt.listOf("7月", "七月")),
                TuplesKt.to(Month.AUGUST, CollectionsKt.listOf("8月", "八月")),
                TuplesKt.to(Month.SEPTEMBER, CollectionsKt.listOf("9月", "九月")),
                TuplesKt.to(Month.OCTOBER, CollectionsKt.listOf("10月", "十月")),
                TuplesKt.to(Month.NOVEMBER, CollectionsKt.listOf("11月", "十一月")),
                TuplesKt.to(Month.DECEMBER, CollectionsKt.listOf("12月", "十二月"))
            ),

            // Time preposition
            CollectionsKt.listOf("に", ""),

            // AM markers
            CollectionsKt.listOf("午前", "am"),

            // PM markers
            CollectionsKt.listOf("午後", "pm"),

            // Day unit
            CollectionsKt.listOf("日", "日間"),

            // Week unit
            CollectionsKt.listOf("週", "週間"),

            // Duration prefix (none for Japanese)
            "",

            // Duration regex
            "\\d{1,2}:\\d{2}|\\d+時間(?:\\d+分)?前?|\\d+分前|\\d+[分日前]",

            // Duration units
            "分",    // minutes
            "時間",  // hours
            "日",    // days
            "前",     // ago
            "分前",  // minutes ago

            // No ordinal suffixes in Japanese
            CollectionsKt.emptyList(),

            // Date separators
            CollectionsKt.listOf('/', '-', '.'),

            // No hour suffix
            "",

            // Day-of-month suffix
            "日",

            // Language tag
            "ja",

            // Display name
            "日本語"
        );
    }

    /**
     * Private, so INSTANCE is the only instance this code creates.
     */
    private JapaneseLocaleData() {}

    /**
     * Returns the single static rules object; every call yields the same instance.
     */
    public LocaleTokens getRules() {
        return rules;
    }
}
