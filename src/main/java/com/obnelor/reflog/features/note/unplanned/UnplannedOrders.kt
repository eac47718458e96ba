package com.obnelor.reflog.features.note.unplanned

import com.obnelor.reflog.features.note.shared.ListTask

/** The manual (unplanned list) order of a task row; null until the user orders the list. */
val ListTask.order: Float?
    get() = unplannedOrder
