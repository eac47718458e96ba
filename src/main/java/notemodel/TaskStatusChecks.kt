package notemodel

import app.notes.DraftFilters
import notes.ItemStatus

/** A task is closed once it is done or cancelled: nothing is pending on it any more. */
fun isClosed(status: ItemStatus): Boolean = DraftFilters.isDone(status) || DraftFilters.isCancelled(status)
