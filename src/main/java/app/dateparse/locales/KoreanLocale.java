/*
 * Builds one fixed LocaleTokens table of Korean words and hands it out through a singleton. The
 * table covers relative days, weekdays, months, time-of-day markers and duration units, plus a
 * regular expression for compact times and offsets. Nothing is computed per call: the table is
 * built once when the class initializes, and every getConfig call returns that same object.
 */
package app.dateparse.locales;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

import kotlin.TuplesKt;
import org.threeten.bp.DayOfWeek;
import org.threeten.bp.Month;

/**
 * Holds no state of its own, so callers reach the table through INSTANCE.getConfig().
 */
public final class KoreanLocale
{
    /**
     * Static fields initialize in source order, so INSTANCE exists before config is assigned. This
     * works only while the constructor stays empty and reads nothing.
     */
    public static final KoreanLocale INSTANCE = new KoreanLocale();
    private KoreanLocale()
    {
    }

    /**
     * Java tries regex alternatives left to right. For 3시간20분전 the second branch takes the whole
     * token. For 5분전 the first two branches fail and \d+분전 matches before \d+[분일전] could stop at
     * 5분. The five strings after the regex repeat its suffixes, with 분전 being 분 plus 전. The Sunday
     * short form 일 is also a day-unit token, so the same text fits both entries.
     */
    private static final LocaleTokens config = new LocaleTokens(
    CollectionsKt.listOf("오늘"), CollectionsKt.listOf("내일"), CollectionsKt.listOf("어제"),
    CollectionsKt.listOf("이번주", "이번 주"), CollectionsKt.listOf("다음주", "다음 주"), CollectionsKt.listOf(""),
    MapsKt.mapOf(
    TuplesKt.to(DayOfWeek.MONDAY, CollectionsKt.listOf("월요일", "월")),
    TuplesKt.to(DayOfWeek.TUESDAY, CollectionsKt.listOf("화요일", "화")),
    TuplesKt.to(DayOfWeek.WEDNESDAY, CollectionsKt.listOf("수요일", "수")),
    TuplesKt.to(DayOfWeek.THURSDAY, CollectionsKt.listOf("목요일", "목")),
    TuplesKt.to(DayOfWeek.FRIDAY, CollectionsKt.listOf("금요일", "금")),
    TuplesKt.to(DayOfWeek.SATURDAY, CollectionsKt.listOf("토요일", "토")),
    TuplesKt.to(DayOfWeek.SUNDAY, CollectionsKt.listOf("일요일", "일"))),
    MapsKt.mapOf(
    TuplesKt.to(Month.JANUARY, CollectionsKt.listOf("1월", "일월")),
    TuplesKt.to(Month.FEBRUARY, CollectionsKt.listOf("2월", "이월")),
    TuplesKt.to(Month.MARCH, CollectionsKt.listOf("3월", "삼월")),
    TuplesKt.to(Month.APRIL, CollectionsKt.listOf("4월", "사월")),
    TuplesKt.to(Month.MAY, CollectionsKt.listOf("5월", "오월")),
    TuplesKt.to(Month.JUNE, CollectionsKt.listOf("6월", "\uc721\uc6d4")),
    TuplesKt.to(Month.JULY, CollectionsKt.listOf("7월", "칠월")),
    TuplesKt.to(Month.AUGUST, CollectionsKt.listOf("8월", "팔월")),
    TuplesKt.to(Month.SEPTEMBER, CollectionsKt.listOf("9월", "구월")),
    TuplesKt.to(Month.OCTOBER, CollectionsKt.listOf("10월", "시월")),
    TuplesKt.to(Month.NOVEMBER, CollectionsKt.listOf("11월", "십일월")),
    TuplesKt.to(Month.DECEMBER, CollectionsKt.listOf("12월", "십이월"))),
    CollectionsKt.listOf("에", ""), CollectionsKt.listOf("오전", "am"),
    CollectionsKt.listOf("오후", "pm"), CollectionsKt.listOf("일", "일간"),
    CollectionsKt.listOf("주", "주간"), "", "\\d{1,2}:\\d{2}|\\d+시간(?:\\d+분)?전?|\\d+분전|\\d+[분일전]",
    "분", "시간", "일", "전", "분전",
    CollectionsKt.emptyList(), CollectionsKt.listOf(new Character[]{Character.valueOf('.'), Character.valueOf('/'), Character.valueOf('-')}), "",
    "일", "ko", "한국어"
);

    /**
     * Reads the static field through this, so every caller gets the one shared object.
     */
    public final LocaleTokens getConfig()
    {
        return this.config;
    }
}
