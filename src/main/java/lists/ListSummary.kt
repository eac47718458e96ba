package lists

/**
 * The id, title and colour of a board list, as the timeline and list screens show it beside a
 * task: the board list model itself.
 */
typealias ListSummary = app.sorting.BoardList2
