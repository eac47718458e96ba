/*
 * Builds one Spanish set of date words and patterns when the class loads, and exposes it through
 * getConfig on the INSTANCE singleton. The static block first builds the weekday and month maps.
 * It then passes them, with phrase lists, a relative-time pattern and that pattern's unit strings,
 * by position to the LocaleTokens constructor, so the argument order is fixed by that
 * constructor's signature.
 */
package app.datetime.locale;

import java.time.DayOfWeek;
import java.time.Month;
import java.util.Map;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

import kotlin.TuplesKt;

public final class SpanishDateConfig {

    public static final SpanishDateConfig INSTANCE;
    private static final LocaleTokens config;

    /**
     * The constructor is private, so INSTANCE is the only object the class itself creates.
     */
    private SpanishDateConfig() {
    }

    static {
        INSTANCE = new SpanishDateConfig();
        // Accented and unaccented spellings sit side by side, such as miércoles and miercoles,
        // each followed by a short form. Kotlin's mapOf keeps the Monday to Sunday order when
        // iterated.
        Map map = MapsKt.mapOf(
            TuplesKt.to(DayOfWeek.MONDAY, CollectionsKt.listOf("lunes", "lun")),
            TuplesKt.to(DayOfWeek.TUESDAY, CollectionsKt.listOf("martes", "mar")),
            TuplesKt.to(DayOfWeek.WEDNESDAY, CollectionsKt.listOf("miércoles", "miercoles", "mié", "mie")),
            TuplesKt.to(DayOfWeek.THURSDAY, CollectionsKt.listOf("jueves", "jue")),
            TuplesKt.to(DayOfWeek.FRIDAY, CollectionsKt.listOf("viernes", "vie")),
            TuplesKt.to(DayOfWeek.SATURDAY, CollectionsKt.listOf("sábado", "sabado", "sáb", "sab")),
            TuplesKt.to(DayOfWeek.SUNDAY, CollectionsKt.listOf("domingo", "dom"))
        );
        // Each month has its full name followed by a three-letter form.
        Map map2 = MapsKt.mapOf(
            TuplesKt.to(Month.JANUARY, CollectionsKt.listOf("enero", "ene")),
            TuplesKt.to(Month.FEBRUARY, CollectionsKt.listOf("febrero", "feb")),
            TuplesKt.to(Month.MARCH, CollectionsKt.listOf("marzo", "mar")),
            TuplesKt.to(Month.APRIL, CollectionsKt.listOf("abril", "abr")),
            TuplesKt.to(Month.MAY, CollectionsKt.listOf("mayo", "may")),
            TuplesKt.to(Month.JUNE, CollectionsKt.listOf("junio", "jun")),
            TuplesKt.to(Month.JULY, CollectionsKt.listOf("julio", "jul")),
            TuplesKt.to(Month.AUGUST, CollectionsKt.listOf("agosto", "ago")),
            TuplesKt.to(Month.SEPTEMBER, CollectionsKt.listOf("septiembre", "sep")),
            TuplesKt.to(Month.OCTOBER, CollectionsKt.listOf("octubre", "oct")),
            TuplesKt.to(Month.NOVEMBER, CollectionsKt.listOf("noviembre", "nov")),
            TuplesKt.to(Month.DECEMBER, CollectionsKt.listOf("diciembre", "dic"))
        );
        // The tomorrow list carries mañana and manana, and the morning list does the same with de
        // la mañana. In the pattern, 2h30ma matches the second branch through the optional m and
        // a. 20ma is taken whole by \d+ma before the last branch could stop at 20m. The strings m,
        // h, d, a and ma repeat the units written in the pattern.
        config = new LocaleTokens(
            CollectionsKt.listOf("hoy"),
            CollectionsKt.listOf("mañana", "manana"),
            CollectionsKt.listOf("ayer"),
            CollectionsKt.listOf("esta semana"),
            CollectionsKt.listOf("la próxima semana", "proxima semana", "la semana que viene", "semana próxima"),
            CollectionsKt.listOf("en", "dentro de"),
            map,
            map2,
            CollectionsKt.listOf("a las", "a la", "a"),
            CollectionsKt.listOf("am", "de la mañana", "de la manana"),
            CollectionsKt.listOf("pm", "de la tarde", "de la noche"),
            CollectionsKt.listOf("día", "dia", "días", "dias"),
            CollectionsKt.listOf("semana", "semanas"),
            "por",
            "\\d{1,2}:\\d{2}|\\d+h(?:\\d+m)?a?|\\d+ma|\\d+[mhda]",
            "m",
            "h",
            "d",
            "a",
            "ma",
            CollectionsKt.emptyList(),
            CollectionsKt.listOf('/', '-', '.'),
            CollectionsKt.listOf(':'),
            "",
            "",
            "es",
            "Español"
        );
    }

    /**
     * Returns the object built in the static initializer, unchanged between calls.
     */
    public final LocaleTokens getConfig() {
        return config;
    }
}
