/*
 * Wraps a plain integer id as a typed drag-mode value. Two named modes are built from
 * HandleDragModeIds, and each named mode has a readable name.
 */
package app.selection

@JvmInline
internal value class HandleDragMode(
    val value: Int
) {

    override fun toString(): String {
        // Equality compares only the wrapped int, so any id other than the two named ones prints
        // as Invalid.
        return when (this) {
            LongPress -> "LongPress"
            TextHandleMove -> "TextHandleMove"
            else -> "Invalid"
        }
    }

    companion object {

        val LongPress: HandleDragMode
            get() {
                return HandleDragMode(HandleDragModeIds.longPress)
            }

        val TextHandleMove: HandleDragMode
            get() {
                return HandleDragMode(HandleDragModeIds.textHandleMove)
            }

        /**
         * Lists only the two named modes, LongPress first.
         */
        fun values (

        ): List<HandleDragMode> {
            return listOf(
                LongPress,
                TextHandleMove
            )
        }
    }

}
