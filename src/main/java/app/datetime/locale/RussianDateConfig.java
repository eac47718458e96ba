package app.datetime.locale;

import java.time.DayOfWeek;
import java.time.Month;
import java.util.Map;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

import tuples.KeyedEntryFactory;

/**
 * One shared LocaleTokens is built once in the static initializer. INSTANCE is the only instance.
 */
public final class RussianDateConfig {

    public static final RussianDateConfig INSTANCE;
    private static final LocaleTokens config;

    private RussianDateConfig() {
    }

    static {
        INSTANCE = new RussianDateConfig();
        // Wednesday, Friday and Saturday also list their accusative forms (среду, пятницу,
        // субботу). That is the case used after "в", as in "в среду".
        Map map = MapsKt.mapOf(
            KeyedEntryFactory.create(DayOfWeek.MONDAY, CollectionsKt.listOf("понедельник", "пн")),
            KeyedEntryFactory.create(DayOfWeek.TUESDAY, CollectionsKt.listOf("вторник", "вт")),
            KeyedEntryFactory.create(DayOfWeek.WEDNESDAY, CollectionsKt.listOf("среда", "среду", "ср")),
            KeyedEntryFactory.create(DayOfWeek.THURSDAY, CollectionsKt.listOf("четверг", "чт")),
            KeyedEntryFactory.create(DayOfWeek.FRIDAY, CollectionsKt.listOf("пятница", "пятницу", "пт")),
            KeyedEntryFactory.create(DayOfWeek.SATURDAY, CollectionsKt.listOf("суббота", "субботу", "сб")),
            KeyedEntryFactory.create(DayOfWeek.SUNDAY, CollectionsKt.listOf("воскресенье", "вс"))
        );
        // Months are in the genitive, the form used after a day number, as in "5 января". мая has
        // no shorter form beside it.
        Map map2 = MapsKt.mapOf(
            KeyedEntryFactory.create(Month.JANUARY, CollectionsKt.listOf("января", "янв")),
            KeyedEntryFactory.create(Month.FEBRUARY, CollectionsKt.listOf("февраля", "фев")),
            KeyedEntryFactory.create(Month.MARCH, CollectionsKt.listOf("марта", "мар")),
            KeyedEntryFactory.create(Month.APRIL, CollectionsKt.listOf("апреля", "апр")),
            KeyedEntryFactory.create(Month.MAY, CollectionsKt.listOf("мая")),
            KeyedEntryFactory.create(Month.JUNE, CollectionsKt.listOf("июня", "июн")),
            KeyedEntryFactory.create(Month.JULY, CollectionsKt.listOf("июля", "июл")),
            KeyedEntryFactory.create(Month.AUGUST, CollectionsKt.listOf("августа", "авг")),
            KeyedEntryFactory.create(Month.SEPTEMBER, CollectionsKt.listOf("сентября", "сен")),
            KeyedEntryFactory.create(Month.OCTOBER, CollectionsKt.listOf("октября", "окт")),
            KeyedEntryFactory.create(Month.NOVEMBER, CollectionsKt.listOf("ноября", "ноя")),
            KeyedEntryFactory.create(Month.DECEMBER, CollectionsKt.listOf("декабря", "дек"))
        );
        // Branch order matters here. миндо comes before мин, and до comes before the bare д
        // fallback. That lets "15миндо" and "5до" match whole instead of stopping at "15мин" and
        // "5д". "3ч20мин" is taken by the ч branch. The week phrases list several gendered and
        // case forms of the same words.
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
            null,
            CollectionsKt.listOf('.', '/', '-'),
            CollectionsKt.listOf(':', '.'),
            null,
            null,
            "ru",
            "Русский",
            26214400,
            null
        );
    }

    public final LocaleTokens getConfig() {
        return config;
    }
}
