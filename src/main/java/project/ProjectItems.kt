package project

import app.sorting.BoardList2
import app.sorting.Project

/** The id, name and colour of a board list, as the timeline shows it beside its tasks. */
fun Project.toItem(): BoardList2 = BoardList2(id, name, color)
