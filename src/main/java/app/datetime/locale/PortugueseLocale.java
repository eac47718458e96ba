/*
 * Supplies the Portuguese token set for date and time parsing as one LocaleTokens object. The
 * object is built when the class initializes and is shared through the single instance's getter.
 * Relative-day phrases, weekday and month names, meridiem phrases, unit words, a duration pattern
 * and its suffixes are passed positionally, so their order must match the constructor.
 */
package app.datetime.locale;

import java.time.DayOfWeek;
import java.time.Month;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

import kotlin.Pair;
import kotlin.TuplesKt;

public final class PortugueseLocale {
   /**
    * Eager singleton; the private constructor keeps it the only instance.
    */
   public static final PortugueseLocale INSTANCE = new PortugueseLocale();
   /**
    * Accented spellings are paired with plain ones, as in "amanhã"/"amanha" and "março"/"marco".
    * Monday through Friday each run from the full "-feira" form down to three letters. Two-word
    * phrases such as "daqui a" and "da manhã" are single entries. In the pattern, "1h30ma" fits
    * the second alternative, "20ma" the third and "2d" the last. \d+ma comes before \d+[mhda] so a
    * search keeps "20ma" whole. The tag "pt-BR" names the Brazilian variant.
    */
   private static final LocaleTokens config = new LocaleTokens(
      CollectionsKt.listOf("hoje"),
      CollectionsKt.listOf(new String[]{"amanhã", "amanha"}),
      CollectionsKt.listOf("ontem"),
      CollectionsKt.listOf("esta semana"),
      CollectionsKt.listOf(new String[]{"próxima semana", "proxima semana"}),
      CollectionsKt.listOf(new String[]{"em", "daqui a"}),
      MapsKt.mapOf(
         new Pair[]{
            TuplesKt.to(DayOfWeek.MONDAY, CollectionsKt.listOf(new String[]{"segunda-feira", "segunda", "seg"})),
            TuplesKt.to(DayOfWeek.TUESDAY, CollectionsKt.listOf(new String[]{"terça-feira", "terça", "terca", "ter"})),
            TuplesKt.to(DayOfWeek.WEDNESDAY, CollectionsKt.listOf(new String[]{"quarta-feira", "quarta", "qua"})),
            TuplesKt.to(DayOfWeek.THURSDAY, CollectionsKt.listOf(new String[]{"quinta-feira", "quinta", "qui"})),
            TuplesKt.to(DayOfWeek.FRIDAY, CollectionsKt.listOf(new String[]{"sexta-feira", "sexta", "sex"})),
            TuplesKt.to(DayOfWeek.SATURDAY, CollectionsKt.listOf(new String[]{"sábado", "sabado", "sáb", "sab"})),
            TuplesKt.to(DayOfWeek.SUNDAY, CollectionsKt.listOf(new String[]{"domingo", "dom"}))
         }
      ),
      MapsKt.mapOf(
         new Pair[]{
            TuplesKt.to(Month.JANUARY, CollectionsKt.listOf(new String[]{"janeiro", "jan"})),
            TuplesKt.to(Month.FEBRUARY, CollectionsKt.listOf(new String[]{"fevereiro", "fev"})),
            TuplesKt.to(Month.MARCH, CollectionsKt.listOf(new String[]{"março", "marco", "mar"})),
            TuplesKt.to(Month.APRIL, CollectionsKt.listOf(new String[]{"abril", "abr"})),
            TuplesKt.to(Month.MAY, CollectionsKt.listOf(new String[]{"maio", "mai"})),
            TuplesKt.to(Month.JUNE, CollectionsKt.listOf(new String[]{"junho", "jun"})),
            TuplesKt.to(Month.JULY, CollectionsKt.listOf(new String[]{"julho", "jul"})),
            TuplesKt.to(Month.AUGUST, CollectionsKt.listOf(new String[]{"agosto", "ago"})),
            TuplesKt.to(Month.SEPTEMBER, CollectionsKt.listOf(new String[]{"setembro", "set"})),
            TuplesKt.to(Month.OCTOBER, CollectionsKt.listOf(new String[]{"outubro", "out"})),
            TuplesKt.to(Month.NOVEMBER, CollectionsKt.listOf(new String[]{"novembro", "nov"})),
            TuplesKt.to(Month.DECEMBER, CollectionsKt.listOf(new String[]{"dezembro", "dez"}))
         }
      ),
      CollectionsKt.listOf(new String[]{"às", "as", "à", "a"}),
      CollectionsKt.listOf(new String[]{"am", "da manhã"}),
      CollectionsKt.listOf(new String[]{"pm", "da tarde", "da noite"}),
      CollectionsKt.listOf(new String[]{"dia", "dias"}),
      CollectionsKt.listOf(new String[]{"semana", "semanas"}),
      "por",
      "\\d{1,2}:\\d{2}|\\d+h(?:\\d+m)?a?|\\d+ma|\\d+[mhda]",
      "m",
      "h",
      "d",
      "a",
      "ma",
      CollectionsKt.emptyList(),
      CollectionsKt.listOf(new Character[]{'/', '-', '.'}),
      CollectionsKt.listOf(':'),
      "",
      "",
      "pt-BR",
      "Português"
   );

   private PortugueseLocale() {
   }

   /**
    * Returns the shared static object itself, so all callers see the same lists and maps.
    */
   public final LocaleTokens getConfig() {
      return config;
   }
}
