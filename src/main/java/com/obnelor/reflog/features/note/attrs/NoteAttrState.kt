/*
 * Holds the editable state of a note's attributes: manual values, locked kinds, and NLP-derived
 * and user-owned tag ids.
 */
package com.obnelor.reflog.features.note.attrs

import app.scheduling.NoteAttrKind

data class NoteAttrState(
    val manual: NoteManualLayer = NoteManualLayer(),
    val locked: Set<NoteAttrKind> = emptySet(),
    val nlpDerivedTagIds: Set<String> = emptySet(),
    val userOwnedTagIds: Set<String> = emptySet()
)
