/*
 * Moves one draft to another project or to the inbox. When the use case returns a note, it updates
 * the item counts in state and dispatches the move. It then logs analytics, publishes a deletion
 * event for the board page and clears the pending item.
 */
package com.obnelor.reflog.features.board

import analytics.Analytics
import analytics.AnalyticsEvents
import com.obnelor.reflog.features.note.NoteUpdatedEvent
import com.obnelor.reflog.features.note.ScreenType
import app.tasks.Note2
import app.sorting.Project

internal suspend fun moveItemJob(
    viewModel: BoardViewModel,
    targetProject: Project?,
    item: Note2,
    currentProject: Project,
    name: String
) {
    // A null target means the inbox, so moveToInbox is called instead of moveToList.
    val note = if (targetProject == null) {
        viewModel.boardListUseCase.moveToInbox(item)
    } else {
        viewModel.boardListUseCase.moveToList(item, targetProject.id)
    }

    // A null result leaves state untouched and skips every step below.
    note?.let {
        val existingLists = viewModel.state.lists

        val updatedTargetList: Pair<String, Project>? = targetProject?.let { t ->
            targetProject.id?.let {
                it to t.copy(itemCount = t.itemCount + 1)
            }
        }

        // Counts shift by one: a current count of 5 becomes 4 and a target count of 2 becomes 3.
        // For an inbox move, or a target with no id, only the current entry is added after
        // filterNotNull.
        val updatedCurrentList: Pair<String, Project> = currentProject.id to currentProject.copy(itemCount = currentProject.itemCount - 1)

        viewModel.updateState(
            viewModel.state.withDraftRemoved(item)
                .copy(
                    lists = existingLists + listOf(
                        updatedCurrentList,
                        updatedTargetList
                    ).filterNotNull()
                )
        )

        viewModel.dispatch(BoardState.DraftMoved(targetProject))

        Analytics.log(AnalyticsEvents.boardListDraftAction(
            action = BoardAction.MOVE_LIST.label,
            id = name
        ))

        NoteUpdatedEvent.NoteDeletedEvent(
            screen = ScreenType.BOARD_PAGE,
            note = it
        ).publish()

        viewModel.clearPending()
    }
}
