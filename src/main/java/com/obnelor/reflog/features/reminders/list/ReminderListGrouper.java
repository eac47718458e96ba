/*
 * Empty singleton holder; the private constructor leaves INSTANCE as the sole object.
 */
package com.obnelor.reflog.features.reminders.list;

public final class ReminderListGrouper {

    public static final ReminderListGrouper INSTANCE = new ReminderListGrouper();

    private ReminderListGrouper() {
    }
}
