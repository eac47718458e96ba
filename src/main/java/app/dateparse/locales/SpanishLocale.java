package app.dateparse.locales;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

import calendar.DayOfWeek;
import calendar.Month;
import tuples.NavPairs;

/**
 * Token set for Spanish, passed to LocaleTokens by position, so a moved or dropped argument shifts
 * later values into the wrong slots. Pattern branches are tried left to right: "2h30ma" matches
 * whole through the first branch, and "45ma" matches through "\d+ma" before "\d+[mhda]" could stop
 * at "45m". The letters "m", "h", "d", "a", "ma" after the pattern mirror its suffixes and must
 * change with it.
 */
public final class SpanishLocale
{
    /**
     * Static fields initialize in source order, so INSTANCE is built while config is still null;
     * the constructor must not read config.
     */
    public static final SpanishLocale INSTANCE = new SpanishLocale();
    /**
     * Private so that INSTANCE stays the only instance.
     */
    private SpanishLocale()
    {
    }

    // the last two arguments are the default-argument mask and marker
    private static final LocaleTokens config = new LocaleTokens(
    CollectionsKt.listOf("hoy"), CollectionsKt.listOf("mañana", "manana"), CollectionsKt.listOf("ayer"),
    CollectionsKt.listOf("esta semana"), CollectionsKt.listOf("la próxima semana", "proxima semana", "la semana que viene", "semana próxima"),
    CollectionsKt.listOf("en", "dentro de"),
    MapsKt.mapOf(
    NavPairs.of(DayOfWeek.MONDAY, CollectionsKt.listOf("lunes", "lun")),
    NavPairs.of(DayOfWeek.TUESDAY, CollectionsKt.listOf("martes", "mar")),
    NavPairs.of(DayOfWeek.WEDNESDAY, CollectionsKt.listOf("miércoles", "miercoles", "mié", "mie")),
    NavPairs.of(DayOfWeek.THURSDAY, CollectionsKt.listOf("jueves", "jue")),
    NavPairs.of(DayOfWeek.FRIDAY, CollectionsKt.listOf("viernes", "vie")),
    NavPairs.of(DayOfWeek.SATURDAY, CollectionsKt.listOf("sábado", "sabado", "sáb", "sab")),
    NavPairs.of(DayOfWeek.SUNDAY, CollectionsKt.listOf("domingo", "dom"))),
    MapsKt.mapOf(
    NavPairs.of(Month.JANUARY, CollectionsKt.listOf("enero", "ene")),
    NavPairs.of(Month.FEBRUARY, CollectionsKt.listOf("febrero", "feb")),
    NavPairs.of(Month.MARCH, CollectionsKt.listOf("marzo", "mar")),
    NavPairs.of(Month.APRIL, CollectionsKt.listOf("abril", "abr")),
    NavPairs.of(Month.MAY, CollectionsKt.listOf("mayo", "may")),
    NavPairs.of(Month.JUNE, CollectionsKt.listOf("junio", "jun")),
    NavPairs.of(Month.JULY, CollectionsKt.listOf("julio", "jul")),
    NavPairs.of(Month.AUGUST, CollectionsKt.listOf("agosto", "ago")),
    NavPairs.of(Month.SEPTEMBER, CollectionsKt.listOf("septiembre", "sep")),
    NavPairs.of(Month.OCTOBER, CollectionsKt.listOf("octubre", "oct")),
    NavPairs.of(Month.NOVEMBER, CollectionsKt.listOf("noviembre", "nov")),
    NavPairs.of(Month.DECEMBER, CollectionsKt.listOf("diciembre", "dic"))),
    CollectionsKt.listOf("a las", "a la", "a"), CollectionsKt.listOf("am", "de la mañana", "de la manana"),
    CollectionsKt.listOf("pm", "de la tarde", "de la noche"), CollectionsKt.listOf("día", "dia", "días", "dias"),
    CollectionsKt.listOf("semana", "semanas"), "por", "\\d{1,2}:\\d{2}|\\d+h(?:\\d+m)?a?|\\d+ma|\\d+[mhda]",
    "m", "h", "d", "a", "ma",
    null, CollectionsKt.listOf(new Character[]{Character.valueOf('/'), Character.valueOf('-'), Character.valueOf('.')}), null,
    null, "es", "Español", 13631488, null
);

    /**
     * Returns the one LocaleTokens built at class load; every caller gets that same object.
     */
    public final LocaleTokens getConfig()
    {
        return this.config;
    }
}
