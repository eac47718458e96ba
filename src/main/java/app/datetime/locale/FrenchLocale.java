package app.datetime.locale;

import java.time.DayOfWeek;
import java.time.Month;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

import zi.b0_2;
import zi.u_2;

/**
 * French ("fr") token set, exposed as a single instance that is built when the class loads.
 */
public final class FrenchLocale {
   public static final FrenchLocale INSTANCE = new FrenchLocale();
   /**
    * The arguments are positional. "mar" is listed as Tuesday's abbreviation, and March has only
    * "mars". Apostrophe and accent variants sit side by side ("aujourd'hui"/"aujourdhui", "de
    * l'après-midi"/"de l'apres-midi"). The two-letter "av" needs the group "(?:av)?" rather than a
    * character class. "\\d+av" and "\\d+mav" precede "\\d+[mhj]" because the first matching
    * alternative wins, so "5mav" matches whole instead of "5m". "2h30mav" matches the second
    * alternative. Days use "j", and the strings after the pattern repeat its units.
    */
   private static final LocaleTokens config = new LocaleTokens(
      CollectionsKt.listOf(new String[]{"aujourd'hui", "aujourdhui"}),
      CollectionsKt.listOf("demain"),
      CollectionsKt.listOf("hier"),
      CollectionsKt.listOf("cette semaine"),
      CollectionsKt.listOf(new String[]{"la semaine prochaine", "semaine prochaine", "prochaine semaine"}),
      CollectionsKt.listOf("dans"),
      MapsKt.mapOf(
         new u_2[]{
            b0_2.a(DayOfWeek.MONDAY, CollectionsKt.listOf(new String[]{"lundi", "lun"})),
            b0_2.a(DayOfWeek.TUESDAY, CollectionsKt.listOf(new String[]{"mardi", "mar"})),
            b0_2.a(DayOfWeek.WEDNESDAY, CollectionsKt.listOf(new String[]{"mercredi", "mer"})),
            b0_2.a(DayOfWeek.THURSDAY, CollectionsKt.listOf(new String[]{"jeudi", "jeu"})),
            b0_2.a(DayOfWeek.FRIDAY, CollectionsKt.listOf(new String[]{"vendredi", "ven"})),
            b0_2.a(DayOfWeek.SATURDAY, CollectionsKt.listOf(new String[]{"samedi", "sam"})),
            b0_2.a(DayOfWeek.SUNDAY, CollectionsKt.listOf(new String[]{"dimanche", "dim"}))
         }
      ),
      MapsKt.mapOf(
         new u_2[]{
            b0_2.a(Month.JANUARY, CollectionsKt.listOf(new String[]{"janvier", "jan"})),
            b0_2.a(Month.FEBRUARY, CollectionsKt.listOf(new String[]{"février", "fevrier", "fév", "fev"})),
            b0_2.a(Month.MARCH, CollectionsKt.listOf("mars")),
            b0_2.a(Month.APRIL, CollectionsKt.listOf(new String[]{"avril", "avr"})),
            b0_2.a(Month.MAY, CollectionsKt.listOf("mai")),
            b0_2.a(Month.JUNE, CollectionsKt.listOf("juin")),
            b0_2.a(Month.JULY, CollectionsKt.listOf(new String[]{"juillet", "juil"})),
            b0_2.a(Month.AUGUST, CollectionsKt.listOf(new String[]{"août", "aout"})),
            b0_2.a(Month.SEPTEMBER, CollectionsKt.listOf(new String[]{"septembre", "sep"})),
            b0_2.a(Month.OCTOBER, CollectionsKt.listOf(new String[]{"octobre", "oct"})),
            b0_2.a(Month.NOVEMBER, CollectionsKt.listOf(new String[]{"novembre", "nov"})),
            b0_2.a(Month.DECEMBER, CollectionsKt.listOf(new String[]{"décembre", "decembre", "déc", "dec"}))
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
      null,
      CollectionsKt.listOf(new Character[]{'/', '-', '.'}),
      null,
      null,
      null,
      "fr",
      "Français",
      30408704,
      null
   );

   /**
    * Private so that INSTANCE stays the only instance.
    */
   private FrenchLocale() {
   }

   /**
    * Returns the same shared config on every call.
    */
   public final LocaleTokens getConfig() {
      return config;
   }
}
