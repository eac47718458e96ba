package com.obnelor.reflog.features.note.shared

/**
 * The bulk-selection hook that list rows ask before a click: isFocused() is true while a
 * selection is under way, and setText(id) toggles the row with that id.
 */
typealias SelectionCallback = NoteTextInput
