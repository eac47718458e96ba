/*
 * Drives the reminder edit screen. handleAction takes each user action and either replaces the
 * ReminderState through setState, or launches a coroutine that loads, saves or deletes a reminder
 * and reports back through emitted ReminderEvents. Initialization either loads an existing
 * reminder by id or fills defaults for a new one. Saving runs text and repeat checks first, then
 * builds a Reminder2 from the state, writes it with its tag changes, updates its alarm, logs
 * analytics and posts a timeline update. Repeat editing goes through a shared reducer, using the
 * two private extensions at the end to convert the state to and from a RepetitionState snapshot.
 */
package com.obnelor.reflog.features.reminders.details

import actions.Action
import app.reminders2.ReminderAlarmManager
import analytics.AnalyticsEvents as AnalyticsEventFactory
import com.obnelor.reflog.R
import com.obnelor.reflog.base.BaseViewModel
import com.obnelor.reflog.base.ResultBus
import com.obnelor.reflog.features.reminders.ReminderToggler
import com.obnelor.reflog.features.reminders.ReminderValidation
import com.obnelor.reflog.features.tags.component.TagAction as TagSelectionResult
import com.obnelor.reflog.features.tags.component.TagReducer as TagStateReducer
import com.obnelor.reflog.features.tags.component.mergeTags
import com.obnelor.reflog.features.tags.component.toTagMap
import com.obnelor.reflog.features.tags.component.ManageTagsState as TagsState
import com.obnelor.reflog.utils.withIO
import time.util.DateUtils
import logging.Logger
import logging.log
import app.reminders.ui.RepeatController.RepeatAction
import app.reminders.ui.RepeatController.RepeatStateReducer as RepeatReducer
import app.reminders.ui.RepetitionState
import app.reminder.model.Reminder2
import app.reminder.model.createReminder
import app.repeat.NextDateFinder
import app.repeat.RepeatMode
import app.repeat.normalize
import app.repeat.RepetitionMetadata
import app.repeat.WeekdayLists
import settings.data.SettingsStore
import repository.ReminderRepository
import strings.sanitize
import v5.TextUtils
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId
import java.time.ZonedDateTime

class ReminderDetailsViewModel(
    private val repository: ReminderRepository,
    private val reminderAlarmManager: ReminderAlarmManager,
    private val eventLogger: Logger,
    private val journeyLogger: SettingsStore
): BaseViewModel<ReminderState>(ReminderState()) {

    /**
     * Holds this default until InitializeAction supplies the week start, and is read only by
     * buildRecurrence, so initialization should come before any save.
     */
    private var firstDayOfWeek: DayOfWeek = DayOfWeek.MONDAY
    /**
     * The reducer works on untyped state, so these lambdas cast to ReminderState and move only the
     * repeat fields out and back in through toSnapshot and apply; every other field passes through
     * unchanged.
     */
    private val repeatReducer = RepeatReducer(
        unmapper = { (it as ReminderState).toSnapshot() },
        mapper = { current, snapshot -> (current as ReminderState).apply(snapshot) }
    )

    /**
     * Synchronous actions replace the state at once, while save and dismiss run in launched
     * coroutines because they reach the repository; an action matching no branch is ignored.
     */
    override fun handleAction(action: Action) {
        when (action) {
            is ReminderDetailsAction.InitializeAction -> {
                initialize(action.weekStartsAt, action.reminderId, action.extras)
            }

            is ReminderDetailsAction.UpdateTimeAction -> {
                // Seconds are always zero, and the timezone is reset to the device zone on each
                // time change. When the start is not frozen, findNext is asked from today with the
                // new time, and today is used if it returns null.
                setState(state().copy(
                    alarmTime = LocalTime.of(action.hourOfDay, action.minuteOfHour, 0),
                    // A start the user has not picked follows the time, as initialize works it
                    // out: a time still to come today starts today.
                    reminderStartDate = if (state().startTimeFrozen) state().reminderStartDate else
                        NextDateFinder.findNext(state().metadata, state().repeatMode, LocalDate.now(),
                            LocalTime.of(action.hourOfDay, action.minuteOfHour, 0)) ?: LocalDate.now(),
                    timezone = ZoneId.systemDefault()
                ))
            }

            is ReminderDetailsAction.UpdateDurationAction -> {
                // Minutes are stored as seconds, so 15 becomes 900; a null choice clears the
                // duration.
                setState(state().copy(durationSeconds = action.minutes?.let { it * 60 }))
            }

            is RepeatAction -> {
                // The reducer hands back a state rebuilt through the apply extension below.
                setState(repeatReducer.reduce(state(), action) as ReminderState)
            }

            is ReminderDetailsAction.SaveReminderAction -> {
                launch {
                    submitReminder(action)
                }
            }

            is ReminderDetailsAction.DismissAction -> {
                launch {
                    saveReminder()
                }
            }

            is ReminderDetailsAction.SaveStateAction -> {
                // Stores the draft weekdays, title and description without validation; this branch
                // uses updateState rather than setState.
                state().let { state ->
                    updateState(
                        state.copy(
                            metadata = state.metadata.copy(weekly = action.weekDays),
                            savedTitle = action.title,
                            savedDescription = action.description
                        )
                    )
                }
            }

            is ReminderDetailsAction.UpdateDoneAction -> {
                setState(state().copy(createNoteWhenDone = action.createNoteWhenDone))
            }

            is ReminderDetailsAction.UpdateShowInTimelineAction -> {
                setState(state().copy(showInTimeline = action.showInTimeline))
            }

            is ReminderDetailsAction.DiscardAction -> {
                // Closes without saving and without comparing for changes.
                emit(ReminderEvent.Closed)
            }

            is TagSelectionResult -> {
                onTagsSelected(action)
            }
        }
    }

    /**
     * The saved mode is whatever normalize, run on the reminder's own metadata, returns for the
     * mode it currently holds.
     */
    private fun withResolvedRepeatMode(reminder: Reminder2): Reminder2 {
        return reminder.copy(
            repeatMode = reminder.metadata.normalize(reminder.repeatMode)
        )
    }

    /**
     * The message comes from the string resource. The second argument, which submitReminder passes
     * as "title" or "description", becomes the error's type and names the field that failed.
     */
    private fun buildError(errorType: Int, previousTitle: String): ReminderEvent.SaveError {
        return ReminderEvent.SaveError(
            message = TextUtils.fromRes(errorType),
            mode = state().repeatMode,
            type = previousTitle
        )
    }

    /**
     * Combines the current mode, the week start, the chosen days, and the metadata and timezone
     * already in state into the metadata that gets saved.
     */
    private fun buildRecurrence(days: List<Int>): RepetitionMetadata {
        return RepetitionMetadata.forMode(
            state().repeatMode,
            firstDayOfWeek,
            days,
            state().metadata,
            state().timezone
        )
    }

    private fun showError(errorType: Int, previousTitle: String) {
        emit(buildError(errorType, previousTitle))
    }

    /**
     * Returns early when the sanitized id matches the current reminder and the state is already
     * initialized, so binding the screen again keeps its edits. With an id the reminder loads
     * asynchronously; without one the defaults are set synchronously.
     */
    private fun initialize(
        weekStartsAt: DayOfWeek,
        id: String?,
        extras: ReminderExtras?
    ) {
        firstDayOfWeek = weekStartsAt

        fun isEditSameAsPreviousState(): Boolean {
            val reminderId = id?.let { it.sanitize()  }
            return state().reminder.id.sanitize() == reminderId
        }

        if (isEditSameAsPreviousState() && state().initialized) {
            return
        }

        if (id != null) {
            launch {
                loadReminder(id)
            }
        } else {
            val date = LocalDate.now()
            // The default day of month is tomorrow's. On 31 January this gives 1, because plusDays
            // rolls over into February.
            val dayOfMonth = date.plusDays(1).dayOfMonth
            val time = DateUtils.roundToMinute(LocalTime.now())
            val metadata = RepetitionMetadata.createDefault().copy(
                daysOfMonth = setOf(dayOfMonth)
            )

            // The start is the next date findNext gives from today for the default metadata and
            // the rounded time, or today if it gives none. Leaving startTimeFrozen false lets
            // later time changes move it.
            val starts = NextDateFinder.findNext(metadata, state().repeatMode, date, time) ?: date

            setState(state().copy(
                initialized = true,
                metadata = metadata,
                alarmTime = time,
                createNoteWhenDone = true,
                tags = TagsState(initialized = true),
                reminderStartDate = starts,
                startTimeFrozen = false,
                savedTitle = extras?.title.orEmpty()
            ))
        }
    }

    /**
     * Folds the tag edit into the tag state through the tag reducer; nothing is written until a
     * save.
     */
    private fun onTagsSelected(result: TagSelectionResult) {
        val tags = TagStateReducer.reduce(state().tags, result)
        setState(state().copy(tags = tags))
    }

    /**
     * The repository read runs through withIO. A missing reminder leaves edit mode with a blank
     * reminder from createReminder(0) and RepeatMode.INVALID, and initialized is not set.
     */
    private suspend fun loadReminder(id: String) {
        val reminder = withIO {  repository.getReminder(id) }
        if (reminder == null) {
            setState(state().copy(
                mode = ReminderEditMode.EDIT,
                reminder = createReminder(0),
                repeatMode = RepeatMode.INVALID
            ))
        } else {
            // Daily reminders always cover the default set of days
            val stateMeta = if (reminder.repeatMode == RepeatMode.DAILY) {
                reminder.metadata.copy(
                    weekly = WeekdayLists.defaultWeek()
                )
            } else {
                reminder.metadata
            }
            // A loaded start date is frozen, so later time changes do not move it. The timezone
            // comes from the stored metadata, and the reminder's tags are seeded as the existing
            // set.
            setState(state().copy(
                initialized = true,
                mode = ReminderEditMode.EDIT,
                reminder = reminder,
                metadata = stateMeta,
                alarmTime = reminder.secondsOfDay,
                repeatMode = reminder.repeatMode,
                createNoteWhenDone = reminder.createNoteWhenDone,
                showInTimeline = reminder.showInTimeline,
                tags = state().tags.copy(initialized = true, existing = reminder.tags.toTagMap()),
                reminderStartDate = reminder.startDate,
                timezone = stateMeta.timezone,
                startTimeFrozen = true,
                durationSeconds = reminder.durationSeconds,
                reminderEndTime = reminder.endTimestamp
            ))
        }
    }

    /**
     * Checks run in order and stop at the first failure: exit handling, blank title, title over
     * 500 characters, description over 2000, then repeat settings. A 501-character title together
     * with a 3000-character description reports only the title.
     */
    private suspend fun submitReminder(action: ReminderDetailsAction.SaveReminderAction) {
        // Leaving the screen: ask for confirmation only when something changed
        if (action.isExiting) {
            if (state().hasChanges(action.title, action.description, action.weekDays)) {
                emit(ReminderEvent.Dismissed)
            } else {
                emit(ReminderEvent.Closed)
            }
            return
        }

        if (action.title.isBlank()) {
            showError(R.string.title_empty_error, "title")
            return
        }

        if (action.title.length > 500) {
            showError(R.string.text_too_long_error, "title")
            return
        }

        if (action.description.length > 2000) {
            showError(R.string.text_too_long_error, "description")
            return
        }

        // Repeat validation takes the weekdays from the action rather than those in the state's
        // metadata, and its error carries its own message and type.
        val error = ReminderValidation.validateRepeatSettings(state().metadata, state().repeatMode, action.weekDays)

        if (error != null) {
            emit(ReminderEvent.SaveError(error.message, state().repeatMode, error.type))
            return
        }

        // Only loadReminder sets EDIT in this code, and any mode other than CREATE takes the
        // update path.
        if (state().mode == ReminderEditMode.CREATE) {
            createReminder(action.title, action.description, action.weekDays)
        } else {
            updateReminder(action.title, action.description, action.weekDays)
        }
    }

    /**
     * Does nothing when the current reminder has no id, as with a new one. Otherwise it cancels
     * the alarm before deleting the record, then logs the deletion, emits ReminderDeleted with the
     * id and asks the timeline to refresh.
     */
    private suspend fun saveReminder() {
        if (state().reminder.id.isEmpty()) {
            return
        }

        reminderAlarmManager.cancel(state().reminder)
        repository.deleteReminder(state().reminder)

        eventLogger.log(AnalyticsEventFactory.deleteReminder(state().repeatMode.key, state().reminder.skipSync))
        emit(ReminderEvent.ReminderDeleted(state().reminder.id))
        ResultBus.postUpdateTimeline()
    }

    /**
     * The empty id marks a new record. The stored tags are the merged set, while additions and
     * removals are passed separately to saveReminderWithTags. The value the repository returns is
     * what gets emitted, rearmed, logged and handed to journeyLogger.
     */
    private suspend fun createReminder(title: String, description: String, weekDays: List<Int>) {
        val reminder = withResolvedRepeatMode(Reminder2(
            id = "",
            title = title,
            description = description,
            repeatMode = state().repeatMode,
            secondsOfDay = state().alarmTime,
            durationSeconds = state().durationSeconds,
            metadata = buildRecurrence(weekDays),
            tags = state().tags.mergeTags().values.toSet(),
            enabled = true,
            startDate = state().reminderStartDate,
            endTimestamp = state().reminderEndTime,
            createdAt = ZonedDateTime.now(),
            updatedAt = ZonedDateTime.now(),
            createNoteWhenDone = state().createNoteWhenDone,
            skipSync = false,
            showInTimeline = state().showInTimeline,
            deleted = false
        ))
        val saved = repository.saveReminderWithTags(
            reminder,
            state().tags.tagsToAdd.values.toSet(),
            state().tags.tagsToRemove.values.toSet()
        )

        // Created is emitted before the alarm update and the analytics call.
        emit(ReminderEvent.Created(saved))
        onSaved(saved)

        eventLogger.log(AnalyticsEventFactory.createReminder(saved.repeatMode.key, saved.metadata.interval))
        journeyLogger.setListener(saved)

        ResultBus.postUpdateTimeline()
    }

    /**
     * Without an id there is nothing to update, so it returns silently; an unchanged form closes
     * the screen instead of writing.
     */
    private suspend fun updateReminder(title: String, description: String, weekDays: List<Int>) {
        var reminder = state().reminder
        if (reminder.id.isEmpty()) {
            return
        }

        if (!state().hasChanges(title, description, weekDays)) {
            emit(ReminderEvent.Closed)
            return
        }

        // Fields not listed here, such as id, createdAt, enabled and deleted, are kept from the
        // loaded reminder.
        reminder = withResolvedRepeatMode(reminder.copy(
            title = title,
            description = description,
            repeatMode = state().repeatMode,
            secondsOfDay = state().alarmTime,
            durationSeconds = state().durationSeconds,
            metadata = buildRecurrence(weekDays),
            tags = state().tags.mergeTags().values.toSet(),
            startDate = state().reminderStartDate,
            endTimestamp = state().reminderEndTime,
            updatedAt = ZonedDateTime.now(),
            createNoteWhenDone = state().createNoteWhenDone,
            skipSync = false,
            showInTimeline = state().showInTimeline
        ))
        val saved = repository.saveReminderWithTags(
            reminder,
            state().tags.tagsToAdd.values.toSet(),
            state().tags.tagsToRemove.values.toSet()
        )

        // onSaved receives the locally built reminder, while the Updated event carries the value
        // the repository returned.
        onSaved(reminder)
        emit(ReminderEvent.Updated(saved))

        eventLogger.log(AnalyticsEventFactory.updateReminder(saved.repeatMode.key, saved.metadata.interval))

        ResultBus.postUpdateTimeline()
    }

    /**
     * Builds a new ReminderToggler on each call from the same repository, alarm manager and
     * logger.
     */
    private fun onSaved(reminder: Reminder2) {
        ReminderToggler(repository, reminderAlarmManager, eventLogger).updateAlarm(reminder)
    }

}

/**
 * Copies only the repeat-related fields that the repeat reducer edits.
 */
private fun ReminderState.toSnapshot(): RepetitionState {
    return RepetitionState(
        mode = repeatMode,
        metadata = metadata,
        startTime = reminderStartDate,
        endTime = reminderEndTime,
        startTimeFrozen = startTimeFrozen
    )
}

/**
 * Writes the snapshot's fields back onto a copy. Because it takes a RepetitionState rather than a
 * lambda, calls with a snapshot resolve to this extension and not to the standard apply scope
 * function.
 */
private fun ReminderState.apply(snapshot: RepetitionState): ReminderState {
    return copy(
        repeatMode = snapshot.mode,
        metadata = snapshot.metadata,
        reminderStartDate = snapshot.startTime,
        startTimeFrozen = snapshot.startTimeFrozen,
        reminderEndTime = snapshot.endTime
    )
}
