/*
 * The bus step the unplanned screen's listeners take after handling an event.
 */
package com.obnelor.reflog.features.note.unplanned

import com.obnelor.reflog.base.ResultBus

/** Marks [key]'s last value as handled, so it is not delivered again (as SyncCallback does). */
internal fun ResultBus.consume(key: String) = unsubscribe(key)
