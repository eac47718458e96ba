/*
 * Stateless singleton: the private constructor makes INSTANCE the only object, so checking against
 * INSTANCE identifies this action.
 */
package com.obnelor.reflog.features.onboarding.pages;

public final class EnableReminderAction {
   public static final com.obnelor.reflog.features.onboarding.pages.EnableReminderAction INSTANCE = new com.obnelor.reflog.features.onboarding.pages.EnableReminderAction();

   private EnableReminderAction() {
   }
}
