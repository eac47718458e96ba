/*
 * Declares an empty singleton holder with a private constructor and shared INSTANCE.
 */
package com.obnelor.reflog.features.reminders.list;

public final class ReminderListFilter {

    public static final ReminderListFilter INSTANCE = new ReminderListFilter();

    private ReminderListFilter() {
    }
}
