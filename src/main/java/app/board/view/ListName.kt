/*
 * Chip item for one project, with its selected and locked flags.
 */
package app.board.view

import app.sorting.Project

data class ListName(val list: Project, val selected: Boolean, val isLocked: Boolean)
