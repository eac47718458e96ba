/*
 * Supplies the Japanese token set for date and time parsing as one LocaleTokens object. The object
 * is built when the class initializes and is shared through the single instance's getter.
 * Relative-day words, weekday and month names, meridiem markers, unit words and a duration pattern
 * are passed positionally, so their order must match the constructor.
 */
package app.datetime.locale;

import java.time.DayOfWeek;
import java.time.Month;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

import kotlin.Pair;
import kotlin.TuplesKt;

public final class JapaneseLocale {
   /**
    * Eager singleton; the private constructor keeps it the only instance.
    */
   public static final JapaneseLocale INSTANCE = new JapaneseLocale();
   /**
    * Relative words are listed in kanji and in hiragana, such as "今日"/"きょう". Each month is listed
    * in Arabic digits and in kanji numerals, as "11月"/"十一月". In the pattern, "2時間30分前" fits the
    * second alternative, "15分前" the third and "3日" the last. The last comes after \d+分前, so a
    * search keeps the trailing 前. The character "日" recurs for Sunday, in the day-unit list, as
    * the pattern's day suffix and in a later single-string slot.
    */
   private static final LocaleTokens config = new LocaleTokens(
      CollectionsKt.listOf(new String[]{"今日", "きょう"}),
      CollectionsKt.listOf(new String[]{"明日", "あした"}),
      CollectionsKt.listOf(new String[]{"昨日", "きのう"}),
      CollectionsKt.listOf(new String[]{"今週", "こんしゅう"}),
      CollectionsKt.listOf(new String[]{"来週", "らいしゅう"}),
      CollectionsKt.listOf(""),
      MapsKt.mapOf(
         new Pair[]{
            TuplesKt.to(DayOfWeek.MONDAY, CollectionsKt.listOf(new String[]{"月曜日", "月"})),
            TuplesKt.to(DayOfWeek.TUESDAY, CollectionsKt.listOf(new String[]{"火曜日", "火"})),
            TuplesKt.to(DayOfWeek.WEDNESDAY, CollectionsKt.listOf(new String[]{"水曜日", "水"})),
            TuplesKt.to(DayOfWeek.THURSDAY, CollectionsKt.listOf(new String[]{"木曜日", "木"})),
            TuplesKt.to(DayOfWeek.FRIDAY, CollectionsKt.listOf(new String[]{"金曜日", "金"})),
            TuplesKt.to(DayOfWeek.SATURDAY, CollectionsKt.listOf(new String[]{"土曜日", "土"})),
            TuplesKt.to(DayOfWeek.SUNDAY, CollectionsKt.listOf(new String[]{"日曜日", "日"}))
         }
      ),
      MapsKt.mapOf(
         new Pair[]{
            TuplesKt.to(Month.JANUARY, CollectionsKt.listOf(new String[]{"1月", "一月"})),
            TuplesKt.to(Month.FEBRUARY, CollectionsKt.listOf(new String[]{"2月", "二月"})),
            TuplesKt.to(Month.MARCH, CollectionsKt.listOf(new String[]{"3月", "三月"})),
            TuplesKt.to(Month.APRIL, CollectionsKt.listOf(new String[]{"4月", "四月"})),
            TuplesKt.to(Month.MAY, CollectionsKt.listOf(new String[]{"5月", "五月"})),
            TuplesKt.to(Month.JUNE, CollectionsKt.listOf(new String[]{"6月", "六月"})),
            TuplesKt.to(Month.JULY, CollectionsKt.listOf(new String[]{"7月", "七月"})),
            TuplesKt.to(Month.AUGUST, CollectionsKt.listOf(new String[]{"8月", "八月"})),
            TuplesKt.to(Month.SEPTEMBER, CollectionsKt.listOf(new String[]{"9月", "九月"})),
            TuplesKt.to(Month.OCTOBER, CollectionsKt.listOf(new String[]{"10月", "十月"})),
            TuplesKt.to(Month.NOVEMBER, CollectionsKt.listOf(new String[]{"11月", "十一月"})),
            TuplesKt.to(Month.DECEMBER, CollectionsKt.listOf(new String[]{"12月", "十二月"}))
         }
      ),
      CollectionsKt.listOf(new String[]{"に", ""}),
      CollectionsKt.listOf(new String[]{"午前", "am"}),
      CollectionsKt.listOf(new String[]{"午後", "pm"}),
      CollectionsKt.listOf(new String[]{"日", "日間"}),
      CollectionsKt.listOf(new String[]{"週", "週間"}),
      "",
      "\\d{1,2}:\\d{2}|\\d+時間(?:\\d+分)?前?|\\d+分前|\\d+[分日前]",
      "分",
      "時間",
      "日",
      "前",
      "分前",
      CollectionsKt.emptyList(),
      CollectionsKt.listOf(new Character[]{'/', '-', '.'}),
      CollectionsKt.listOf(':'),
      "",
      "日",
      "ja",
      "日本語"
   );

   private JapaneseLocale() {
   }

   /**
    * Returns the shared static object itself, so all callers see the same lists and maps.
    */
   public final LocaleTokens getConfig() {
      return config;
   }
}
