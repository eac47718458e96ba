/*
 * Implements ReminderDeleter as a stateless singleton that forwards each deletion by id to
 * ReminderRemover and adapts its coroutine result to the interface.
 */
package com.obnelor.reflog.features.reminders.shared;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

public final class ReminderDeleteAction implements ReminderDeleter {

    public static final ReminderDeleteAction INSTANCE = new ReminderDeleteAction();

    private ReminderDeleteAction() {
    }

    @Override
    public Object deleteReminder(String reminderId, Continuation<? super Unit> continuation) {
        // Any finished result from remove is discarded and replaced by Unit, which keeps the Unit
        // return type. The same continuation is passed on, so a later resumption reaches the
        // original caller.
        Object result = ReminderRemover.INSTANCE.remove(reminderId, continuation);
        // A suspended call hands the suspension marker back to the caller.
        return result == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result : Unit.INSTANCE;
    }
}
