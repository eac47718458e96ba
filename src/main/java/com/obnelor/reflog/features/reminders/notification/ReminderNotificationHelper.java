/*
 * Empty abstract class with no members; only subclasses can be instantiated.
 */
package com.obnelor.reflog.features.reminders.notification;

public abstract class ReminderNotificationHelper {
}
