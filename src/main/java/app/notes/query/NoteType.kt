/*
 * Maps note type to an integer, and any value other than 1 reads back as LOG.
 */
package app.notes.query

import notes.NoteType as ItemType

fun ItemType.toValue() = when (this) {
    ItemType.LOG -> 0
    ItemType.TASK -> 1
}

fun Int.fromValue() = when (this) {
    1 -> ItemType.TASK
    else -> ItemType.LOG
}
