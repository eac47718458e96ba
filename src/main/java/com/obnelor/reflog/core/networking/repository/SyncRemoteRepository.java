/*
 * Contract for remote sync: asynchronous pull and push of changes, plus synchronous clearing of
 * local state.
 */
package com.obnelor.reflog.core.networking.repository;

import kotlin.coroutines.Continuation;

public interface SyncRemoteRepository {
    void clearLocalState();

    Object pullChanges(Continuation $completion);

    Object pushChanges(Continuation $completion);
}
