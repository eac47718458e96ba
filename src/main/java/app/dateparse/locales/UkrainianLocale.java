/*
 * Builds one fixed LocaleTokens table of Cyrillic words and serves it through a singleton, tagged
 * uk. The words are written as Unicode escapes and are grouped into plain lists plus maps keyed by
 * DayOfWeek and Month. A regular expression recognizes compact clock times and numeric offsets.
 * The table is built once when the class initializes, and getConfig returns that same object to
 * every caller.
 */
package app.dateparse.locales;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

import kotlin.TuplesKt;
import org.threeten.bp.DayOfWeek;
import org.threeten.bp.Month;

/**
 * Holds no state of its own, so callers use INSTANCE.getConfig().
 */
public final class UkrainianLocale
{
    /**
     * Created before config is assigned, as static fields initialize in source order. That is safe
     * to rely on only while the constructor stays empty and reads no fields.
     */
    public static final UkrainianLocale INSTANCE = new UkrainianLocale();
    private UkrainianLocale()
    {
    }

    private static final LocaleTokens config = new LocaleTokens(
    CollectionsKt.listOf("\u0441\u044c\u043e\u0433\u043e\u0434\u043d\u0456"), CollectionsKt.listOf("\u0437\u0430\u0432\u0442\u0440\u0430"), CollectionsKt.listOf("\u0432\u0447\u043e\u0440\u0430"),
    CollectionsKt.listOf("\u0446\u044c\u043e\u0433\u043e \u0442\u0438\u0436\u043d\u044f", "\u0446\u0435\u0439 \u0442\u0438\u0436\u0434\u0435\u043d\u044c", "\u0446\u044e \u0442\u0438\u0436\u043d\u044f", "\u0446\u0435 \u0442\u0438\u0436\u043d\u044f"),
    CollectionsKt.listOf("\u043d\u0430\u0441\u0442\u0443\u043f\u043d\u043e\u0433\u043e \u0442\u0438\u0436\u043d\u044f", "\u043d\u0430\u0441\u0442\u0443\u043f\u043d\u0438\u0439 \u0442\u0438\u0436\u0434\u0435\u043d\u044c", "\u043d\u0430\u0441\u0442\u0443\u043f\u043d\u0430 \u0442\u0438\u0436\u043d\u044f", "\u043d\u0430\u0441\u0442\u0443\u043f\u043d\u0435 \u0442\u0438\u0436\u043d\u044f", "\u043d\u0430\u0441\u0442\u0443\u043f\u043d\u0443 \u0442\u0438\u0436\u043d\u044f"),
    CollectionsKt.listOf("\u0447\u0435\u0440\u0435\u0437"),
    MapsKt.mapOf(
    TuplesKt.to(DayOfWeek.MONDAY, CollectionsKt.listOf("\u043f\u043e\u043d\u0435\u0434\u0456\u043b\u043e\u043a", "\u043f\u043d")),
    TuplesKt.to(DayOfWeek.TUESDAY, CollectionsKt.listOf("\u0432\u0456\u0432\u0442\u043e\u0440\u043e\u043a", "\u0432\u0442")),
    TuplesKt.to(DayOfWeek.WEDNESDAY, CollectionsKt.listOf("\u0441\u0435\u0440\u0435\u0434\u0430", "\u0441\u0435\u0440\u0435\u0434\u0443", "\u0441\u0440")),
    TuplesKt.to(DayOfWeek.THURSDAY, CollectionsKt.listOf("\u0447\u0435\u0442\u0432\u0435\u0440", "\u0447\u0442")),
    TuplesKt.to(DayOfWeek.FRIDAY, CollectionsKt.listOf("\u043f'\u044f\u0442\u043d\u0438\u0446\u044f", "\u043f'\u044f\u0442\u043d\u0438\u0446\u044e", "\u043f\u0442")),
    TuplesKt.to(DayOfWeek.SATURDAY, CollectionsKt.listOf("\u0441\u0443\u0431\u043e\u0442\u0430", "\u0441\u0443\u0431\u043e\u0442\u0443", "\u0441\u0431")),
    TuplesKt.to(DayOfWeek.SUNDAY, CollectionsKt.listOf("\u043d\u0435\u0434\u0456\u043b\u044f", "\u043d\u0435\u0434\u0456\u043b\u044e", "\u043d\u0434"))),
    MapsKt.mapOf(
    TuplesKt.to(Month.JANUARY, CollectionsKt.listOf("\u0441\u0456\u0447\u043d\u044f", "\u0441\u0456\u0447")),
    TuplesKt.to(Month.FEBRUARY, CollectionsKt.listOf("\u043b\u044e\u0442\u043e\u0433\u043e", "\u043b\u044e\u0442")),
    TuplesKt.to(Month.MARCH, CollectionsKt.listOf("\u0431\u0435\u0440\u0435\u0437\u043d\u044f", "\u0431\u0435\u0440")),
    TuplesKt.to(Month.APRIL, CollectionsKt.listOf("\u043a\u0432\u0456\u0442\u043d\u044f", "\u043a\u0432\u0456\u0442")),
    TuplesKt.to(Month.MAY, CollectionsKt.listOf("\u0442\u0440\u0430\u0432\u043d\u044f", "\u0442\u0440\u0430\u0432")),
    TuplesKt.to(Month.JUNE, CollectionsKt.listOf("\u0447\u0435\u0440\u0432\u043d\u044f", "\u0447\u0435\u0440\u0432")),
    TuplesKt.to(Month.JULY, CollectionsKt.listOf("\u043b\u0438\u043f\u043d\u044f", "\u043b\u0438\u043f")),
    TuplesKt.to(Month.AUGUST, CollectionsKt.listOf("\u0441\u0435\u0440\u043f\u043d\u044f", "\u0441\u0435\u0440\u043f")),
    TuplesKt.to(Month.SEPTEMBER, CollectionsKt.listOf("\u0432\u0435\u0440\u0435\u0441\u043d\u044f", "\u0432\u0435\u0440")),
    TuplesKt.to(Month.OCTOBER, CollectionsKt.listOf("\u0436\u043e\u0432\u0442\u043d\u044f", "\u0436\u043e\u0432\u0442")),
    TuplesKt.to(Month.NOVEMBER, CollectionsKt.listOf("\u043b\u0438\u0441\u0442\u043e\u043f\u0430\u0434\u0430", "\u043b\u0438\u0441\u0442")),
    TuplesKt.to(Month.DECEMBER, CollectionsKt.listOf("\u0433\u0440\u0443\u0434\u043d\u044f", "\u0433\u0440\u0443\u0434"))),
    CollectionsKt.listOf("\u043e", "\u043e\u0431"), CollectionsKt.listOf("\u0440\u0430\u043d\u043a\u0443"), CollectionsKt.listOf("\u0432\u0435\u0447\u043e\u0440\u0430"),
    CollectionsKt.listOf("\u0434\u0435\u043d\u044c", "\u0434\u043d\u044f", "\u0434\u043d\u0456\u0432", "\u0434\u043d\u0456"),
    CollectionsKt.listOf("\u0442\u0438\u0436\u0434\u0435\u043d\u044c", "\u0442\u0438\u0436\u043d\u0456", "\u0442\u0438\u0436\u043d\u0456\u0432", "\u0442\u0438\u0436\u043d\u044f", "\u0442\u0438\u0436\u043d\u0435\u043c"),
    "\u043d\u0430", "\\d{1,2}:\\d{2}|\\d+\u0433\u043e\u0434(?:\\d+\u0445\u0432)?(?:\u0434\u043e)?|\\d+\u0445\u0432\u0434\u043e|\\d+\u0445\u0432|\\d+\u0434\u043e|\\d+\u0434",
    "\u0445\u0432", "\u0433\u043e\u0434", "\u0434", "\u0434\u043e", "\u0445\u0432\u0434\u043e",
    CollectionsKt.emptyList(), CollectionsKt.listOf(new Character[]{Character.valueOf('.'), Character.valueOf('/'), Character.valueOf('-')}), "",
    "", "uk", "\u0423\u043a\u0440\u0430\u0457\u043d\u0441\u044c\u043a\u0430"
);

    /**
     * Reads the static field through this, so all callers share a single object.
     */
    public final LocaleTokens getConfig()
    {
        return this.config;
    }
}
