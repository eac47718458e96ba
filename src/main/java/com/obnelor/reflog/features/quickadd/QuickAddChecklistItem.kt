/*
 * Holds one checklist row typed into the quick-add sheet before it is saved.
 */
package com.obnelor.reflog.features.quickadd

data class QuickAddChecklistItem(
    val id: String,
    val title: String,
)
