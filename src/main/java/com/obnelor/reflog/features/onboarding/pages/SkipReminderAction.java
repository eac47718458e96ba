/*
 * Stateless singleton: the private constructor makes INSTANCE the only object, so checking against
 * INSTANCE identifies this action.
 */
package com.obnelor.reflog.features.onboarding.pages;

public final class SkipReminderAction {
   public static final com.obnelor.reflog.features.onboarding.pages.SkipReminderAction INSTANCE = new com.obnelor.reflog.features.onboarding.pages.SkipReminderAction();

   private SkipReminderAction() {
   }
}
