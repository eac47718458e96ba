/*
 * Looks up a record by its int id, completing asynchronously through a Continuation.
 */
package com.obnelor.reflog.data.db.repository;

import kotlin.coroutines.Continuation;

public interface IdLookupRepository {
    Object findById(int id, Continuation<? super Boolean> $completion);
}
