/*
 * Supplies the English vocabulary for date parsing as one shared LocaleTokens object, built when
 * the class initializes and reached through INSTANCE.getRules(). The field initializer passes
 * relative-day keywords, weekday and month names with their abbreviations, AM/PM markers, day and
 * week units, a duration regex with its unit letters, ordinal suffixes, separators and fixed
 * strings to the LocaleTokens constructor in a fixed positional order.
 */
package app.dateparse.locales;

import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

import org.threeten.bp.DayOfWeek;
import org.threeten.bp.Month;

/** English locale data. */
public final class EnglishLocaleData {

    /**
     * Static initializers run top to bottom, so this instance exists before rules below is
     * assigned; that causes no trouble only because the constructor is empty.
     */
    public static final EnglishLocaleData INSTANCE = new EnglishLocaleData();

    /**
     * Arguments are positional and many share a type, so reordering two of them compiles yet
     * misfiles tokens. Regex branches are tried left to right: "10:30" is taken by the first;
     * "1h15mb" by the second, whose optional minute part and trailing "b" absorb the rest; "45mb"
     * fails the first two and is taken whole by the third, so the fourth only sees single-letter
     * forms like "45m" or "3d". The unit strings "m", "h", "d", "b" and "mb" that follow are
     * exactly the suffixes the regex accepts. This is one of the files whose ordinal-suffix list
     * is non-empty.
     */
    private static final LocaleTokens rules = new LocaleTokens(
            // Today
            CollectionsKt.listOf("today"),

            // Tomorrow
            CollectionsKt.listOf("tomorrow", "tmrw", "tom"),

            // Yesterday
            CollectionsKt.listOf("yesterday"),

            // This week
            CollectionsKt.listOf("this week"),

            // Next week
            CollectionsKt.listOf("next week"),

            // "in" prefix
            CollectionsKt.listOf("in"),

            // Day names
            MapsKt.mapOf(
                TuplesKt.to(DayOfWeek.MONDAY, CollectionsKt.listOf("monday", "mon")),
                TuplesKt.to(DayOfWeek.TUESDAY, CollectionsKt.listOf("tuesday", "tue", "tues")),
                TuplesKt.to(DayOfWeek.WEDNESDAY, CollectionsKt.listOf("wednesday", "wed")),
                TuplesKt.to(DayOfWeek.THURSDAY, CollectionsKt.listOf("thursday", "thu", "thur", "thurs")),
                TuplesKt.to(DayOfWeek.FRIDAY, CollectionsKt.listOf("friday", "fri")),
                TuplesKt.to(DayOfWeek.SATURDAY, CollectionsKt.listOf("saturday", "sat")),
                TuplesKt.to(DayOfWeek.SUNDAY, CollectionsKt.listOf("sunday", "sun"))
            ),

            // Month names
            MapsKt.mapOf(
                TuplesKt.to(Month.JANUARY, CollectionsKt.listOf("january", "jan")),
                TuplesKt.to(Month.FEBRUARY, CollectionsKt.listOf("february", "feb")),
                TuplesKt.to(Month.MARCH, CollectionsKt.listOf("march", "mar")),
                TuplesKt.to(Month.APRIL, CollectionsKt.listOf("april", "apr")),
                TuplesKt.to(Month.MAY, CollectionsKt.listOf("may")),
                TuplesKt.to(Month.JUNE, CollectionsKt.listOf("june", "jun")),
                TuplesKt.to(Month.JULY, CollectionsKt.listOf("july", "jul")),
                TuplesKt.to(Month.AUGUST, CollectionsKt.listOf("august", "aug")),
                TuplesKt.to(Month.SEPTEMBER, CollectionsKt.listOf("september", "sep", "sept")),
                TuplesKt.to(Month.OCTOBER, CollectionsKt.listOf("october", "oct")),
                TuplesKt.to(Month.NOVEMBER, CollectionsKt.listOf("november", "nov")),
                TuplesKt.to(Month.DECEMBER, CollectionsKt.listOf("december", "dec"))
            ),

            // Time preposition
            CollectionsKt.listOf("at"),

            // AM markers
            CollectionsKt.listOf("am", "a.m.", "a.m"),

            // PM markers
            CollectionsKt.listOf("pm", "p.m.", "p.m"),

            // Day unit
            CollectionsKt.listOf("day", "days"),

            // Week unit
            CollectionsKt.listOf("week", "weeks"),

            // Duration prefix
            "for",

            // Duration regex
            "\\d{1,2}:\\d{2}|\\d+h(?:\\d+m)?b?|\\d+mb|\\d+[mhdb]",

            // Duration units
            "m",    // minutes
            "h",    // hours
            "d",    // days
            "b",    // ago
            "mb",   // minutes ago

            // Ordinal suffixes
            CollectionsKt.listOf("st", "nd", "rd", "th"),

            // Date separators
            CollectionsKt.listOf('/', '-', '.'),

            // No hour suffix
            "",

            // No day-of-month suffix
            "",

            // Language tag
            "en",

            // Display name
            "English"
    );

    /**
     * Private, so INSTANCE is the only instance this code creates.
     */
    private EnglishLocaleData() {}

    /**
     * Returns the single static rules object, so every caller gets the same LocaleTokens instance.
     */
    public LocaleTokens getRules() {
        return rules;
    }
}
