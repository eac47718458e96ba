/*
 * Builds one Ukrainian set of date words and patterns when the class loads, and exposes it through
 * getConfig on the INSTANCE singleton. The weekday and month maps are built first. They are then
 * passed, with phrase lists, a relative-time pattern, its unit strings, separator characters, the
 * language code uk and the native language name, by position to the LocaleTokens constructor, so
 * the order must match its parameters.
 */
package app.datetime.locale;

import java.time.DayOfWeek;
import java.time.Month;
import java.util.Map;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

import kotlin.TuplesKt;

public final class UkrainianDateConfig {

    public static final UkrainianDateConfig INSTANCE;
    private static final LocaleTokens config;

    /**
     * The constructor is private, so INSTANCE is the only object the class itself creates.
     */
    private UkrainianDateConfig() {
    }

    static {
        INSTANCE = new UkrainianDateConfig();
        // Most days carry two inflected forms plus a two-letter abbreviation. MONDAY, TUESDAY and
        // THURSDAY have only one full form. The apostrophe in п'ятниця is a plain ASCII quote, so
        // only text spelled with that same character matches these entries.
        Map map = MapsKt.mapOf(
            TuplesKt.to(DayOfWeek.MONDAY, CollectionsKt.listOf("понеділок", "пн")),
            TuplesKt.to(DayOfWeek.TUESDAY, CollectionsKt.listOf("вівторок", "вт")),
            TuplesKt.to(DayOfWeek.WEDNESDAY, CollectionsKt.listOf("середа", "середу", "ср")),
            TuplesKt.to(DayOfWeek.THURSDAY, CollectionsKt.listOf("четвер", "чт")),
            TuplesKt.to(DayOfWeek.FRIDAY, CollectionsKt.listOf("п'ятниця", "п'ятницю", "пт")),
            TuplesKt.to(DayOfWeek.SATURDAY, CollectionsKt.listOf("субота", "суботу", "сб")),
            TuplesKt.to(DayOfWeek.SUNDAY, CollectionsKt.listOf("неділя", "неділю", "нд"))
        );
        // Months are in the form used after a day number, as in 5 березня, each followed by a
        // shortened stem.
        Map map2 = MapsKt.mapOf(
            TuplesKt.to(Month.JANUARY, CollectionsKt.listOf("січня", "січ")),
            TuplesKt.to(Month.FEBRUARY, CollectionsKt.listOf("лютого", "лют")),
            TuplesKt.to(Month.MARCH, CollectionsKt.listOf("березня", "бер")),
            TuplesKt.to(Month.APRIL, CollectionsKt.listOf("квітня", "квіт")),
            TuplesKt.to(Month.MAY, CollectionsKt.listOf("травня", "трав")),
            TuplesKt.to(Month.JUNE, CollectionsKt.listOf("червня", "черв")),
            TuplesKt.to(Month.JULY, CollectionsKt.listOf("липня", "лип")),
            TuplesKt.to(Month.AUGUST, CollectionsKt.listOf("серпня", "серп")),
            TuplesKt.to(Month.SEPTEMBER, CollectionsKt.listOf("вересня", "вер")),
            TuplesKt.to(Month.OCTOBER, CollectionsKt.listOf("жовтня", "жовт")),
            TuplesKt.to(Month.NOVEMBER, CollectionsKt.listOf("листопада", "лист")),
            TuplesKt.to(Month.DECEMBER, CollectionsKt.listOf("грудня", "груд"))
        );
        // Branch order in the pattern decides what a match covers. 15хвдо is taken whole by
        // \d+хвдо before \d+хв could stop at 15хв. 4до matches \d+до ahead of \d+д. 2год30хв
        // matches the second branch. The period appears in both character lists that follow.
        config = new LocaleTokens(
            CollectionsKt.listOf("сьогодні"),
            CollectionsKt.listOf("завтра"),
            CollectionsKt.listOf("вчора"),
            CollectionsKt.listOf("цього тижня", "цей тиждень", "цю тижня", "це тижня"),
            CollectionsKt.listOf(
                "наступного тижня", "наступний тиждень", "наступна тижня", "наступне тижня", "наступну тижня"),
            CollectionsKt.listOf("через"),
            map,
            map2,
            CollectionsKt.listOf("о", "об"),
            CollectionsKt.listOf("ранку"),
            CollectionsKt.listOf("вечора"),
            CollectionsKt.listOf("день", "дня", "днів", "дні"),
            CollectionsKt.listOf("тиждень", "тижні", "тижнів", "тижня", "тижнем"),
            "на",
            "\\d{1,2}:\\d{2}|\\d+год(?:\\d+хв)?(?:до)?|\\d+хвдо|\\d+хв|\\d+до|\\d+д",
            "хв",
            "год",
            "д",
            "до",
            "хвдо",
            CollectionsKt.emptyList(),
            CollectionsKt.listOf('.', '/', '-'),
            CollectionsKt.listOf(':', '.'),
            "",
            "",
            "uk",
            "Українська"
        );
    }

    /**
     * Returns the object built once in the static block, so every call gets the same instance.
     */
    public final LocaleTokens getConfig() {
        return config;
    }
}
