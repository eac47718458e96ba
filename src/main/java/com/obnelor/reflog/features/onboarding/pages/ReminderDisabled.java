/*
 * Stateless onboarding action whose private constructor leaves INSTANCE as its only instance, so
 * comparing by identity is enough.
 */
package com.obnelor.reflog.features.onboarding.pages;

import actions.Action;

final class ReminderDisabled implements Action {
    public static final ReminderDisabled INSTANCE = new ReminderDisabled();

    private ReminderDisabled() {
    }
}
