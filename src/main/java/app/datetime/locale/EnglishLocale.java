/*
 * Supplies the English token set for date and time parsing as one LocaleTokens object. The object
 * is built when the class initializes and is shared through the single instance's getter.
 * Relative-day words, weekday and month names, meridiem markers, unit words, ordinal suffixes and
 * a duration pattern are passed positionally, so the argument order must match the constructor.
 */
package app.datetime.locale;

import java.time.DayOfWeek;
import java.time.Month;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

import kotlin.Pair;
import kotlin.TuplesKt;

public final class EnglishLocale {
   /**
    * Eager singleton; the private constructor below keeps it the only instance.
    */
   public static final EnglishLocale INSTANCE = new EnglishLocale();
   /**
    * All entries are lowercase. The pattern's alternatives are tried left to right: "9:30" takes
    * the first, "2h15m" and "2h15mb" the second, "45mb" the third and "3d" the fourth. Listing
    * \d+mb before \d+[mhdb] lets a search keep the whole "45mb" instead of stopping at "45m". The
    * five strings after the pattern are the same unit letters it uses, and this is the only one of
    * these locales with a non-empty ordinal-suffix list.
    */
   private static final LocaleTokens config = new LocaleTokens(
      CollectionsKt.listOf("today"),
      CollectionsKt.listOf(new String[]{"tomorrow", "tmrw", "tom"}),
      CollectionsKt.listOf("yesterday"),
      CollectionsKt.listOf("this week"),
      CollectionsKt.listOf("next week"),
      CollectionsKt.listOf("in"),
      MapsKt.mapOf(
         new Pair[]{
            TuplesKt.to(DayOfWeek.MONDAY, CollectionsKt.listOf(new String[]{"monday", "mon"})),
            TuplesKt.to(DayOfWeek.TUESDAY, CollectionsKt.listOf(new String[]{"tuesday", "tue", "tues"})),
            TuplesKt.to(DayOfWeek.WEDNESDAY, CollectionsKt.listOf(new String[]{"wednesday", "wed"})),
            TuplesKt.to(DayOfWeek.THURSDAY, CollectionsKt.listOf(new String[]{"thursday", "thu", "thur", "thurs"})),
            TuplesKt.to(DayOfWeek.FRIDAY, CollectionsKt.listOf(new String[]{"friday", "fri"})),
            TuplesKt.to(DayOfWeek.SATURDAY, CollectionsKt.listOf(new String[]{"saturday", "sat"})),
            TuplesKt.to(DayOfWeek.SUNDAY, CollectionsKt.listOf(new String[]{"sunday", "sun"}))
         }
      ),
      MapsKt.mapOf(
         new Pair[]{
            TuplesKt.to(Month.JANUARY, CollectionsKt.listOf(new String[]{"january", "jan"})),
            TuplesKt.to(Month.FEBRUARY, CollectionsKt.listOf(new String[]{"february", "feb"})),
            TuplesKt.to(Month.MARCH, CollectionsKt.listOf(new String[]{"march", "mar"})),
            TuplesKt.to(Month.APRIL, CollectionsKt.listOf(new String[]{"april", "apr"})),
            TuplesKt.to(Month.MAY, CollectionsKt.listOf("may")),
            TuplesKt.to(Month.JUNE, CollectionsKt.listOf(new String[]{"june", "jun"})),
            TuplesKt.to(Month.JULY, CollectionsKt.listOf(new String[]{"july", "jul"})),
            TuplesKt.to(Month.AUGUST, CollectionsKt.listOf(new String[]{"august", "aug"})),
            TuplesKt.to(Month.SEPTEMBER, CollectionsKt.listOf(new String[]{"september", "sep", "sept"})),
            TuplesKt.to(Month.OCTOBER, CollectionsKt.listOf(new String[]{"october", "oct"})),
            TuplesKt.to(Month.NOVEMBER, CollectionsKt.listOf(new String[]{"november", "nov"})),
            TuplesKt.to(Month.DECEMBER, CollectionsKt.listOf(new String[]{"december", "dec"}))
         }
      ),
      CollectionsKt.listOf("at"),
      CollectionsKt.listOf(new String[]{"am", "a.m.", "a.m"}),
      CollectionsKt.listOf(new String[]{"pm", "p.m.", "p.m"}),
      CollectionsKt.listOf(new String[]{"day", "days"}),
      CollectionsKt.listOf(new String[]{"week", "weeks"}),
      "for",
      "\\d{1,2}:\\d{2}|\\d+h(?:\\d+m)?b?|\\d+mb|\\d+[mhdb]",
      "m",
      "h",
      "d",
      "b",
      "mb",
      CollectionsKt.listOf(new String[]{"st", "nd", "rd", "th"}),
      CollectionsKt.listOf(new Character[]{'/', '-', '.'}),
      CollectionsKt.listOf(':'),
      "",
      "",
      "en",
      "English"
   );

   private EnglishLocale() {
   }

   /**
    * Returns the shared static object itself, so every caller sees the same lists and maps.
    */
   public final LocaleTokens getConfig() {
      return config;
   }
}
