/*
 * Onboarding action that carries whether reminders should be switched on, with value semantics:
 * two instances are equal exactly when their enabled flags match.
 */
package com.obnelor.reflog.features.onboarding.pages;

import actions.Action;

final class EnableReminder implements Action {
    private final boolean enabled;

    public EnableReminder(boolean enabled) {
        this.enabled = enabled;
    }

    public final EnableReminder copy(boolean enabled) {
        return new EnableReminder(enabled);
    }

    public final boolean getEnabled() {
        return this.enabled;
    }

    @Override
    public boolean equals(Object obj) {
        return this == obj || ((obj instanceof EnableReminder) && this.enabled == ((EnableReminder) obj).enabled);
    }

    @Override
    public int hashCode() {
        // Hashes only enabled, which matches equals, so equal actions land in the same hash
        // bucket.
        return Boolean.hashCode(this.enabled);
    }

    @Override
    public String toString() {
        return "EnableReminder(enabled=" + this.enabled + ")";
    }
}
