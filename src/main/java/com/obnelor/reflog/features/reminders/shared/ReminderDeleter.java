/*
 * Declares a suspending deletion by reminder id that returns Unit or the coroutine suspension
 * marker.
 */
package com.obnelor.reflog.features.reminders.shared;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface ReminderDeleter {
    Object deleteReminder(String reminderId, Continuation<? super Unit> continuation);
}
