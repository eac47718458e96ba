/*
 * Builds one Russian set of date words and patterns when the class loads, and exposes it through
 * getConfig on the INSTANCE singleton. A weekday map and a month map are built first. They are
 * then passed, with phrase lists, a relative-time pattern and its unit strings, by position to the
 * LocaleTokens constructor, whose parameter order the arguments must match.
 */
package app.datetime.locale;

import java.time.DayOfWeek;
import java.time.Month;
import java.util.Map;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

import kotlin.TuplesKt;

public final class RussianDateConfig {

    public static final RussianDateConfig INSTANCE;
    private static final LocaleTokens config;

    /**
     * The constructor is private, so INSTANCE is the only object the class itself creates.
     */
    private RussianDateConfig() {
    }

    static {
        INSTANCE = new RussianDateConfig();
        // WEDNESDAY, FRIDAY and SATURDAY have three entries each, such as среда and среду plus ср.
        // The other days have a full word and a two-letter abbreviation.
        Map map = MapsKt.mapOf(
            TuplesKt.to(DayOfWeek.MONDAY, CollectionsKt.listOf("понедельник", "пн")),
            TuplesKt.to(DayOfWeek.TUESDAY, CollectionsKt.listOf("вторник", "вт")),
            TuplesKt.to(DayOfWeek.WEDNESDAY, CollectionsKt.listOf("среда", "среду", "ср")),
            TuplesKt.to(DayOfWeek.THURSDAY, CollectionsKt.listOf("четверг", "чт")),
            TuplesKt.to(DayOfWeek.FRIDAY, CollectionsKt.listOf("пятница", "пятницу", "пт")),
            TuplesKt.to(DayOfWeek.SATURDAY, CollectionsKt.listOf("суббота", "субботу", "сб")),
            TuplesKt.to(DayOfWeek.SUNDAY, CollectionsKt.listOf("воскресенье", "вс"))
        );
        // Months are in the form used after a day number, as in 5 марта. MAY has a single entry
        // and every other month has two.
        Map map2 = MapsKt.mapOf(
            TuplesKt.to(Month.JANUARY, CollectionsKt.listOf("января", "янв")),
            TuplesKt.to(Month.FEBRUARY, CollectionsKt.listOf("февраля", "фев")),
            TuplesKt.to(Month.MARCH, CollectionsKt.listOf("марта", "мар")),
            TuplesKt.to(Month.APRIL, CollectionsKt.listOf("апреля", "апр")),
            TuplesKt.to(Month.MAY, CollectionsKt.listOf("мая")),
            TuplesKt.to(Month.JUNE, CollectionsKt.listOf("июня", "июн")),
            TuplesKt.to(Month.JULY, CollectionsKt.listOf("июля", "июл")),
            TuplesKt.to(Month.AUGUST, CollectionsKt.listOf("августа", "авг")),
            TuplesKt.to(Month.SEPTEMBER, CollectionsKt.listOf("сентября", "сен")),
            TuplesKt.to(Month.OCTOBER, CollectionsKt.listOf("октября", "окт")),
            TuplesKt.to(Month.NOVEMBER, CollectionsKt.listOf("ноября", "ноя")),
            TuplesKt.to(Month.DECEMBER, CollectionsKt.listOf("декабря", "дек"))
        );
        // The pattern tries its branches left to right. \d+миндо comes before \d+мин, so 10миндо
        // is matched whole and is not cut to 10мин. \d+до comes before \d+д, so 3до does not stop
        // at 3д. 2ч15мин matches the second branch. The period appears in both character lists
        // near the end.
        config = new LocaleTokens(
            CollectionsKt.listOf("сегодня"),
            CollectionsKt.listOf("завтра"),
            CollectionsKt.listOf("вчера"),
            CollectionsKt.listOf("эту неделю", "этот неделю", "это неделю", "на этой неделе"),
            CollectionsKt.listOf("следующая неделя", "следующую неделю", "следующий неделю", "следующее неделю"),
            CollectionsKt.listOf("через"),
            map,
            map2,
            CollectionsKt.listOf("в"),
            CollectionsKt.listOf("утра"),
            CollectionsKt.listOf("вечера"),
            CollectionsKt.listOf("день", "дня", "дней"),
            CollectionsKt.listOf("неделя", "недели", "недель", "неделю", "неделе"),
            "на",
            "\\d{1,2}:\\d{2}|\\d+ч(?:\\d+мин)?(?:до)?|\\d+миндо|\\d+мин|\\d+до|\\d+д",
            "мин",
            "ч",
            "д",
            "до",
            "миндо",
            CollectionsKt.emptyList(),
            CollectionsKt.listOf('.', '/', '-'),
            CollectionsKt.listOf(':', '.'),
            "",
            "",
            "ru",
            "Русский"
        );
    }

    /**
     * Returns the object built in the static block, the same one on every call.
     */
    public final LocaleTokens getConfig() {
        return config;
    }
}
