/*
 * Pairs one checklist id with one draft id.
 */
package com.obnelor.reflog.core.db.entity

data class BoardDraftChecklist(
    val checklistId: String,
    val draftId: String
)
