/*
 * Declares reminder operations: fetch and sync are coroutine-style calls taking a Continuation,
 * while clear returns synchronously.
 */
package com.obnelor.reflog.core.networking.repository;

import kotlin.coroutines.Continuation;

public interface ReminderRepository {
    void clearReminders();

    Object fetchReminders(Continuation continuation);

    Object syncReminders(Continuation continuation);
}
