package app.datetime.locale;

import java.time.DayOfWeek;
import java.time.Month;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

import zi.b0_2;
import zi.u_2;

/**
 * German ("de") token set, exposed as a single instance that is built when the class loads.
 */
public final class GermanLocale {
   public static final GermanLocale INSTANCE = new GermanLocale();
   /**
    * The arguments are positional. "uhr" appears in both the am and pm lists and again as a later
    * single argument, so editing one occurrence leaves the others unchanged. Weekday abbreviations
    * are two letters ("mo", "di"), and "ä" is paired with "ae". The date separators start with
    * '.', and ':' and '.' follow as a second list. The hour unit "std" cannot sit in a character
    * class, so it matches only through the second alternative, as in "2std30m". "\\d+mv" precedes
    * "\\d+[mtv]" so that "5mv" matches whole.
    */
   private static final LocaleTokens config = new LocaleTokens(
      CollectionsKt.listOf("heute"),
      CollectionsKt.listOf("morgen"),
      CollectionsKt.listOf("gestern"),
      CollectionsKt.listOf("diese woche"),
      CollectionsKt.listOf(new String[]{"nächste woche", "naechste woche"}),
      CollectionsKt.listOf("in"),
      MapsKt.mapOf(
         new u_2[]{
            b0_2.a(DayOfWeek.MONDAY, CollectionsKt.listOf(new String[]{"montag", "mo"})),
            b0_2.a(DayOfWeek.TUESDAY, CollectionsKt.listOf(new String[]{"dienstag", "di"})),
            b0_2.a(DayOfWeek.WEDNESDAY, CollectionsKt.listOf(new String[]{"mittwoch", "mi"})),
            b0_2.a(DayOfWeek.THURSDAY, CollectionsKt.listOf(new String[]{"donnerstag", "do"})),
            b0_2.a(DayOfWeek.FRIDAY, CollectionsKt.listOf(new String[]{"freitag", "fr"})),
            b0_2.a(DayOfWeek.SATURDAY, CollectionsKt.listOf(new String[]{"samstag", "sa"})),
            b0_2.a(DayOfWeek.SUNDAY, CollectionsKt.listOf(new String[]{"sonntag", "so"}))
         }
      ),
      MapsKt.mapOf(
         new u_2[]{
            b0_2.a(Month.JANUARY, CollectionsKt.listOf(new String[]{"januar", "jan"})),
            b0_2.a(Month.FEBRUARY, CollectionsKt.listOf(new String[]{"februar", "feb"})),
            b0_2.a(Month.MARCH, CollectionsKt.listOf(new String[]{"märz", "maerz", "mar"})),
            b0_2.a(Month.APRIL, CollectionsKt.listOf(new String[]{"april", "apr"})),
            b0_2.a(Month.MAY, CollectionsKt.listOf("mai")),
            b0_2.a(Month.JUNE, CollectionsKt.listOf(new String[]{"juni", "jun"})),
            b0_2.a(Month.JULY, CollectionsKt.listOf(new String[]{"juli", "jul"})),
            b0_2.a(Month.AUGUST, CollectionsKt.listOf(new String[]{"august", "aug"})),
            b0_2.a(Month.SEPTEMBER, CollectionsKt.listOf(new String[]{"september", "sep"})),
            b0_2.a(Month.OCTOBER, CollectionsKt.listOf(new String[]{"oktober", "okt"})),
            b0_2.a(Month.NOVEMBER, CollectionsKt.listOf(new String[]{"november", "nov"})),
            b0_2.a(Month.DECEMBER, CollectionsKt.listOf(new String[]{"dezember", "dez"}))
         }
      ),
      CollectionsKt.listOf("um"),
      CollectionsKt.listOf(new String[]{"uhr", "vormittags"}),
      CollectionsKt.listOf(new String[]{"uhr", "nachmittags"}),
      CollectionsKt.listOf(new String[]{"tag", "tage", "tagen"}),
      CollectionsKt.listOf(new String[]{"woche", "wochen"}),
      "für",
      "\\d{1,2}:\\d{2}|\\d+std(?:\\d+m)?v?|\\d+mv|\\d+[mtv]",
      "m",
      "std",
      "t",
      "v",
      "mv",
      null,
      CollectionsKt.listOf(new Character[]{'.', '/', '-'}),
      CollectionsKt.listOf(new Character[]{':', '.'}),
      "uhr",
      null,
      "de",
      "Deutsch",
      17825792,
      null
   );

   /**
    * Private so that INSTANCE stays the only instance.
    */
   private GermanLocale() {
   }

   /**
    * Returns the same shared config on every call.
    */
   public final LocaleTokens getConfig() {
      return config;
   }
}
