/*
 * A singleton ReminderSync that hands each sync request straight to ReminderSynchronizer.INSTANCE.
 */
package com.obnelor.reflog.features.reminders.shared;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

public final class DefaultReminderSync implements ReminderSync {
    public static final DefaultReminderSync INSTANCE = new DefaultReminderSync();

    private DefaultReminderSync() {
    }

    @Override
    public Object sync(String str, Continuation continuation) {
        Object result = ReminderSynchronizer.INSTANCE.sync(str, continuation);
        // If the delegate suspends, its marker is passed back so the caller suspends too.
        // Otherwise the delegate's own result is dropped and Unit is returned.
        if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return result;
        }
        return Unit.INSTANCE;
    }
}
