/*
 * Records which board list holds a note and its float position there.
 */
package app.tasks

data class NoteBoardList(
    val listId: String,
    val order: Float,
)
