package colors

import app.sorting.Project
import app.ui.parseColorOrNull

/**
 * The colour a board list is shown in, or null when it has none (or an unreadable one).
 */
fun listColor(list: Project): Int? = list.color?.parseColorOrNull()
