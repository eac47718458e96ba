/*
 * Widget item that pairs a list id with its progress; the id defaults to the hash of the list id.
 */
package app.widget

import app.sorting.BoardDetails

data class WidgetBoardListProgress(
    val listId: String,
    val progress: BoardDetails,

    override val id: Long = listId.hashCode().toLong()
): WidgetItem
