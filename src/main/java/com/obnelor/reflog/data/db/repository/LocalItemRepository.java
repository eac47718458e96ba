/*
 * Declares a coroutine-style lookup by integer id whose continuation receives a Boolean.
 */
package com.obnelor.reflog.data.db.repository;

import kotlin.coroutines.Continuation;

public interface LocalItemRepository {
    Object findById(int id, Continuation<? super Boolean> continuation);
}
