package app.datetime.locale;

import java.time.DayOfWeek;
import java.time.Month;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

import zi.b0_2;
import zi.u_2;

/**
 * English ("en") token set, exposed as a single instance that is built when the class loads.
 */
public final class EnglishLocale {
   public static final EnglishLocale INSTANCE = new EnglishLocale();
   /**
    * The arguments are positional. May has one form because its three-letter abbreviation is the
    * full word. Variants are listed with and without dots ("a.m.", "a.m") and at several lengths
    * ("thu", "thur", "thurs"). "\\d+mb" sits ahead of "\\d+[mhdb]" because the first matching
    * alternative wins, so "10mb" stays whole rather than stopping at "10m". "1h30mb" matches the
    * second alternative. The unit strings after the pattern repeat its letters. The suffix list
    * covers ordinals such as "1st", "22nd", "3rd" and "4th".
    */
   private static final LocaleTokens config = new LocaleTokens(
      CollectionsKt.listOf("today"),
      CollectionsKt.listOf(new String[]{"tomorrow", "tmrw", "tom"}),
      CollectionsKt.listOf("yesterday"),
      CollectionsKt.listOf("this week"),
      CollectionsKt.listOf("next week"),
      CollectionsKt.listOf("in"),
      MapsKt.mapOf(
         new u_2[]{
            b0_2.a(DayOfWeek.MONDAY, CollectionsKt.listOf(new String[]{"monday", "mon"})),
            b0_2.a(DayOfWeek.TUESDAY, CollectionsKt.listOf(new String[]{"tuesday", "tue", "tues"})),
            b0_2.a(DayOfWeek.WEDNESDAY, CollectionsKt.listOf(new String[]{"wednesday", "wed"})),
            b0_2.a(DayOfWeek.THURSDAY, CollectionsKt.listOf(new String[]{"thursday", "thu", "thur", "thurs"})),
            b0_2.a(DayOfWeek.FRIDAY, CollectionsKt.listOf(new String[]{"friday", "fri"})),
            b0_2.a(DayOfWeek.SATURDAY, CollectionsKt.listOf(new String[]{"saturday", "sat"})),
            b0_2.a(DayOfWeek.SUNDAY, CollectionsKt.listOf(new String[]{"sunday", "sun"}))
         }
      ),
      MapsKt.mapOf(
         new u_2[]{
            b0_2.a(Month.JANUARY, CollectionsKt.listOf(new String[]{"january", "jan"})),
            b0_2.a(Month.FEBRUARY, CollectionsKt.listOf(new String[]{"february", "feb"})),
            b0_2.a(Month.MARCH, CollectionsKt.listOf(new String[]{"march", "mar"})),
            b0_2.a(Month.APRIL, CollectionsKt.listOf(new String[]{"april", "apr"})),
            b0_2.a(Month.MAY, CollectionsKt.listOf("may")),
            b0_2.a(Month.JUNE, CollectionsKt.listOf(new String[]{"june", "jun"})),
            b0_2.a(Month.JULY, CollectionsKt.listOf(new String[]{"july", "jul"})),
            b0_2.a(Month.AUGUST, CollectionsKt.listOf(new String[]{"august", "aug"})),
            b0_2.a(Month.SEPTEMBER, CollectionsKt.listOf(new String[]{"september", "sep", "sept"})),
            b0_2.a(Month.OCTOBER, CollectionsKt.listOf(new String[]{"october", "oct"})),
            b0_2.a(Month.NOVEMBER, CollectionsKt.listOf(new String[]{"november", "nov"})),
            b0_2.a(Month.DECEMBER, CollectionsKt.listOf(new String[]{"december", "dec"}))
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
      null,
      null,
      null,
      "en",
      "English",
      29360128,
      null
   );

   /**
    * Private so that INSTANCE stays the only instance.
    */
   private EnglishLocale() {
   }

   /**
    * Returns the same shared config on every call.
    */
   public final LocaleTokens getConfig() {
      return config;
   }
}
