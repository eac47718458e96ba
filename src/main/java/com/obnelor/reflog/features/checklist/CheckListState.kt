/*
 * Immutable snapshot of one checklist screen: the working checklist, an optional original copy,
 * its source type, and the collapsed, updated and initialized flags.
 */
package com.obnelor.reflog.features.checklist

import app.checklist.Checklist2
import app.checklist.newEmptyState

data class CheckListState(
        val initialized: Boolean = false,
        val original: Checklist2? = null,
        val source: ChecklistItemType = ChecklistItemType.Unknown.UNKNOWN,
        val collapsed: Boolean = true,
        val updated: Boolean = false,
        val checklist: Checklist2 = newEmptyState()
)
