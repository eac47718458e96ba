/*
 * Supplies the German vocabulary for date parsing as one shared LocaleTokens object, built in the
 * static block and reached through INSTANCE.getRules(). Relative-day keywords, weekday and month
 * maps, AM/PM words, day and week units, a duration regex with its unit suffixes, date separators
 * and an hour suffix are passed to the LocaleTokens constructor positionally. Umlaut words also
 * appear in an ae/oe spelling, such as "nächste" and "naechste".
 */
package app.dateparse.locales;

import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

import org.threeten.bp.DayOfWeek;
import org.threeten.bp.Month;

/** German locale data. */
public final class GermanLocaleData {

    /**
     * Built before rules is assigned, since static initializers run in textual order; keeping the
     * constructor empty avoids reading a null rules.
     */
    public static final GermanLocaleData INSTANCE = new GermanLocaleData();

    /**
     * Assigned once in the static block below; every getRules call returns this same object.
     */
    private static final LocaleTokens rules;

    static {
        // Positional arguments of repeated types must keep the constructor's order. The hours unit
        // is the three-letter "std", so regex branches are tried left to right: "2std30mv" is
        // taken whole by the second; "15mv" fails the first two and is taken by the third; the
        // fourth takes one-letter forms such as "10m", "3t" or "2v", and has no hour letter. "uhr"
        // appears in both the AM and PM lists and is also the hour suffix. The separator list puts
        // '.' first, unlike the other locale files.
        rules = new LocaleTokens(
            // Today
            CollectionsKt.listOf("heute"),

            // Tomorrow
            CollectionsKt.listOf("morgen"),

            // Yesterday
            CollectionsKt.listOf("gestern"),

            // This week
            CollectionsKt.listOf("diese woche"),

            // Next week
            CollectionsKt.listOf("nächste woche", "naechste woche"),

            // "in" prefix
            CollectionsKt.listOf("in"),

            // Day names
            MapsKt.mapOf(
                TuplesKt.to(DayOfWeek.MONDAY, CollectionsKt.listOf("montag", "mo")),
                TuplesKt.to(DayOfWeek.TUESDAY, CollectionsKt.listOf("dienstag", "di")),
                TuplesKt.to(DayOfWeek.WEDNESDAY, CollectionsKt.listOf("mittwoch", "mi")),
                TuplesKt.to(DayOfWeek.THURSDAY, CollectionsKt.listOf("donnerstag", "do")),
                TuplesKt.to(DayOfWeek.FRIDAY, CollectionsKt.listOf("freitag", "fr")),
                TuplesKt.to(DayOfWeek.SATURDAY, CollectionsKt.listOf("samstag", "sa")),
                TuplesKt.to(DayOfWeek.SUNDAY, CollectionsKt.listOf("sonntag", "so"))
            ),

            // Month names
            MapsKt.mapOf(
                TuplesKt.to(Month.JANUARY, CollectionsKt.listOf("januar", "jan")),
                TuplesKt.to(Month.FEBRUARY, CollectionsKt.listOf("februar", "feb")),
                TuplesKt.to(Month.MARCH, CollectionsKt.listOf("märz", "maerz", "mar")),
                TuplesKt.to(Month.APRIL, CollectionsKt.listOf("april", "apr")),
                TuplesKt.to(Month.MAY, CollectionsKt.listOf("mai")),
                TuplesKt.to(Month.JUNE, CollectionsKt.listOf("juni", "jun")),
                TuplesKt.to(Month.JULY, CollectionsKt.listOf("juli", "jul")),
                TuplesKt.to(Month.AUGUST, CollectionsKt.listOf("august", "aug")),
                TuplesKt.to(Month.SEPTEMBER, CollectionsKt.listOf("september", "sep")),
                TuplesKt.to(Month.OCTOBER, CollectionsKt.listOf("oktober", "okt")),
                TuplesKt.to(Month.NOVEMBER, CollectionsKt.listOf("november", "nov")),
                TuplesKt.to(Month.DECEMBER, CollectionsKt.listOf("dezember", "dez"))
            ),

            // Time preposition
            CollectionsKt.listOf("um"),

            // AM markers
            CollectionsKt.listOf("uhr", "vormittags"),

            // PM markers
            CollectionsKt.listOf("uhr", "nachmittags"),

            // Day unit
            CollectionsKt.listOf("tag", "tage", "tagen"),

            // Week unit
            CollectionsKt.listOf("woche", "wochen"),

            // Duration prefix
            "für",

            // Duration regex
            "\\d{1,2}:\\d{2}|\\d+std(?:\\d+m)?v?|\\d+mv|\\d+[mtv]",

            // Duration units
            "m",    // minutes
            "std",  // hours
            "t",    // days
            "v",    // ago
            "mv",   // minutes ago

            // No ordinal suffixes in German
            CollectionsKt.emptyList(),

            // Date separators
            CollectionsKt.listOf('.', '/', '-'),

            // Hour suffix
            "uhr",

            // No day-of-month suffix
            "",

            // Language tag
            "de",

            // Display name
            "Deutsch"
        );
    }

    /**
     * Private, so INSTANCE is the only instance this code creates.
     */
    private GermanLocaleData() {}

    /**
     * Returns the shared static rules object rather than a fresh one.
     */
    public LocaleTokens getRules() {
        return rules;
    }
}
