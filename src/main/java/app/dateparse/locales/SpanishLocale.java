/*
 * Builds one fixed LocaleTokens table of Spanish date words and hands it out through a singleton.
 * The table covers hoy, mañana and ayer, week phrases, weekday and month names with short forms,
 * and time prefixes and am/pm phrases. It also holds day and week units and a regex for compact
 * times and offsets. It is built once at class initialization and shared by every caller.
 */
package app.dateparse.locales;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

import kotlin.TuplesKt;
import org.threeten.bp.DayOfWeek;
import org.threeten.bp.Month;

/**
 * Holds no state; the table is reached only through INSTANCE.getConfig().
 */
public final class SpanishLocale
{
    /**
     * Assigned before config because static fields initialize in source order. This is fine while
     * the constructor stays empty.
     */
    public static final SpanishLocale INSTANCE = new SpanishLocale();
    private SpanishLocale()
    {
    }

    /**
     * In 2h30ma the second regex branch takes the whole token. 45ma fails the first two branches
     * and is matched by \d+ma before \d+[mhda] could stop at 45m. The strings m, h, d, a and ma
     * repeat those suffixes, with ma being m plus a. mar is both Tuesday's and March's short form,
     * and a is both a time prefix and a regex suffix. Accented and unaccented spellings are listed
     * for mañana, miércoles and sábado.
     */
    private static final LocaleTokens config = new LocaleTokens(
    CollectionsKt.listOf("hoy"), CollectionsKt.listOf("mañana", "manana"), CollectionsKt.listOf("ayer"),
    CollectionsKt.listOf("esta semana"), CollectionsKt.listOf("la próxima semana", "proxima semana", "la semana que viene", "semana próxima"),
    CollectionsKt.listOf("en", "dentro de"),
    MapsKt.mapOf(
    TuplesKt.to(DayOfWeek.MONDAY, CollectionsKt.listOf("lunes", "lun")),
    TuplesKt.to(DayOfWeek.TUESDAY, CollectionsKt.listOf("martes", "mar")),
    TuplesKt.to(DayOfWeek.WEDNESDAY, CollectionsKt.listOf("miércoles", "miercoles", "mié", "mie")),
    TuplesKt.to(DayOfWeek.THURSDAY, CollectionsKt.listOf("jueves", "jue")),
    TuplesKt.to(DayOfWeek.FRIDAY, CollectionsKt.listOf("viernes", "vie")),
    TuplesKt.to(DayOfWeek.SATURDAY, CollectionsKt.listOf("sábado", "sabado", "sáb", "sab")),
    TuplesKt.to(DayOfWeek.SUNDAY, CollectionsKt.listOf("domingo", "dom"))),
    MapsKt.mapOf(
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
    TuplesKt.to(Month.DECEMBER, CollectionsKt.listOf("diciembre", "dic"))),
    CollectionsKt.listOf("a las", "a la", "a"), CollectionsKt.listOf("am", "de la mañana", "de la manana"),
    CollectionsKt.listOf("pm", "de la tarde", "de la noche"), CollectionsKt.listOf("día", "dia", "días", "dias"),
    CollectionsKt.listOf("semana", "semanas"), "por", "\\d{1,2}:\\d{2}|\\d+h(?:\\d+m)?a?|\\d+ma|\\d+[mhda]",
    "m", "h", "d", "a", "ma",
    CollectionsKt.emptyList(), CollectionsKt.listOf(new Character[]{Character.valueOf('/'), Character.valueOf('-'), Character.valueOf('.')}), "",
    "", "es", "Español"
);

    /**
     * Reads the static field through this, so every caller gets the same object.
     */
    public final LocaleTokens getConfig()
    {
        return this.config;
    }
}
