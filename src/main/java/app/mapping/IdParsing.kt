/*
 * Both functions parse a nullable color string into an Int, null when absent.
 */
package app.mapping

import app.sorting.BoardList2
import app.sorting.Project
import app.ui.parseColorOrNull

fun Project.parseServerId(): Int? {
    val serverId = color
    return serverId?.let { it.parseColorOrNull() }
}

fun BoardList2.parseColor(): Int? {
    return color?.let { it.parseColorOrNull() }
}
