/*
 * Builds the next timeline state from a given one. It loads item counts, the tag summary and
 * onboarding data, then packs them with the state's lists into TimelineData and a
 * TimelineBuildConfig. The view model builds the item list from these, and the new list is diffed
 * against the previous one. The result is a copy of the input state, which is neither stored nor
 * published here.
 */
package com.obnelor.reflog.features.timeline.viewmodels

import com.obnelor.reflog.features.timeline.TimelineEntryMapper
import com.obnelor.reflog.features.timeline.TimelineState
import com.obnelor.reflog.features.timeline.utils.TimelineBuildConfig
import com.obnelor.reflog.features.timeline.utils.TimelineData

/**
 * Internal class for handling coroutine to build new state
 */
private class BuildStateCoroutine(
    private val viewModel: TimelineViewModel2,
    private val state: TimelineState
) {
    suspend fun run(): TimelineState {
        // Counts are fetched only when shouldRebuild allows it. They come from the settings cache
        // when the state holder is cached, and from the repository otherwise; in every other case
        // entryCounts is null.
        val cardCounts = if (viewModel.shouldRebuild(state)) {
            if (viewModel.stateHolder.isCached()) {
                viewModel.settingsHolder.cachedCounts()
            } else {
                viewModel.repository.loadItemCounts()
            }
        } else null

        val tagSummary = viewModel.repository.loadTagSummary()
        val onboardingTasks = viewModel.repository.loadOnboardingGroups()
        // The onboarding check receives whether the state already holds any events.
        val showGreet = viewModel.repository.loadOnboardingState(
            hasEvents = state.eventsList.isNotEmpty()
        )

        // calendarParams is positional: start date, end date, then selected date.
        val data = TimelineData(
            notes = TimelineEntryMapper.notesFrom(state.notesState),
            scheduledItemsRef = tagSummary,
            routines = state.remindersState,
            events = state.eventsList,
            expenses = state.repeatingTasksList,
            calendarParams = listOf(state.startDateValue, state.endDateValue, state.selectedDate),
            entryCounts = cardCounts,
            onboardingGroups = onboardingTasks,
            showGreet = showGreet
        )

        val config = TimelineBuildConfig(
            startDate = state.startDateValue,
            endDate = state.endDateValue,
            configState = state.configState,
            moveCompletedChecklistToBottom = viewModel.userPreferences.moveCompletedChecklistToBottom
        )

        val timelineList = viewModel.buildTimelineItems(state, data, config)

        // The first build, when the previous list is empty, computes no diff, so diffResult stays
        // null.
        val diffList = if (state.timelineList.isNotEmpty()) {
            viewModel.timelineDiffCalculator.calculate(state.timelineList, timelineList)
        } else null

        return state.copy(
            timelineList = timelineList,
            diffResult = diffList,
            cardCounts = data.draftsRef.counts()
        )
    }
}
