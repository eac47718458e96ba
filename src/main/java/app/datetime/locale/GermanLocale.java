/*
 * Supplies the German token set for date and time parsing as one LocaleTokens object. The object
 * is built when the class initializes and is shared through the single instance's getter.
 * Relative-day words, weekday and month names, unit words, a duration pattern, separators and the
 * "uhr" marker are passed positionally, so their order must match the constructor.
 */
package app.datetime.locale;

import java.time.DayOfWeek;
import java.time.Month;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

import kotlin.Pair;
import kotlin.TuplesKt;

public final class GermanLocale {
   /**
    * Eager singleton; the private constructor keeps it the only instance.
    */
   public static final GermanLocale INSTANCE = new GermanLocale();
   /**
    * Umlaut words also appear in transliterated form, as in "nächste"/"naechste" and
    * "märz"/"maerz". The hour unit is the three-letter "std": "2std30m" and "2std30mv" fit the
    * second pattern alternative, "45mv" the third and "3t" the last. Unlike the other locales, '.'
    * heads the date separators and also appears among the time separators next to ':'. A string
    * such as 14.30 therefore holds a character from both lists.
    */
   private static final LocaleTokens config = new LocaleTokens(
      CollectionsKt.listOf("heute"),
      CollectionsKt.listOf("morgen"),
      CollectionsKt.listOf("gestern"),
      CollectionsKt.listOf("diese woche"),
      CollectionsKt.listOf(new String[]{"nächste woche", "naechste woche"}),
      CollectionsKt.listOf("in"),
      MapsKt.mapOf(
         new Pair[]{
            TuplesKt.to(DayOfWeek.MONDAY, CollectionsKt.listOf(new String[]{"montag", "mo"})),
            TuplesKt.to(DayOfWeek.TUESDAY, CollectionsKt.listOf(new String[]{"dienstag", "di"})),
            TuplesKt.to(DayOfWeek.WEDNESDAY, CollectionsKt.listOf(new String[]{"mittwoch", "mi"})),
            TuplesKt.to(DayOfWeek.THURSDAY, CollectionsKt.listOf(new String[]{"donnerstag", "do"})),
            TuplesKt.to(DayOfWeek.FRIDAY, CollectionsKt.listOf(new String[]{"freitag", "fr"})),
            TuplesKt.to(DayOfWeek.SATURDAY, CollectionsKt.listOf(new String[]{"samstag", "sa"})),
            TuplesKt.to(DayOfWeek.SUNDAY, CollectionsKt.listOf(new String[]{"sonntag", "so"}))
         }
      ),
      MapsKt.mapOf(
         new Pair[]{
            TuplesKt.to(Month.JANUARY, CollectionsKt.listOf(new String[]{"januar", "jan"})),
            TuplesKt.to(Month.FEBRUARY, CollectionsKt.listOf(new String[]{"februar", "feb"})),
            TuplesKt.to(Month.MARCH, CollectionsKt.listOf(new String[]{"märz", "maerz", "mar"})),
            TuplesKt.to(Month.APRIL, CollectionsKt.listOf(new String[]{"april", "apr"})),
            TuplesKt.to(Month.MAY, CollectionsKt.listOf("mai")),
            TuplesKt.to(Month.JUNE, CollectionsKt.listOf(new String[]{"juni", "jun"})),
            TuplesKt.to(Month.JULY, CollectionsKt.listOf(new String[]{"juli", "jul"})),
            TuplesKt.to(Month.AUGUST, CollectionsKt.listOf(new String[]{"august", "aug"})),
            TuplesKt.to(Month.SEPTEMBER, CollectionsKt.listOf(new String[]{"september", "sep"})),
            TuplesKt.to(Month.OCTOBER, CollectionsKt.listOf(new String[]{"oktober", "okt"})),
            TuplesKt.to(Month.NOVEMBER, CollectionsKt.listOf(new String[]{"november", "nov"})),
            TuplesKt.to(Month.DECEMBER, CollectionsKt.listOf(new String[]{"dezember", "dez"}))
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
      CollectionsKt.emptyList(),
      CollectionsKt.listOf(new Character[]{'.', '/', '-'}),
      CollectionsKt.listOf(new Character[]{':', '.'}),
      "uhr",
      "",
      "de",
      "Deutsch"
   );

   private GermanLocale() {
   }

   /**
    * Returns the shared static object itself, so all callers see the same lists and maps.
    */
   public final LocaleTokens getConfig() {
      return config;
   }
}
