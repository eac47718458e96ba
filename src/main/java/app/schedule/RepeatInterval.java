/*
 * Lists the four repeat intervals, each tying two integers, four resource ids and a PurchaseBanner
 * value together. A static list of all constants is built once and shared through getLabels.
 */
package app.schedule;

import purchase.PurchaseBanner;

import enums.EnumEntries;
import enums.EnumEntriesKt;

enum RepeatInterval {
   /**
    * Declaration order sets ordinal() and the order of values() and getLabels(). It does not
    * follow either leading integer: DAILY has 2 and 1 but comes after WEEKLY, which has 1 and 2.
    */
   WEEKLY(1, 2, com.obnelor.reflog.AppStrings.weeklyTitle, com.obnelor.reflog.AppStrings.weeklyShort, com.obnelor.reflog.AppStrings.weeklyDescription, com.obnelor.reflog.AppStrings.weeklyIcon, PurchaseBanner.WEEKLY),
   DAILY(2, 1, com.obnelor.reflog.AppStrings.dailyTitle, com.obnelor.reflog.AppStrings.dailyShort, com.obnelor.reflog.AppStrings.dailyDescription, com.obnelor.reflog.AppStrings.dailyIcon, PurchaseBanner.DAILY),
   MONTHLY(3, 3, com.obnelor.reflog.AppStrings.monthlyTitle, com.obnelor.reflog.AppStrings.monthlyShort, com.obnelor.reflog.AppStrings.monthlyDescription, com.obnelor.reflog.AppStrings.monthlyIcon, PurchaseBanner.MONTHLY),
   YEARLY(4, 4, com.obnelor.reflog.AppStrings.yearlyTitle, com.obnelor.reflog.AppStrings.yearlyShort, com.obnelor.reflog.AppStrings.yearlyDescription, com.obnelor.reflog.AppStrings.yearlyIcon, PurchaseBanner.YEARLY);

   /**
    * First constructor argument, unique across the four constants (1 to 4).
    */
   private final int days;
   /**
    * Second constructor argument, also unique (2, 1, 3, 4), so the two integers order the
    * constants differently.
    */
   private final int count;
   private final int titleRes;
   private final int shortRes;
   private final int descriptionRes;
   private final int iconRes;
   private final PurchaseBanner recurrence;
   /**
    * Filled by the static block, which runs after every constant has been constructed.
    */
   private static final EnumEntries labels;

   private RepeatInterval(final int days, final int count, final int titleRes, final int shortRes, final int descriptionRes, final int iconRes, final PurchaseBanner recurrence) {
      this.days = days;
      this.count = count;
      this.titleRes = titleRes;
      this.shortRes = shortRes;
      this.descriptionRes = descriptionRes;
      this.iconRes = iconRes;
      this.recurrence = recurrence;
   }

   public final int getDays() {
      return this.days;
   }

   public final int getCount() {
      return this.count;
   }

   public final int getTitleRes() {
      return this.titleRes;
   }

   public final int getShortRes() {
      return this.shortRes;
   }

   public final int getDescriptionRes() {
      return this.descriptionRes;
   }

   public final int getIconRes() {
      return this.iconRes;
   }

   public final PurchaseBanner getRecurrence() {
      return this.recurrence;
   }

   static {
      // values() returns a new array on each call, so building the entries once here avoids
      // repeating that copy on later reads.
      labels = EnumEntriesKt.enumEntries(values());
   }

   /**
    * Returns the same shared instance on every call.
    */
   public static EnumEntries getLabels() {
      return labels;
   }
}
