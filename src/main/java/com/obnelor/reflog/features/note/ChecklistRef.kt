package com.obnelor.reflog.features.note

/** The checklist an edited note points at: its id, and whether it was made for a note not yet saved. */
data class ChecklistRef(val id: String? = null, val isNew: Boolean = false)
