package app.datetime.locale;

import java.time.DayOfWeek;
import java.time.Month;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

import zi.b0_2;
import zi.u_2;

/**
 * Simplified Chinese ("zh-Hans") token set, exposed as a single instance that is built when the
 * class loads.
 */
public final class ChineseSimplifiedLocale {
   public static final ChineseSimplifiedLocale INSTANCE = new ChineseSimplifiedLocale();
   /**
    * The arguments are positional. Months exist only as a numeral plus 月 ("1月" to "12月"). Weekdays
    * also accept the bare numeral character, with "日" for Sunday. Units span several characters,
    * so the pattern groups them as "(?:分钟|天|前)" rather than using a character class. "\\d+分钟前"
    * comes first because the first matching alternative wins, so "5分钟前" matches whole instead of
    * stopping at "5分钟". "2小时30分钟" matches the second alternative. The strings after the pattern
    * repeat its units.
    */
   private static final LocaleTokens config = new LocaleTokens(
      CollectionsKt.listOf("今天"),
      CollectionsKt.listOf("明天"),
      CollectionsKt.listOf("昨天"),
      CollectionsKt.listOf(new String[]{"本周", "这周", "这个周", "这个星期"}),
      CollectionsKt.listOf(new String[]{"下周", "下星期", "下个周", "下个星期"}),
      CollectionsKt.listOf(""),
      MapsKt.mapOf(
         new u_2[]{
            b0_2.a(DayOfWeek.MONDAY, CollectionsKt.listOf(new String[]{"星期一", "周一", "一"})),
            b0_2.a(DayOfWeek.TUESDAY, CollectionsKt.listOf(new String[]{"星期二", "周二", "二"})),
            b0_2.a(DayOfWeek.WEDNESDAY, CollectionsKt.listOf(new String[]{"星期三", "周三", "三"})),
            b0_2.a(DayOfWeek.THURSDAY, CollectionsKt.listOf(new String[]{"星期四", "周四", "四"})),
            b0_2.a(DayOfWeek.FRIDAY, CollectionsKt.listOf(new String[]{"星期五", "周五", "五"})),
            b0_2.a(DayOfWeek.SATURDAY, CollectionsKt.listOf(new String[]{"星期六", "周六", "六"})),
            b0_2.a(DayOfWeek.SUNDAY, CollectionsKt.listOf(new String[]{"星期日", "星期天", "周日", "日"}))
         }
      ),
      MapsKt.mapOf(
         new u_2[]{
            b0_2.a(Month.JANUARY, CollectionsKt.listOf("1月")),
            b0_2.a(Month.FEBRUARY, CollectionsKt.listOf("2月")),
            b0_2.a(Month.MARCH, CollectionsKt.listOf("3月")),
            b0_2.a(Month.APRIL, CollectionsKt.listOf("4月")),
            b0_2.a(Month.MAY, CollectionsKt.listOf("5月")),
            b0_2.a(Month.JUNE, CollectionsKt.listOf("6月")),
            b0_2.a(Month.JULY, CollectionsKt.listOf("7月")),
            b0_2.a(Month.AUGUST, CollectionsKt.listOf("8月")),
            b0_2.a(Month.SEPTEMBER, CollectionsKt.listOf("9月")),
            b0_2.a(Month.OCTOBER, CollectionsKt.listOf("10月")),
            b0_2.a(Month.NOVEMBER, CollectionsKt.listOf("11月")),
            b0_2.a(Month.DECEMBER, CollectionsKt.listOf("12月"))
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
      null,
      CollectionsKt.listOf(new Character[]{'/', '-', '.'}),
      null,
      null,
      "日",
      "zh-Hans",
      "简体中文",
      13631488,
      null
   );

   /**
    * Private so that INSTANCE stays the only instance.
    */
   private ChineseSimplifiedLocale() {
   }

   /**
    * Returns the same shared config on every call.
    */
   public final LocaleTokens getConfig() {
      return config;
   }
}
