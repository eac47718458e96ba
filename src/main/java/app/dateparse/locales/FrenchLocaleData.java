/*
 * Supplies the French vocabulary for date parsing as one shared LocaleTokens object, built once in
 * the static block and reached through INSTANCE.getRules(). Relative-day keywords, weekday and
 * month maps, AM/PM phrases, day and week units, a duration regex with its unit suffixes and fixed
 * strings are passed to the LocaleTokens constructor positionally. Many words appear both with and
 * without accents or apostrophes, so unaccented input still has a listed form.
 */
package app.dateparse.locales;

import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

import org.threeten.bp.DayOfWeek;
import org.threeten.bp.Month;

/** French locale data. */
public final class FrenchLocaleData {

    /**
     * Created before the static block runs, because static initializers execute in textual order;
     * the constructor must therefore not read rules, which is still null at that point.
     */
    public static final FrenchLocaleData INSTANCE = new FrenchLocaleData();

    /**
     * Assigned once in the static block and never replaced, so all callers share it.
     */
    private static final LocaleTokens rules;

    static {
        // Arguments are positional and many share a type, so their order must match the
        // constructor exactly. Regex branches are tried left to right: "2h30mav" is taken whole by
        // the second branch; "3av" by the third; "5mav" fails the third, because "av" must follow
        // the digits directly, and is taken by the fourth; the fifth handles "5m", "2h" or "4j".
        // The unit strings "m", "h", "j", "av" and "mav" are the suffixes the regex accepts.
        // Tuesday's abbreviation "mar" sits in the weekday map, while March lists only "mars".
        rules = new LocaleTokens(
            // Today
            CollectionsKt.listOf("aujourd'hui", "aujourdhui"),

            // Tomorrow
            CollectionsKt.listOf("demain"),

            // Yesterday
            CollectionsKt.listOf("hier"),

            // This week
            CollectionsKt.listOf("cette semaine"),

            // Next week
            CollectionsKt.listOf("la semaine prochaine", "semaine prochaine", "prochaine semaine"),

            // "in" prefix
            CollectionsKt.listOf("dans"),

            // Day names
            MapsKt.mapOf(
                TuplesKt.to(DayOfWeek.MONDAY, CollectionsKt.listOf("lundi", "lun")),
                TuplesKt.to(DayOfWeek.TUESDAY, CollectionsKt.listOf("mardi", "mar")),
                TuplesKt.to(DayOfWeek.WEDNESDAY, CollectionsKt.listOf("mercredi", "mer")),
                TuplesKt.to(DayOfWeek.THURSDAY, CollectionsKt.listOf("jeudi", "jeu")),
                TuplesKt.to(DayOfWeek.FRIDAY, CollectionsKt.listOf("vendredi", "ven")),
                TuplesKt.to(DayOfWeek.SATURDAY, CollectionsKt.listOf("samedi", "sam")),
                TuplesKt.to(DayOfWeek.SUNDAY, CollectionsKt.listOf("dimanche", "dim"))
            ),

            // Month names
            MapsKt.mapOf(
                TuplesKt.to(Month.JANUARY, CollectionsKt.listOf("janvier", "jan")),
                TuplesKt.to(Month.FEBRUARY, CollectionsKt.listOf("février", "fevrier", "fév", "fev")),
                TuplesKt.to(Month.MARCH, CollectionsKt.listOf("mars")),
                TuplesKt.to(Month.APRIL, CollectionsKt.listOf("avril", "avr")),
                TuplesKt.to(Month.MAY, CollectionsKt.listOf("mai")),
                TuplesKt.to(Month.JUNE, CollectionsKt.listOf("juin")),
                TuplesKt.to(Month.JULY, CollectionsKt.listOf("juillet", "juil")),
                TuplesKt.to(Month.AUGUST, CollectionsKt.listOf("août", "aout")),
                TuplesKt.to(Month.SEPTEMBER, CollectionsKt.listOf("septembre", "sep")),
                TuplesKt.to(Month.OCTOBER, CollectionsKt.listOf("octobre", "oct")),
                TuplesKt.to(Month.NOVEMBER, CollectionsKt.listOf("novembre", "nov")),
                TuplesKt.to(Month.DECEMBER, CollectionsKt.listOf("décembre", "decembre", "déc", "dec"))
            ),

            // Time preposition
            CollectionsKt.listOf("à", "a"),

            // AM markers
            CollectionsKt.listOf("am", "du matin"),

            // PM markers
            CollectionsKt.listOf("pm", "de l'après-midi", "de l'apres-midi", "du soir"),

            // Day unit
            CollectionsKt.listOf("jour", "jours"),

            // Week unit
            CollectionsKt.listOf("semaine", "semaines"),

            // Duration prefix
            "pour",

            // Duration regex
            "\\d{1,2}:\\d{2}|\\d+h(?:\\d+m)?(?:av)?|\\d+av|\\d+mav|\\d+[mhj]",

            // Duration units
            "m",    // minutes
            "h",    // hours
            "j",    // days
            "av",   // ago
            "mav",  // minutes ago

            // No ordinal suffixes
            CollectionsKt.emptyList(),

            // Date separators
            CollectionsKt.listOf('/', '-', '.'),

            // No hour suffix
            "",

            // No day-of-month suffix
            "",

            // Language tag
            "fr",

            // Display name
            "Français"
        );
    }

    /**
     * Private, so INSTANCE is the only instance this code creates.
     */
    private FrenchLocaleData() {}

    /**
     * Hands back the shared static rules object; repeated calls return the same instance.
     */
    public LocaleTokens getRules() {
        return rules;
    }
}
