/*
 * Empty singleton holder whose only instance is the public INSTANCE field.
 */
package com.obnelor.reflog.features.reminders.list;

public final class ReminderListSorter {

    public static final ReminderListSorter INSTANCE = new ReminderListSorter();

    private ReminderListSorter() {
    }
}
