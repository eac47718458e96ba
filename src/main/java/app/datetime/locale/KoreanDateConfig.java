/*
 * Builds one Korean set of date words and patterns when the class loads, and hands it out through
 * getConfig on the INSTANCE singleton. The static block fills a weekday map and a month map first.
 * It then passes them, with word lists, a time pattern and that pattern's unit strings, to the
 * LocaleTokens constructor by position, so the order of the arguments must follow that
 * constructor's parameters.
 */
package app.datetime.locale;

import java.time.DayOfWeek;
import java.time.Month;
import java.util.Map;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

import kotlin.TuplesKt;

public final class KoreanDateConfig {

    public static final KoreanDateConfig INSTANCE;
    /**
     * Set once in the static block, so every caller of getConfig gets this same object.
     */
    private static final LocaleTokens config;

    private KoreanDateConfig() {
    }

    static {
        INSTANCE = new KoreanDateConfig();
        // Each weekday lists its full form first and its one-syllable form second. Kotlin's mapOf
        // keeps insertion order, so iteration runs from Monday to Sunday.
        Map map = MapsKt.mapOf(
            TuplesKt.to(DayOfWeek.MONDAY, CollectionsKt.listOf("월요일", "월")),
            TuplesKt.to(DayOfWeek.TUESDAY, CollectionsKt.listOf("화요일", "화")),
            TuplesKt.to(DayOfWeek.WEDNESDAY, CollectionsKt.listOf("수요일", "수")),
            TuplesKt.to(DayOfWeek.THURSDAY, CollectionsKt.listOf("목요일", "목")),
            TuplesKt.to(DayOfWeek.FRIDAY, CollectionsKt.listOf("금요일", "금")),
            TuplesKt.to(DayOfWeek.SATURDAY, CollectionsKt.listOf("토요일", "토")),
            TuplesKt.to(DayOfWeek.SUNDAY, CollectionsKt.listOf("일요일", "일"))
        );
        // Each month lists the numeric form first, such as 3월 for MARCH, and then the spelled-out
        // form.
        Map map2 = MapsKt.mapOf(
            TuplesKt.to(Month.JANUARY, CollectionsKt.listOf("1월", "일월")),
            TuplesKt.to(Month.FEBRUARY, CollectionsKt.listOf("2월", "이월")),
            TuplesKt.to(Month.MARCH, CollectionsKt.listOf("3월", "삼월")),
            TuplesKt.to(Month.APRIL, CollectionsKt.listOf("4월", "사월")),
            TuplesKt.to(Month.MAY, CollectionsKt.listOf("5월", "오월")),
            TuplesKt.to(Month.JUNE, CollectionsKt.listOf("6월", "육월")),
            TuplesKt.to(Month.JULY, CollectionsKt.listOf("7월", "칠월")),
            TuplesKt.to(Month.AUGUST, CollectionsKt.listOf("8월", "팔월")),
            TuplesKt.to(Month.SEPTEMBER, CollectionsKt.listOf("9월", "구월")),
            TuplesKt.to(Month.OCTOBER, CollectionsKt.listOf("10월", "시월")),
            TuplesKt.to(Month.NOVEMBER, CollectionsKt.listOf("11월", "십일월")),
            TuplesKt.to(Month.DECEMBER, CollectionsKt.listOf("12월", "십이월"))
        );
        // At each start the pattern tries its alternatives left to right. So 5분전 is matched whole
        // by the third branch before the fourth could stop at 5분. 3시간20분전 matches the second
        // branch and 14:30 the first. The five strings after the pattern are the same unit
        // spellings used inside it.
        config = new LocaleTokens(
            CollectionsKt.listOf("오늘"),
            CollectionsKt.listOf("내일"),
            CollectionsKt.listOf("어제"),
            CollectionsKt.listOf("이번주", "이번 주"),
            CollectionsKt.listOf("다음주", "다음 주"),
            CollectionsKt.listOf(""),
            map,
            map2,
            CollectionsKt.listOf("에", ""),
            CollectionsKt.listOf("오전", "am"),
            CollectionsKt.listOf("오후", "pm"),
            CollectionsKt.listOf("일", "일간"),
            CollectionsKt.listOf("주", "주간"),
            "",
            "\\d{1,2}:\\d{2}|\\d+시간(?:\\d+분)?전?|\\d+분전|\\d+[분일전]",
            "분",
            "시간",
            "일",
            "전",
            "분전",
            CollectionsKt.emptyList(),
            CollectionsKt.listOf('.', '/', '-'),
            CollectionsKt.listOf(':'),
            "",
            "일",
            "ko",
            "한국어"
        );
    }

    /**
     * Returns the object built in the static initializer without doing any work per call.
     */
    public final LocaleTokens getConfig() {
        return config;
    }
}
