/*
 * Maps NoteType to the codes 0 and 1; any other stored code is read back as LOG.
 */
package app.notes.mapping

import notes.NoteType

fun NoteType.toEntityValue(): Int {
    return when (this) {
        NoteType.LOG -> 0
        NoteType.TASK -> 1
    }
}

fun Int.toNoteType(): NoteType {
    return when (this) {
        0 -> NoteType.LOG
        1 -> NoteType.TASK
        else -> NoteType.LOG
    }

}
