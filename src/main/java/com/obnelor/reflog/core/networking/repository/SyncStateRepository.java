/*
 * Fetches and uploads sync state asynchronously; resetState works synchronously without a
 * Continuation.
 */
package com.obnelor.reflog.core.networking.repository;

import kotlin.coroutines.Continuation;

public interface SyncStateRepository {
    Object fetchState(Continuation $completion);

    void resetState();

    Object uploadState(Continuation $completion);
}
