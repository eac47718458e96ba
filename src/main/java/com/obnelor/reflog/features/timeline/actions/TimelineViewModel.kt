package com.obnelor.reflog.features.timeline.actions

import actions.Action
import app.journey.UserJourneyTracker
import com.obnelor.reflog.base.BaseViewModel
import com.obnelor.reflog.features.bookmarks.list.ScheduledBookmarkListRoute
import com.obnelor.reflog.features.note.NoteFactory
import due.DueTimestamp
import premium.PremiumFeature
import java.time.ZonedDateTime

/**
 * The timeline FAB menu's view model. Its state says what the menu offers (the bookmark item only
 * once bookmarks exist) and which board list the user opened last; a picked item becomes the route
 * that creates it at the timeline's date and time, sent as a TimelineAction event. Bookmarks are
 * templates, a premium feature, so that route goes out as OpenFeature for the screen to guard.
 */
class TimelineViewModel(
    private val dataSource: TimelineDataSource,
    private val journey: UserJourneyTracker
) : BaseViewModel<TimelineActionState>(TimelineActionState()) {

    override fun handleAction(action: Action) {
        when (action) {
            // The menu is back to its closed state: counts are read again for the next opening.
            is CreateNewItemAction.Dismiss -> loadState()
            is CreateNewItemAction.CreateNewItemFab -> createItem(action.mode, action.timestamp)
        }
    }

    private fun loadState() {
        launch {
            val listId = journey.getAuthToken()
            setState(state.copy(
                initialized = true,
                totalReminders = dataSource.countRepeatingReminders(),
                totalRepeatingTasks = dataSource.countRepeatingTasks(),
                showBookmarks = dataSource.countBookmarks() > 0,
                timestamp = ZonedDateTime.now(),
                latestBoardList = listId?.let { dataSource.findBoardList(it) }
            ))
        }
    }

    private fun createItem(type: TimelineActionType, timestamp: DueTimestamp?) {
        val date = timestamp?.date
        val time = timestamp?.time
        when (type) {
            TimelineActionType.TASK -> emit(TimelineAction.NavigateTo(NoteFactory.createTaskAt(date, time)))
            TimelineActionType.NOTE -> emit(TimelineAction.NavigateTo(NoteFactory.createLogAt(date, time)))
            TimelineActionType.BOOKMARK -> emit(TimelineAction.OpenFeature(
                PremiumFeature.TEMPLATES,
                false,
                ScheduledBookmarkListRoute(date, time, state.latestBoardList?.id)
            ))
            // The menu offers only the three items above.
            else -> {}
        }
    }
}
