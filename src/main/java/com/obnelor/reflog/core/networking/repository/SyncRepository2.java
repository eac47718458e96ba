/*
 * Declares pulling and pushing changes as coroutine-style calls taking a Continuation, plus a
 * synchronous clearLocal.
 */
package com.obnelor.reflog.core.networking.repository;

import kotlin.coroutines.Continuation;

public interface SyncRepository2 {
    void clearLocal();

    Object pullChanges(Continuation continuation);

    Object pushChanges(Continuation continuation);
}
