/*
 * A suspending contract that runs sync work for one string key, resumed through the Continuation.
 */
package com.obnelor.reflog.features.reminders.shared;

import kotlin.coroutines.Continuation;

public interface ReminderSync {
    Object sync(String str, Continuation continuation);
}
