/*
 * Parse a Project's or ListSummary's colour string; null when the colour is null or does not
 * parse.
 */
package app.mapper

import board.ListSummary
import board.Project
import utils.ColorUtils

fun Project.parseBoardServerId(): Int? {
    return color?.let { ColorUtils.parseOrNull(it) }
}

fun ListSummary.parseTaskServerId(): Int? {
    return color?.let { ColorUtils.parseOrNull(it) }
}
