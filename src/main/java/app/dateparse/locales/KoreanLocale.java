package app.dateparse.locales;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

import calendar.DayOfWeek;
import calendar.Month;
import tuples.NavPairs;

/**
 * Token set for Korean, passed to LocaleTokens by position. Inserting, dropping or reordering an
 * argument shifts every later value into the wrong slot. In the time pattern, alternatives are
 * tried left to right, so "2시간30분전" matches whole through the first branch, and "30분전" matches
 * through "\d+분전" instead of stopping at "30분".
 */
public final class KoreanLocale
{
    /**
     * Static fields initialize in source order, so INSTANCE is built while config is still null;
     * the constructor must not read config.
     */
    public static final KoreanLocale INSTANCE = new KoreanLocale();
    /**
     * Private so that INSTANCE stays the only instance.
     */
    private KoreanLocale()
    {
    }

    // the last two arguments are the default-argument mask and marker
    private static final LocaleTokens config = new LocaleTokens(
    CollectionsKt.listOf("오늘"), CollectionsKt.listOf("내일"), CollectionsKt.listOf("어제"),
    CollectionsKt.listOf("이번주", "이번 주"), CollectionsKt.listOf("다음주", "다음 주"), CollectionsKt.listOf(""),
    MapsKt.mapOf(
    NavPairs.of(DayOfWeek.MONDAY, CollectionsKt.listOf("월요일", "월")),
    NavPairs.of(DayOfWeek.TUESDAY, CollectionsKt.listOf("화요일", "화")),
    NavPairs.of(DayOfWeek.WEDNESDAY, CollectionsKt.listOf("수요일", "수")),
    NavPairs.of(DayOfWeek.THURSDAY, CollectionsKt.listOf("목요일", "목")),
    NavPairs.of(DayOfWeek.FRIDAY, CollectionsKt.listOf("금요일", "금")),
    NavPairs.of(DayOfWeek.SATURDAY, CollectionsKt.listOf("토요일", "토")),
    NavPairs.of(DayOfWeek.SUNDAY, CollectionsKt.listOf("일요일", "일"))),
    MapsKt.mapOf(
    NavPairs.of(Month.JANUARY, CollectionsKt.listOf("1월")),
    NavPairs.of(Month.FEBRUARY, CollectionsKt.listOf("2월", "이월")),
    NavPairs.of(Month.MARCH, CollectionsKt.listOf("3월", "삼월")),
    NavPairs.of(Month.APRIL, CollectionsKt.listOf("4월", "사월")),
    NavPairs.of(Month.MAY, CollectionsKt.listOf("5월", "오월")),
    NavPairs.of(Month.JUNE, CollectionsKt.listOf("6월", "\uc721\uc6d4")),
    NavPairs.of(Month.JULY, CollectionsKt.listOf("7월", "칠월")),
    NavPairs.of(Month.AUGUST, CollectionsKt.listOf("8월", "팔월")),
    NavPairs.of(Month.SEPTEMBER, CollectionsKt.listOf("9월", "구월")),
    NavPairs.of(Month.OCTOBER, CollectionsKt.listOf("10월", "시월")),
    NavPairs.of(Month.NOVEMBER, CollectionsKt.listOf("11월", "십일월")),
    NavPairs.of(Month.DECEMBER, CollectionsKt.listOf("12월", "십이월"))),
    CollectionsKt.listOf("에", ""), CollectionsKt.listOf("오전", "am"),
    CollectionsKt.listOf("오후", "pm"), CollectionsKt.listOf("일", "일간"),
    CollectionsKt.listOf("주", "주간"), "", "\\d{1,2}:\\d{2}|\\d+시간(?:\\d+분)?전?|\\d+분전|\\d+[분일전]",
    "분", "시간", "일", "전", "분전",
    null, CollectionsKt.listOf(new Character[]{Character.valueOf('.'), Character.valueOf('/'), Character.valueOf('-')}), null,
    "일", "ko", "한국어", 5242880, null
);

    /**
     * Returns the one LocaleTokens built at class load. The suffix strings after the pattern are
     * the ones the pattern uses, so edit both together.
     */
    public final LocaleTokens getConfig()
    {
        return this.config;
    }
}
