/*
 * Supplies the Simplified Chinese vocabulary for date parsing as one shared LocaleTokens object,
 * built once when the class initializes and handed out through INSTANCE.getRules(). The static
 * block builds rules by passing relative-day keywords, weekday and month maps, AM/PM markers, day
 * and week units, a duration regex with its unit suffixes, and fixed suffix strings to the
 * LocaleTokens constructor in a fixed positional order.
 */
package app.dateparse.locales;

import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

import org.threeten.bp.DayOfWeek;
import org.threeten.bp.Month;

/** Simplified Chinese locale data. */
public final class ChineseLocaleData {

    /**
     * Static initializers run in textual order, so INSTANCE is created before the static block
     * assigns rules; the empty constructor reads nothing, but a constructor that touched rules
     * would see null.
     */
    public static final ChineseLocaleData INSTANCE = new ChineseLocaleData();

    /**
     * Assigned exactly once in the static block below and never replaced, so every caller of
     * getRules shares this one object.
     */
    private static final LocaleTokens rules;

    static {
        // Arguments are positional and many share a type, so swapping two lists or two strings
        // still compiles but files tokens under the wrong meaning. The "in" prefix and
        // time-preposition slots hold a one-element list containing an empty string, while the
        // ordinal slot is an empty list. Regex branches are tried left to right: "2小时30分钟前" has no
        // colon, so the second branch takes it whole; "5分钟前" fails the first two and the third
        // takes it whole; the fourth catches "5分钟" or "3天". The five unit strings after the regex
        // are the suffixes it accepts.
        rules = new LocaleTokens(
            // Today
            CollectionsKt.listOf("今天"),

            // Tomorrow
            CollectionsKt.listOf("明天"),

            // Yesterday
            CollectionsKt.listOf("昨天"),

            // This week
            CollectionsKt.listOf("本周", "这周", "这个周", "这个星期"),

            // Next week
            CollectionsKt.listOf("下周", "下星期", "下个周", "下个星期"),

            // "in" prefix (none for Chinese)
            CollectionsKt.listOf(""),

            // Day names
            MapsKt.mapOf(
                TuplesKt.to(DayOfWeek.MONDAY, CollectionsKt.listOf("星期一", "周一", "一")),
                TuplesKt.to(DayOfWeek.TUESDAY, CollectionsKt.listOf("星期二", "周二", "二")),
                TuplesKt.to(DayOfWeek.WEDNESDAY, CollectionsKt.listOf("星期三", "周三", "三")),
                TuplesKt.to(DayOfWeek.THURSDAY, CollectionsKt.listOf("星期四", "周四", "四")),
                TuplesKt.to(DayOfWeek.FRIDAY, CollectionsKt.listOf("星期五", "周五", "五")),
                TuplesKt.to(DayOfWeek.SATURDAY, CollectionsKt.listOf("星期六", "周六", "六")),
                TuplesKt.to(DayOfWeek.SUNDAY, CollectionsKt.listOf("星期日", "星期天", "周日", "日"))
            ),

            // Month names
            MapsKt.mapOf(
                TuplesKt.to(Month.JANUARY, CollectionsKt.listOf("1月")),
                TuplesKt.to(Month.FEBRUARY, CollectionsKt.listOf("2月")),
                TuplesKt.to(Month.MARCH, CollectionsKt.listOf("3月")),
                TuplesKt.to(Month.APRIL, CollectionsKt.listOf("4月")),
                TuplesKt.to(Month.MAY, CollectionsKt.listOf("5月")),
                TuplesKt.to(Month.JUNE, CollectionsKt.listOf("6月")),
                TuplesKt.to(Month.JULY, CollectionsKt.listOf("7月")),
                TuplesKt.to(Month.AUGUST, CollectionsKt.listOf("8月")),
                TuplesKt.to(Month.SEPTEMBER, CollectionsKt.listOf("9月")),
                TuplesKt.to(Month.OCTOBER, CollectionsKt.listOf("10月")),
                TuplesKt.to(Month.NOVEMBER, CollectionsKt.listOf("11月")),
                TuplesKt.to(Month.DECEMBER, CollectionsKt.listOf("12月"))
            ),

            // Time preposition (none for Chinese)
            CollectionsKt.listOf(""),

            // AM markers
            CollectionsKt.listOf("上午", "am"),

            // PM markers
            CollectionsKt.listOf("下午", "pm"),

            // Day unit
            CollectionsKt.listOf("天"),

            // Week unit
            CollectionsKt.listOf("周", "星期"),

            // Duration prefix (none for Chinese)
            "",

            // Duration regex
            "\\d{1,2}:\\d{2}|\\d+小时(?:\\d+分钟)?前?|\\d+分钟前|\\d+(?:分钟|天|前)",

            // Duration units
            "分钟",  // minutes
            "小时",  // hours
            "天",    // days
            "前",     // ago
            "分钟前",  // minutes ago

            // No ordinal suffixes in Chinese
            CollectionsKt.emptyList(),

            // Date separators
            CollectionsKt.listOf('/', '-', '.'),

            // No hour suffix
            "",

            // Day-of-month suffix
            "日",

            // Language tag
            "zh-Hans",

            // Display name
            "简体中文"
        );
    }

    /**
     * Private, so INSTANCE is the only instance this code creates.
     */
    private ChineseLocaleData() {}

    /**
     * Returns the static rules object instead of building a new one, so repeated calls yield the
     * same LocaleTokens, non-null once class initialization has finished.
     */
    public LocaleTokens getRules() {
        return rules;
    }
}
