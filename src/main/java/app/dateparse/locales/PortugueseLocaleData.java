/*
 * Supplies the Brazilian Portuguese vocabulary for date parsing as one shared LocaleTokens object,
 * built in the static block and reached through INSTANCE.getRules(). Relative-day keywords,
 * weekday and month maps, AM/PM phrases, day and week units, a duration regex with its unit
 * suffixes and fixed strings are passed to the LocaleTokens constructor positionally. Accented
 * words also appear unaccented ("amanhã" and "amanha", "março" and "marco"), and weekdays have
 * full "-feira" forms, short forms and three-letter abbreviations.
 */
package app.dateparse.locales;

import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

import org.threeten.bp.DayOfWeek;
import org.threeten.bp.Month;

/** Portuguese locale data. */
public final class PortugueseLocaleData {

    /**
     * Created before the static block assigns rules, since static initializers run in textual
     * order; the constructor therefore must not use rules.
     */
    public static final PortugueseLocaleData INSTANCE = new PortugueseLocaleData();

    /**
     * Assigned once below and returned unchanged by every getRules call.
     */
    private static final LocaleTokens rules;

    static {
        // Positional arguments of repeated types must keep the constructor's order. This is one of
        // the files whose "in" prefix list has more than one entry: "em" and "daqui a". Regex
        // branches are tried left to right: "2h15ma" is taken whole by the second; "20ma" fails
        // the first two and is taken by the third; the fourth takes "20m", "4d" or "3a". The unit
        // strings "m", "h", "d", "a" and "ma" are the suffixes the regex accepts, and the time
        // preposition list covers "às", "as", "à" and "a".
        rules = new LocaleTokens(
            // Today
            CollectionsKt.listOf("hoje"),

            // Tomorrow
            CollectionsKt.listOf("amanhã", "amanha"),

            // Yesterday
            CollectionsKt.listOf("ontem"),

            // This week
            CollectionsKt.listOf("esta semana"),

            // Next week
            CollectionsKt.listOf("próxima semana", "proxima semana"),

            // "in" prefix
            CollectionsKt.listOf("em", "daqui a"),

            // Day names
            MapsKt.mapOf(
                TuplesKt.to(DayOfWeek.MONDAY, CollectionsKt.listOf("segunda-feira", "segunda", "seg")),
                TuplesKt.to(DayOfWeek.TUESDAY, CollectionsKt.listOf("terça-feira", "terça", "terca", "ter")),
                TuplesKt.to(DayOfWeek.WEDNESDAY, CollectionsKt.listOf("quarta-feira", "quarta", "qua")),
                TuplesKt.to(DayOfWeek.THURSDAY, CollectionsKt.listOf("quinta-feira", "quinta", "qui")),
                TuplesKt.to(DayOfWeek.FRIDAY, CollectionsKt.listOf("sexta-feira", "sexta", "sex")),
                TuplesKt.to(DayOfWeek.SATURDAY, CollectionsKt.listOf("sábado", "sabado", "sáb", "sab")),
                TuplesKt.to(DayOfWeek.SUNDAY, CollectionsKt.listOf("domingo", "dom"))
            ),

            // Month names
            MapsKt.mapOf(
                TuplesKt.to(Month.JANUARY, CollectionsKt.listOf("janeiro", "jan")),
                TuplesKt.to(Month.FEBRUARY, CollectionsKt.listOf("fevereiro", "fev")),
                TuplesKt.to(Month.MARCH, CollectionsKt.listOf("março", "marco", "mar")),
                TuplesKt.to(Month.APRIL, CollectionsKt.listOf("abril", "abr")),
                TuplesKt.to(Month.MAY, CollectionsKt.listOf("maio", "mai")),
                TuplesKt.to(Month.JUNE, CollectionsKt.listOf("junho", "jun")),
                TuplesKt.to(Month.JULY, CollectionsKt.listOf("julho", "jul")),
                TuplesKt.to(Month.AUGUST, CollectionsKt.listOf("agosto", "ago")),
                TuplesKt.to(Month.SEPTEMBER, CollectionsKt.listOf("setembro", "set")),
                TuplesKt.to(Month.OCTOBER, CollectionsKt.listOf("outubro", "out")),
                TuplesKt.to(Month.NOVEMBER, CollectionsKt.listOf("novembro", "nov")),
                TuplesKt.to(Month.DECEMBER, CollectionsKt.listOf("dezembro", "dez"))
            ),

            // Time preposition
            CollectionsKt.listOf("às", "as", "à", "a"),

            // AM markers
            CollectionsKt.listOf("am", "da manhã"),

            // PM markers
            CollectionsKt.listOf("pm", "da tarde", "da noite"),

            // Day unit
            CollectionsKt.listOf("dia", "dias"),

            // Week unit
            CollectionsKt.listOf("semana", "semanas"),

            // Duration prefix
            "por",

            // Duration regex
            "\\d{1,2}:\\d{2}|\\d+h(?:\\d+m)?a?|\\d+ma|\\d+[mhda]",

            // Duration units
            "m",   // minutes
            "h",   // hours
            "d",   // days
            "a",   // ago
            "ma",  // minutes ago

            // No ordinal suffixes in Portuguese
            CollectionsKt.emptyList(),

            // Date separators
            CollectionsKt.listOf('/', '-', '.'),

            // No hour suffix
            "",

            // No day-of-month suffix
            "",

            // Language tag
            "pt-BR",

            // Display name
            "Português"
        );
    }

    /**
     * Private, so INSTANCE is the only instance this code creates.
     */
    private PortugueseLocaleData() {}

    /**
     * Returns the shared static rules object instead of building a new one.
     */
    public LocaleTokens getRules() {
        return rules;
    }
}
