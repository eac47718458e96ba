/*
 * Supplies the French token set for date and time parsing as one LocaleTokens object. The object
 * is built when the class initializes and is reached through the single instance's getter.
 * Relative-day phrases, weekday and month names, meridiem phrases, unit words, a duration pattern
 * and its unit suffixes are passed positionally, so their order must match the constructor.
 */
package app.datetime.locale;

import java.time.DayOfWeek;
import java.time.Month;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

import kotlin.Pair;
import kotlin.TuplesKt;

public final class FrenchLocale {
   /**
    * Eager singleton; the private constructor keeps it the only instance.
    */
   public static final FrenchLocale INSTANCE = new FrenchLocale();
   /**
    * Accented words also appear without accents, as in "février"/"fevrier" and "de
    * l'après-midi"/"de l'apres-midi", so input typed either way has a listed match. In the
    * pattern, "1h30mav" fits the second alternative, "20av" the third, "45mav" the fourth and "3j"
    * the last. \d+av cannot take "45mav" because the m sits before av, so the fourth alternative
    * is needed. The suffix strings m, h, j, av and mav follow the pattern in that order.
    */
   private static final LocaleTokens config = new LocaleTokens(
      CollectionsKt.listOf(new String[]{"aujourd'hui", "aujourdhui"}),
      CollectionsKt.listOf("demain"),
      CollectionsKt.listOf("hier"),
      CollectionsKt.listOf("cette semaine"),
      CollectionsKt.listOf(new String[]{"la semaine prochaine", "semaine prochaine", "prochaine semaine"}),
      CollectionsKt.listOf("dans"),
      MapsKt.mapOf(
         new Pair[]{
            TuplesKt.to(DayOfWeek.MONDAY, CollectionsKt.listOf(new String[]{"lundi", "lun"})),
            TuplesKt.to(DayOfWeek.TUESDAY, CollectionsKt.listOf(new String[]{"mardi", "mar"})),
            TuplesKt.to(DayOfWeek.WEDNESDAY, CollectionsKt.listOf(new String[]{"mercredi", "mer"})),
            TuplesKt.to(DayOfWeek.THURSDAY, CollectionsKt.listOf(new String[]{"jeudi", "jeu"})),
            TuplesKt.to(DayOfWeek.FRIDAY, CollectionsKt.listOf(new String[]{"vendredi", "ven"})),
            TuplesKt.to(DayOfWeek.SATURDAY, CollectionsKt.listOf(new String[]{"samedi", "sam"})),
            TuplesKt.to(DayOfWeek.SUNDAY, CollectionsKt.listOf(new String[]{"dimanche", "dim"}))
         }
      ),
      MapsKt.mapOf(
         new Pair[]{
            TuplesKt.to(Month.JANUARY, CollectionsKt.listOf(new String[]{"janvier", "jan"})),
            TuplesKt.to(Month.FEBRUARY, CollectionsKt.listOf(new String[]{"février", "fevrier", "fév", "fev"})),
            TuplesKt.to(Month.MARCH, CollectionsKt.listOf("mars")),
            TuplesKt.to(Month.APRIL, CollectionsKt.listOf(new String[]{"avril", "avr"})),
            TuplesKt.to(Month.MAY, CollectionsKt.listOf("mai")),
            TuplesKt.to(Month.JUNE, CollectionsKt.listOf("juin")),
            TuplesKt.to(Month.JULY, CollectionsKt.listOf(new String[]{"juillet", "juil"})),
            TuplesKt.to(Month.AUGUST, CollectionsKt.listOf(new String[]{"août", "aout"})),
            TuplesKt.to(Month.SEPTEMBER, CollectionsKt.listOf(new String[]{"septembre", "sep"})),
            TuplesKt.to(Month.OCTOBER, CollectionsKt.listOf(new String[]{"octobre", "oct"})),
            TuplesKt.to(Month.NOVEMBER, CollectionsKt.listOf(new String[]{"novembre", "nov"})),
            TuplesKt.to(Month.DECEMBER, CollectionsKt.listOf(new String[]{"décembre", "decembre", "déc", "dec"}))
         }
      ),
      CollectionsKt.listOf(new String[]{"à", "a"}),
      CollectionsKt.listOf(new String[]{"am", "du matin"}),
      CollectionsKt.listOf(new String[]{"pm", "de l'après-midi", "de l'apres-midi", "du soir"}),
      CollectionsKt.listOf(new String[]{"jour", "jours"}),
      CollectionsKt.listOf(new String[]{"semaine", "semaines"}),
      "pour",
      "\\d{1,2}:\\d{2}|\\d+h(?:\\d+m)?(?:av)?|\\d+av|\\d+mav|\\d+[mhj]",
      "m",
      "h",
      "j",
      "av",
      "mav",
      CollectionsKt.emptyList(),
      CollectionsKt.listOf(new Character[]{'/', '-', '.'}),
      CollectionsKt.listOf(':'),
      "",
      "",
      "fr",
      "Français"
   );

   private FrenchLocale() {
   }

   /**
    * Returns the shared static object itself, so all callers see the same lists and maps.
    */
   public final LocaleTokens getConfig() {
      return config;
   }
}
