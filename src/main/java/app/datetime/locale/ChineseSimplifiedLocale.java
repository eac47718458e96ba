/*
 * Supplies the Simplified Chinese token set for date and time parsing: relative day and week
 * words, weekday and month names, meridiem markers, unit words and a duration pattern. One
 * LocaleTokens object is built when the class initializes and is shared through the single
 * instance's getter. Its arguments are positional, so their order must match the constructor.
 */
package app.datetime.locale;

import java.time.DayOfWeek;
import java.time.Month;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

import kotlin.Pair;
import kotlin.TuplesKt;

public final class ChineseSimplifiedLocale {
   /**
    * Created eagerly; together with the private constructor it is the only instance.
    */
   public static final ChineseSimplifiedLocale INSTANCE = new ChineseSimplifiedLocale();
   /**
    * The pattern's alternatives are tried left to right. "8:05" takes the first, "2小时30分钟前" the
    * second, "15分钟前" the third and "3天" the last. Listing \d+分钟前 before the last alternative lets
    * a search keep the trailing 前 rather than stop at "15分钟". Each weekday list runs from full
    * forms down to a single character, and "日" serves Sunday as well as the later single-string
    * slot.
    */
   private static final LocaleTokens config = new LocaleTokens(
      CollectionsKt.listOf("今天"),
      CollectionsKt.listOf("明天"),
      CollectionsKt.listOf("昨天"),
      CollectionsKt.listOf(new String[]{"本周", "这周", "这个周", "这个星期"}),
      CollectionsKt.listOf(new String[]{"下周", "下星期", "下个周", "下个星期"}),
      CollectionsKt.listOf(""),
      MapsKt.mapOf(
         new Pair[]{
            TuplesKt.to(DayOfWeek.MONDAY, CollectionsKt.listOf(new String[]{"星期一", "周一", "一"})),
            TuplesKt.to(DayOfWeek.TUESDAY, CollectionsKt.listOf(new String[]{"星期二", "周二", "二"})),
            TuplesKt.to(DayOfWeek.WEDNESDAY, CollectionsKt.listOf(new String[]{"星期三", "周三", "三"})),
            TuplesKt.to(DayOfWeek.THURSDAY, CollectionsKt.listOf(new String[]{"星期四", "周四", "四"})),
            TuplesKt.to(DayOfWeek.FRIDAY, CollectionsKt.listOf(new String[]{"星期五", "周五", "五"})),
            TuplesKt.to(DayOfWeek.SATURDAY, CollectionsKt.listOf(new String[]{"星期六", "周六", "六"})),
            TuplesKt.to(DayOfWeek.SUNDAY, CollectionsKt.listOf(new String[]{"星期日", "星期天", "周日", "日"}))
         }
      ),
      MapsKt.mapOf(
         new Pair[]{
            TuplesKt.to(Month.JANUARY, CollectionsKt.listOf("1月")),
            TuplesKt.to(Month.FEBRUARY, CollectionsKt.listOf("2月")),
            TuplesKt.to(Month.MARCH, CollectionsKt.listOf("3月")),
            TuplesKt.to(Month.APRIL, CollectionsKt.listOf("4月")),
            TuplesKt.to(Month.MAY, CollectionsKt.listOf("5月")),
            TuplesKt.to(Month.JUNE, CollectionsKt.listOf("6月")),
            TuplesKt.to(Month.JULY, CollectionsKt.listOf("7月")),
            TuplesKt.to(Month.AUGUST, CollectionsKt.listOf("8月")),
            TuplesKt.to(Month.SEPTEMBER, CollectionsKt.listOf("9月")),
            TuplesKt.to(Month.OCTOBER, CollectionsKt.listOf("10月")),
            TuplesKt.to(Month.NOVEMBER, CollectionsKt.listOf("11月")),
            TuplesKt.to(Month.DECEMBER, CollectionsKt.listOf("12月"))
         }
      ),
      CollectionsKt.listOf(""),
      CollectionsKt.listOf(new String[]{"上午", "am"}),
      CollectionsKt.listOf(new String[]{"下午", "pm"}),
      CollectionsKt.listOf("天"),
      CollectionsKt.listOf(new String[]{"周", "星期"}),
      "",
      "\\d{1,2}:\\d{2}|\\d+小时(?:\\d+分钟)?前?|\\d+分钟前|\\d+(?:分钟|天|前)",
      "分钟",
      "小时",
      "天",
      "前",
      "分钟前",
      CollectionsKt.emptyList(),
      CollectionsKt.listOf(new Character[]{'/', '-', '.'}),
      CollectionsKt.listOf(':'),
      "",
      "日",
      "zh-Hans",
      "简体中文"
   );

   private ChineseSimplifiedLocale() {
   }

   /**
    * Returns the shared static object itself, not a copy, so all callers see the same lists and
    * maps.
    */
   public final LocaleTokens getConfig() {
      return config;
   }
}
