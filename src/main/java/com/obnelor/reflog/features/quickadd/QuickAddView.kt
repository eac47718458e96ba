/*
 * Hosts the quick-add task sheet on a fragment: it builds a view model from shared repositories,
 * attaches a Compose view to the fragment's root view, and shows a sheet when `submitQuickAdd`
 * runs. `submitQuickAdd` calls a handler that is only set once the composition has run. That
 * handler resets the view model, seeds it with the given date, time, project and item, then opens
 * the sheet. The sheet's positional callbacks send each picker, premium check and create action to
 * fragment-level dialogs, the feature guard or the router. On submit, the parsed state is packed
 * into a note-editor route and opened.
 */
package com.obnelor.reflog.features.quickadd

import analytics.AnalyticsEvents
import analytics.logEvent
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.lifecycle.ViewModelProvider
import com.obnelor.reflog.R
import com.obnelor.reflog.base.BaseRouteFragment
import com.obnelor.reflog.core.preferences.SettingsPreferences
import com.obnelor.reflog.data.db.repository.BoardRepository
import com.obnelor.reflog.data.db.repository.NoteRepositoryImpl
import com.obnelor.reflog.data.db.repository.RepeatingTaskRepository
import com.obnelor.reflog.data.db.repository.TagRepositoryImpl
import com.obnelor.reflog.features.board.BoardLimits
import com.obnelor.reflog.features.board.showBoardPicker
import com.obnelor.reflog.features.bookmarks.list.ScheduledBookmarkListRoute
import com.obnelor.reflog.features.note.NoteEditorRoutes
import com.obnelor.reflog.features.note.shared.DateTimePickerSheet
import com.obnelor.reflog.features.purchases.FeatureGuardFactory
import com.obnelor.reflog.features.purchases.purchaseRoute
import com.obnelor.reflog.features.quickadd.components.ChecklistSheet
import com.obnelor.reflog.features.settings.task.TaskSettingsRoute
import com.obnelor.reflog.features.tags.component.TagPickerSheet
import com.obnelor.reflog.features.user.review.ReviewPromptManager
import creation.CreateType
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId
import java.time.ZonedDateTime
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import pickers.DatePickers
import com.obnelor.reflog.widgets.pickers.DurationPicker
import pickers.TimePickers
import premium.PremiumFeature
import priority.Priority
import prioritypicker.PriorityPicker
import reminders.ReminderMode
import repeateditor.RepeatEditorConfig
import repeating.maxFreeRepeatingTasks
import repeating.showRepeatOptions
import theme.AppTheme
import timeutils.pickerTime

/**
 * Takes the fragment for context, view-model scope and navigation, and takes its root view as the
 * parent for the Compose host; that view must be a ViewGroup.
 */
class QuickAddView(fragment: BaseRouteFragment, view: View) {

    /**
     * Stays null until the composition below runs and assigns it, and is assigned again on every
     * recomposition, so it always closes over the current state holders.
     */
    private var addHandler: ((LocalDate?, LocalTime?, String?, DoItem?) -> Unit)? = null

    init {
        // One guard instance is shared by every premium check in the callbacks below, so all of
        // them read the same purchase state.
        val featureGuard = FeatureGuardFactory.create(fragment.requireContext())
        val factory = QuickAddViewModelFactory(
            NoteRepositoryImpl.getInstance(),
            TagRepositoryImpl.getInstance(),
            BoardRepository.getInstance(),
            SettingsPreferences.getInstance(),
            featureGuard
        )
        // Scoped to the fragment, so the same view model outlives recompositions and sheet
        // openings and keeps inputs between calls until the handler clears them.
        val viewModel = ViewModelProvider(fragment, factory).get(QuickAddViewModel::class.java)

        // Added with zero width and height, so the host takes no space in the parent layout; it
        // exists only to run the composition that shows the sheets.
        val composeView = ComposeView(fragment.requireContext())
        (view as ViewGroup).addView(composeView, ViewGroup.LayoutParams(0, 0))
        composeView.setViewCompositionStrategy(ViewCompositionStrategy.c_2.b)
        composeView.setContent {
            AppTheme {
                // These flags and values are remembered, so they survive recomposition but belong
                // to this one composition.
                var showSheet by remember { mutableStateOf(false) }
                var showChecklistSheet by remember { mutableStateOf(false) }
                var showHelpSheet by remember { mutableStateOf(false) }
                var currentProjectId by remember { mutableStateOf<String?>(null) }
                var totalRepeatingTasks by remember { mutableStateOf(0) }

                // Collected as state so the checklist sheet recomposes on changes; the callbacks
                // instead read `viewModel.state.value` when they fire, to get the latest snapshot
                // at tap time.
                val uiState by viewModel.state.collectAsState()

                // The two reset calls run first, then the passed date, project, item and time are
                // seeded, and `projectId` is also kept locally as a fallback for submit and for
                // the bookmark picker.
                addHandler = { date, time, projectId, doItem ->
                    currentProjectId = projectId
                    viewModel.resetState()
                    viewModel.clearInputs()
                    viewModel.updateDate(date, projectId, doItem, time)

                    // The repeating task count decides whether the free limit is reached.
                    CoroutineScope(Dispatchers.Main).launch {
                        // The count is queried on the IO dispatcher and assigned on the main
                        // thread. The sheet opens right away, so until the query returns the
                        // repeat guard sees the previous count, which is 0 on the first opening.
                        totalRepeatingTasks = withContext(Dispatchers.IO) {
                            RepeatingTaskRepository.instance().getAllTasksCount()
                        }
                    }

                    showSheet = true
                }

                // The arguments are positional lambdas, so their order must match QuickAddSheet's
                // parameter order; moving one wires a button to the wrong action.
                if (showSheet) {
                    QuickAddSheet(
                        viewModel,
                        { showSheet = false },
                        { _, description, type ->
                            showSheet = false
                            // Reads the state at submit time, not the collected `uiState`, so
                            // edits made in the same frame are included.
                            val value = viewModel.state.value
                            // Blank rows are dropped and an empty result becomes null. For example
                            // ["Buy milk", " "] gives ["Buy milk"], while [" "] gives null.
                            val checklist = value.input.checklist
                                .map { it.text }
                                .filter { !it.isBlank() }
                                .takeIf { it.isNotEmpty() }
                            // Joins tags picked by hand (the map's keys) with tags parsed from the
                            // text; adding to a key set gives a set, so a tag found both ways
                            // appears once, and no tags gives null.
                            val tags = (value.input.tags.keys + value.parsed.tags)
                                .toList()
                                .takeIf { it.isNotEmpty() }
                            // A project picked in the sheet wins; otherwise the project the
                            // handler was opened with is used.
                            val projectId = value.selectedProjectId() ?: currentProjectId
                            // The duration is multiplied by 60 before it goes into the route, so
                            // 30 becomes 1800, and no duration stays null.
                            val duration = value.selectedDuration()?.let { it * 60 }
                            // UNPRIORITZED is sent as null, so the editor gets a priority only
                            // when a real one was chosen.
                            val priority = value.selectedPriority()?.takeIf { it != Priority.UNPRIORITZED }
                            // Title comes from parsed text, tags and checklist may be null, and a
                            // blank description is sent as null.
                            val route = NoteEditorRoutes.create(
                                value.parsed.title,
                                type,
                                projectId,
                                value.selectedDate(),
                                value.selectedTime(),
                                duration,
                                priority,
                                viewModel.reminders(),
                                tags,
                                checklist,
                                description.takeIf { !it.isBlank() }
                            )
                            // If the fragment has no router, the sheet is already closed and
                            // nothing opens.
                            fragment.router()?.navigate(route)
                        },
                        { date, onResult ->
                            if (date == null) {
                                // With no date yet, a combined date-time sheet opens. The date
                                // goes back through `onResult` only if picked, while a picked time
                                // is set on the view model directly, since this callback returns
                                // only a date.
                                DateTimePickerSheet.show(fragment, onSelected = { selectedDate, selectedTime ->
                                    if (selectedDate != null) {
                                        onResult(selectedDate)
                                    }
                                    if (selectedTime != null) {
                                        viewModel.setTime(selectedTime)
                                    }
                                })
                            } else {
                                // With a date already set, only a date picker opens, and clearing
                                // is allowed so the date can be removed.
                                DatePickers.show(fragment, date, allowClear = true) { onResult(it) }
                            }
                        },
                        { time, onResult ->
                            TimePickers.show(fragment, time ?: pickerTime(LocalTime.now())) { hour, minute ->
                                onResult(LocalTime.of(hour, minute))
                            }
                        },
                        { duration, onResult ->
                            DurationPicker.show(fragment.requireContext(), duration, onResult)
                        },
                        { priority, onResult ->
                            PriorityPicker.show(fragment.requireContext(), priority, onResult)
                        },
                        { selectedId, onResult ->
                            fragment.requireContext().showBoardPicker(
                                viewModel.state.value.boards,
                                showNone = selectedId != null,
                                selectedId = selectedId,
                                onSelected = { board -> onResult(board?.id) },
                                boardLock = viewModel.state.value.boardLock,
                                onLocked = {
                                    featureGuard.guard(
                                        fragment.view,
                                        PremiumFeature.LOCKED_PROJECTS,
                                        false,
                                        onAllowed = {},
                                        onUpgrade = { unlocked ->
                                            fragment.router()?.navigate(
                                                purchaseRoute(PremiumFeature.LOCKED_PROJECTS, unlocked)
                                            )
                                        }
                                    )
                                }
                            )
                        },
                        { existing, onAdd, onRemove ->
                            val value = viewModel.state.value
                            // The reminder base instant uses the selected date with the selected
                            // time, or the current clock time when none is set; with no date it is
                            // now.
                            val date = value.selectedDate()
                            val time = if (date != null) {
                                // The system zone is used, so the instant follows the device's
                                // time zone.
                                ZonedDateTime.of(date, value.selectedTime() ?: LocalTime.now(), ZoneId.systemDefault())
                                    ?: ZonedDateTime.now()
                            } else {
                                ZonedDateTime.now()
                            }
                            // Date 5 June at 09:00 gives RELATIVE, date without time gives
                            // ABS_DAY, and no date gives CUSTOM, whatever the time.
                            val mode = when {
                                value.selectedDate() != null && value.selectedTime() != null -> ReminderMode.RELATIVE
                                value.selectedDate() != null -> ReminderMode.ABS_DAY
                                else -> ReminderMode.CUSTOM
                            }
                            // Existing reminders and the add/remove callbacks are forwarded
                            // unchanged; the upgrade lambda logs before it opens the purchase
                            // route.
                            QuickAddReminders.show(
                                fragment,
                                existing,
                                onAdd,
                                onRemove,
                                featureGuard,
                                { unlocked ->
                                    logEvent(AnalyticsEvents.taskRemindersUpgrade())
                                    fragment.router()?.navigate(purchaseRoute(PremiumFeature.TASK_REMINDERS, unlocked))
                                },
                                time,
                                mode
                            )
                        },
                        { current, onResult ->
                            TagPickerSheet(fragment.requireContext(), onResult).show(true, current)
                        },
                        { type, title, onCreated ->
                            when (type) {
                                // Tags are created with no limit check; projects go through the
                                // board limit check first.
                                CreateType.TAG -> viewModel.createTag(title, onCreated)
                                // The limit check gets the current board list and answers through
                                // a callback, so creation may happen after this lambda returns.
                                CreateType.PROJECT -> BoardLimits.checkCanCreate(
                                    featureGuard,
                                    viewModel.state.value.boards
                                ) { allowed ->
                                    if (allowed) {
                                        // `onCreated` is handed on, so the sheet learns of the new
                                        // project only when the view model calls it.
                                        viewModel.createProject(title, onCreated)
                                    } else {
                                        // When the limit blocks creation, the guard runs with an
                                        // empty allowed action, so its only effect is offering the
                                        // create-project purchase.
                                        featureGuard.guard(
                                            fragment.view,
                                            PremiumFeature.CREATE_PROJECT,
                                            false,
                                            onAllowed = {},
                                            onUpgrade = { unlocked ->
                                                fragment.router()?.navigate(
                                                    purchaseRoute(PremiumFeature.CREATE_PROJECT, unlocked)
                                                )
                                            }
                                        )
                                    }
                                }
                            }
                        },
                        {
                            // Runs when a locked project is tapped in the sheet itself; the
                            // guard's allowed action is empty, so only the upgrade path does
                            // anything.
                            featureGuard.guard(
                                fragment.view,
                                PremiumFeature.LOCKED_PROJECTS,
                                false,
                                onAllowed = {},
                                onUpgrade = { unlocked ->
                                    fragment.router()?.navigate(purchaseRoute(PremiumFeature.LOCKED_PROJECTS, unlocked))
                                }
                            )
                        },
                        {
                            // Same shape as the locked-project guard, but for reminders, and it
                            // logs the upgrade event before navigating.
                            featureGuard.guard(
                                fragment.view,
                                PremiumFeature.TASK_REMINDERS,
                                false,
                                onAllowed = {},
                                onUpgrade = { unlocked ->
                                    logEvent(AnalyticsEvents.taskRemindersUpgrade())
                                    fragment.router()?.navigate(purchaseRoute(PremiumFeature.TASK_REMINDERS, unlocked))
                                }
                            )
                        },
                        { showChecklistSheet = true },
                        {
                            // The snapshot is captured when the repeat button is tapped, so the
                            // date and existing repeat used below do not change if the state moves
                            // on while the options are open.
                            val value = viewModel.state.value
                            // Allowed only while the loaded repeating-task count is below the free
                            // maximum. For example, with a maximum of 5, a count of 4 passes and 5
                            // goes to the upgrade path.
                            featureGuard.guard(
                                null,
                                PremiumFeature.REPEATING_TASKS,
                                totalRepeatingTasks < maxFreeRepeatingTasks(),
                                onAllowed = {
                                    showRepeatOptions(
                                        fragment.requireContext(),
                                        value.selectedDate() ?: LocalDate.now(),
                                        { viewModel.setRepeat(it) },
                                        { defaultState ->
                                            val date = value.selectedDate() ?: LocalDate.now()
                                            // An existing repeat keeps its frequency, pattern and
                                            // date-time; otherwise the defaults from the options
                                            // dialog are used with no date-time. Both start from
                                            // the selected date or today.
                                            val current = value.input.repeat
                                            val config = if (current != null) {
                                                RepeatEditorConfig(current.frequency, current.pattern, date, current.dateTime, true)
                                            } else {
                                                RepeatEditorConfig(defaultState.frequency, defaultState.pattern, date, null, true)
                                            }
                                            // Both the quick options and the full editor write
                                            // their result through `setRepeat`, so the view model
                                            // holds one repeat value whichever path was used.
                                            RepeatEditor.open(fragment, config) { result -> viewModel.setRepeat(result) }
                                        }
                                    )
                                },
                                onUpgrade = { unlocked ->
                                    logEvent(AnalyticsEvents.repeatingTasksUpgrade())
                                    fragment.router()?.navigate(purchaseRoute(PremiumFeature.REPEATING_TASKS, unlocked))
                                }
                            )
                        },
                        {
                            // The sheet closes before navigating so it is not left open behind the
                            // bookmark picker.
                            showSheet = false
                            val value = viewModel.state.value
                            // A project picked in the sheet wins; otherwise the project the
                            // handler was opened with is passed.
                            fragment.router()?.navigate(
                                ScheduledBookmarkListRoute(value.selectedDate(), value.selectedTime(), value.selectedProjectId() ?: currentProjectId)
                            )
                        },
                        { showHelpSheet = true },
                        {
                            // Closes the sheet and opens task settings at the reminders section.
                            showSheet = false
                            fragment.router()?.navigate(TaskSettingsRoute(R.id.task_reminders))
                        }
                    )
                }

                // Shown on top of, or after, the main sheet and fed from the collected state, so
                // checklist edits show at once; each edit calls the view model directly.
                if (showChecklistSheet) {
                    ChecklistSheet(
                        uiState.input.checklist,
                        viewModel::addChecklistItem,
                        viewModel::removeChecklistItem,
                        viewModel::editChecklistItem,
                        viewModel::reorderChecklistItems,
                        { showChecklistSheet = false }
                    )
                }

                // Dismissing the help sheet only resets its own flag and leaves the quick-add
                // sheet as it was.
                if (showHelpSheet) {
                    QuickAddHelpSheet {
                        showHelpSheet = false
                    }
                }
            }
        }
    }

    /**
     * All parameters default to null, so a bare call opens an empty sheet. If the composition has
     * not run yet, the handler is null and the call does nothing.
     */
    fun submitQuickAdd(date: LocalDate? = null, time: LocalTime? = null, label: String? = null, doItem: DoItem? = null) {
        // Review-prompt UI state is cleared before the sheet opens.
        ReviewPromptManager.clearUiState()
        addHandler?.invoke(date, time, label, doItem)
    }
}
