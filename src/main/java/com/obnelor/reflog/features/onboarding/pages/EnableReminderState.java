/*
 * Immutable Action carrying a single on/off flag. Equality, hashing and copy depend only on that
 * flag, so any two instances with the same flag compare equal.
 */
package com.obnelor.reflog.features.onboarding.pages;

import actions.Action;
final class EnableReminderState implements Action {
   private final boolean enabled;

   public EnableReminderState(boolean enabled) {
      this.enabled = enabled;
   }

   /**
    * Uses only the argument, not the current flag, so copy(x) equals new EnableReminderState(x).
    */
   public final com.obnelor.reflog.features.onboarding.pages.EnableReminderState copy(boolean enabled) {
      return new com.obnelor.reflog.features.onboarding.pages.EnableReminderState(enabled);
   }

   public final boolean getEnabled() {
      return this.enabled;
   }

   @Override
   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (other instanceof com.obnelor.reflog.features.onboarding.pages.EnableReminderState) {
         com.obnelor.reflog.features.onboarding.pages.EnableReminderState that = (com.obnelor.reflog.features.onboarding.pages.EnableReminderState)other;
         return this.enabled == that.enabled;
      } else {
         return false;
      }
   }

   @Override
   public int hashCode() {
      return Boolean.hashCode(this.enabled);
   }

   @Override
   public String toString() {
      // Prints without the State suffix, for example EnableReminder(enabled=true).
      return "EnableReminder(enabled=" + this.enabled + ")";
   }
}
