package app.board.view

/**
 * The full-width divider row between groups of lists in ListsAdapter (it spans both grid
 * columns).
 */
object Divider
