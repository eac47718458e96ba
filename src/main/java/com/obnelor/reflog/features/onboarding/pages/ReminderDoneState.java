/*
 * Stateless Action singleton: the private constructor makes INSTANCE its only value, and it
 * carries no data.
 */
package com.obnelor.reflog.features.onboarding.pages;

import actions.Action;
final class ReminderDoneState implements Action {
   public static final com.obnelor.reflog.features.onboarding.pages.ReminderDoneState INSTANCE = new com.obnelor.reflog.features.onboarding.pages.ReminderDoneState();

   private ReminderDoneState() {
   }
}
