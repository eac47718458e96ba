/*
 * Hosts the quick-add sheet by attaching an invisible Compose view to a fragment's view and
 * driving it from a fragment-scoped QuickAddViewModel. The composition publishes a callback into
 * submitCallback, and open() invokes it to reset the form, apply presets and raise the sheet. The
 * sheet's positional lambdas send each pick (date, time, duration, priority, project, reminders,
 * tags, repeat) to a picker dialog that writes back through the form or the view model. Paid
 * features pass through one shared feature guard, which either runs the action or opens a purchase
 * route. On submit the form state becomes a note that the fragment navigates to.
 */
package com.obnelor.reflog.features.quickadd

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
import com.obnelor.reflog.R.id as ViewIds
import com.obnelor.reflog.base.BaseRouteFragment
import com.obnelor.reflog.core.preferences.SettingsPreferences
import com.obnelor.reflog.data.db.repository.BoardRepository
import com.obnelor.reflog.data.db.repository.TagRepositoryImpl
import com.obnelor.reflog.data.db.repository.NoteRepositoryImpl
import com.obnelor.reflog.data.db.repository.TaskRepositoryProvider
import com.obnelor.reflog.features.board.ProjectLimits
import com.obnelor.reflog.features.board.showProjectPicker as showProjectList
import com.obnelor.reflog.features.bookmarks.list.ScheduledBookmarkListRoute
import com.obnelor.reflog.features.note.NoteFactory
import com.obnelor.reflog.features.note.shared.DateSelectionView as DateSelectionSheet
import com.obnelor.reflog.features.purchases.FeatureGuardFactory
import com.obnelor.reflog.features.purchases.purchaseRoute
import com.obnelor.reflog.features.quickadd.components.showChecklistSheet as ChecklistSheet
import com.obnelor.reflog.features.quickadd.QuickAddSheet as QuickAddScreenContent
import com.obnelor.reflog.features.settings.task.TaskSettingsRoute
import com.obnelor.reflog.features.tags.component.TagPickerSheet
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId
import java.time.ZonedDateTime
import analytics.AnalyticsEvents
import analytics.logEvent
import premium.PremiumFeature as Feature
import app.autocomplete.AutocompleteType as SuggestionType
import pickers.DatePickers
import pickers.DurationPickerDialog
import pickers.TimePickers
import priority.Priority
import app.priority.ui.PriorityPicker
import app.reminders.ui.RepetitionState
import app.reminder.ReminderType
import app.repeat.repeatingTaskLimit as freeRepeatingTaskLimit
import app.repeat.RepeatPickerDialog.showRepeatPicker
import app.theme2.ReflogTheme
import datetime.roundedUp as roundTime
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Mounts the Compose-based quick-add UI into [view] and exposes [open]
 * to show the quick-add sheet with optional presets.
 */
class QuickAddComposeHost(
    fragment: BaseRouteFragment,
    view: View
) {
    /**
     * Set from inside the composition, so it stays null until setContent has run at least once; it
     * is reassigned on every recomposition so open() always reaches the current compose state
     * holders.
     */
    private var submitCallback: ((LocalDate?, LocalTime?, String?, QuickAddSource?) -> Unit)? = null

    /**
     * Order matters here: the view model must exist before setContent, because every lambda in the
     * content reads or writes it.
     */
    init {
        val context = fragment.requireContext()
        // One guard instance is shared by every locked-feature check below, including the project
        // picker, reminders, project creation and repeats.
        val featureGuard = FeatureGuardFactory.createFeatureGuard(context)
        val factory = QuickAddViewModelFactory(
            NoteRepositoryImpl.getInstance(),
            TagRepositoryImpl.getInstance(),
            BoardRepository.getInstance(),
            SettingsPreferences.getInstance(),
            featureGuard
        )
        // Scoped to the fragment, so a host rebuilt for the same fragment gets back the same view
        // model and its form state.
        val viewModel = ViewModelProvider(fragment, factory).get(QuickAddViewModel::class.java)

        // Added with zero width and height, so it takes no layout space in the host view while its
        // sheets are shown.
        val composeView = ComposeView(fragment.requireContext())
        (view as ViewGroup).addView(composeView, ViewGroup.LayoutParams(0, 0))
        // The composition and all its remembered flags are disposed when the view tree's lifecycle
        // owner is destroyed.
        composeView.setViewCompositionStrategy(
            ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
        )
        composeView.setContent {
            ReflogTheme {
                // These flags live only in the composition; each sheet is shown while its flag is
                // true, and the sheets are cleared by their own dismiss callbacks.
                var showSheet by remember { mutableStateOf(false) }
                var showChecklistSheet by remember { mutableStateOf(false) }
                var showHelpSheet by remember { mutableStateOf(false) }
                var currentProjectId by remember { mutableStateOf<String?>(null) }
                var totalRepeatingTasks by remember { mutableStateOf(0) }
                // Collected so that the checklist sheet recomposes when items change through the
                // view model.
                val state by viewModel._formState.collectAsState()

                // Presets are applied after resetForm, so the reset cannot wipe them; the preset
                // project is also kept in currentProjectId as a fallback for submit and bookmarks.
                submitCallback = { date, time, projectId, source ->
                    currentProjectId = projectId
                    viewModel.resetForm()
                    viewModel.reloadBoards()
                    viewModel.setInitialValues(date, projectId, source, time)

                    CoroutineScope(Dispatchers.Default).launch {
                        totalRepeatingTasks = withContext(Dispatchers.IO) {
                            TaskRepositoryProvider.getInstance().deleteAll()
                        }
                    }

                    showSheet = true
                }

                // QuickAddScreenContent takes its handlers by position, so the order of the
                // lambdas below has to match its parameter order; swapping two of them would wire
                // a button to the wrong picker.
                if (showSheet) {
                    QuickAddScreenContent(
                        viewModel,
                        // dismiss
                        { showSheet = false },
                        // submit: builds the note route from the current form state
                        { _, description, type ->
                            showSheet = false
                            // Reads the view model's value at click time rather than the collected
                            // state, so the note uses the latest form even if no recomposition has
                            // happened yet.
                            val value = viewModel._formState.value
                            // Keeps non-blank titles only and turns an empty result into null,
                            // e.g. "Milk", " " and "" give just "Milk", while all-blank items give
                            // no checklist at all.
                            val checklist = value.manual.checklistItems
                                .map { it.title }
                                .filter { !it.isBlank() }
                                .takeIf { it.isNotEmpty() }
                            // Adding to a key set yields a set, so a tag both picked manually and
                            // typed in the title appears once; e.g. manual "work" plus parsed
                            // "work" and "home" gives "work" and "home".
                            val tags = (value.manual.tags.keys + value.parsed.getParsedTagTexts())
                                .toList()
                                .takeIf { it.isNotEmpty() }
                            // A project chosen in the form wins over the one preset by open().
                            val projectId = value.getProjectId() ?: currentProjectId
                            // Converts minutes to seconds, e.g. a duration of 2 minutes is passed as
                            // 120.
                            val durationMinutes = value.getDurationMinutes()?.let { it * 60 }
                            // The unprioritized value is sent as null, so the note carries a
                            // priority only when one was really chosen.
                            val priority = value.getPriority()?.takeIf { it != Priority.UNPRIORITZED }
                            val reminders = viewModel.reminderExtras()
                            val note = NoteFactory.createNote(
                                value.parsed.title,
                                type,
                                projectId,
                                value.getDate(),
                                value.getTime(),
                                durationMinutes,
                                priority,
                                reminders,
                                tags,
                                checklist,
                                description.takeIf { !it.isBlank() },
                            )
                            // The sheet is already hidden at this point, so if the fragment has no
                            // path the typed note is dropped without any message.
                            fragment.path?.navigate(note)
                        },
                        // pick date
                        { date, onResult ->
                            if (date == null) {
                                DateSelectionSheet.show(fragment) { pickedDate, pickedTime ->
                                    if (pickedDate != null) {
                                        onResult(pickedDate)
                                    }
                                    if (pickedTime != null) {
                                        viewModel.setTime(pickedTime)
                                    }
                                }
                            } else {
                                // With a date already set, only the plain date picker opens,
                                // seeded with that date.
                                DatePickers.showDatePicker(fragment, date) {
                                    onResult(it)
                                }
                            }
                        },
                        // pick time
                        { time, onResult ->
                            val initialTime = time ?: roundTime(LocalTime.now())
                            // Seeded with the form's time or, if none, the current time rounded
                            // up; the result is rebuilt from hour and minute, so seconds are
                            // always zero.
                            TimePickers.showTimePicker(fragment, initialTime) { hour, minute ->
                                onResult(LocalTime.of(hour, minute))
                            }
                        },
                        // pick duration
                        { minutes, onResult ->
                            DurationPickerDialog.showDurationPicker(
                                fragment.requireContext(),
                                minutes,
                                onResult
                            )
                        },
                        // pick priority
                        { priority, onResult ->
                            PriorityPicker.show(
                                fragment.requireContext(),
                                priority,
                                onResult
                            )
                        },
                        // pick project
                        { projectId, onResult ->
                            fragment.requireContext().showProjectList(
                                viewModel._formState.value.projects,
                                false,
                                projectId != null,
                                projectId,
                                null,
                                { project -> onResult(project?.id) },
                                viewModel._formState.value.lockedProjectIds,
                                {
                                    // Same upgrade path as the standalone locked-projects handler
                                    // below, used when a locked project is tapped inside the
                                    // picker.
                                    featureGuard.guardFeature(
                                        fragment.view,
                                        Feature.LOCKED_PROJECTS,
                                        false,
                                        onSuccess = {},
                                        onUpgrade = { fromPaywall ->
                                            fragment.path?.navigate(
                                                purchaseRoute(Feature.LOCKED_PROJECTS, fromPaywall)
                                            )
                                        }
                                    )
                                }
                            )
                        },
                        // pick reminders
                        { existing, onAdd, onRemove ->
                            val value = viewModel._formState.value
                            // Anchor for new reminders: the form date at the form time, or at the
                            // current clock time if no time is set, in the system zone; with no
                            // date it is now.
                            val time = value.getDate()?.let {
                                ZonedDateTime.of(it, value.getTime() ?: LocalTime.now(), ZoneId.systemDefault())
                            } ?: ZonedDateTime.now()
                            // Both date and time give RELATIVE, a date alone gives ABS_DAY, and
                            // anything else, including a time with no date, gives CUSTOM.
                            val reminderType = when {
                                value.getDate() != null && value.getTime() != null -> ReminderType.RELATIVE
                                value.getDate() != null -> ReminderType.ABS_DAY
                                else -> ReminderType.CUSTOM
                            }
                            // The paywall callback logs the reminder upsell event before
                            // navigating, matching the locked task reminders handler.
                            ReminderSheet.show(
                                fragment,
                                existing,
                                onAdd,
                                onRemove,
                                featureGuard,
                                { fromPaywall ->
                                    AnalyticsEvents.quickAddReminderUpsell().logEvent()
                                    fragment.path?.navigate(
                                        purchaseRoute(Feature.TASK_REMINDERS, fromPaywall)
                                    )
                                },
                                time,
                                reminderType
                            )
                        },
                        // pick tags
                        { current, onResult ->
                            TagPickerSheet(fragment.requireContext(), onResult).show(true, current)
                        },
                        // create a tag or project from the typed title
                        { title, type, onCreated ->
                            when (type) {
                                // Tags are created right away; only projects go through the
                                // creation check.
                                SuggestionType.TAG -> viewModel.createTag(title, onCreated)
                                // The check is given the projects currently in the form, and its
                                // answer comes back asynchronously through the allowed flag.
                                SuggestionType.PROJECT -> checkCanCreateProject(
                                    featureGuard,
                                    viewModel._formState.value.projects
                                ) { allowed ->
                                    if (allowed) {
                                        // Runs only when the check allows it; otherwise the
                                        // CREATE_PROJECT guard below handles the upgrade path and
                                        // no board is created.
                                        viewModel.createBoard(title, onCreated)
                                    } else {
                                        featureGuard.guardFeature(
                                            fragment.view,
                                            Feature.CREATE_PROJECT,
                                            false,
                                            onSuccess = {},
                                            onUpgrade = { fromPaywall ->
                                                fragment.path?.navigate(
                                                    purchaseRoute(Feature.CREATE_PROJECT, fromPaywall)
                                                )
                                            }
                                        )
                                    }
                                }
                            }
                        },
                        // locked projects
                        {
                            // onSuccess is empty, so this handler has an effect only when the user
                            // chooses to upgrade, which opens the purchase route.
                            featureGuard.guardFeature(
                                fragment.view,
                                Feature.LOCKED_PROJECTS,
                                false,
                                onSuccess = {},
                                onUpgrade = { fromPaywall ->
                                    fragment.path?.navigate(
                                        purchaseRoute(Feature.LOCKED_PROJECTS, fromPaywall)
                                    )
                                }
                            )
                        },
                        // locked task reminders
                        {
                            // Also logs the reminder upsell event before opening the purchase
                            // route, as the reminder sheet's paywall callback does.
                            featureGuard.guardFeature(
                                fragment.view,
                                Feature.TASK_REMINDERS,
                                false,
                                onSuccess = {},
                                onUpgrade = { fromPaywall ->
                                    AnalyticsEvents.quickAddReminderUpsell().logEvent()
                                    fragment.path?.navigate(
                                        purchaseRoute(Feature.TASK_REMINDERS, fromPaywall)
                                    )
                                }
                            )
                        },
                        // show checklist
                        { showChecklistSheet = true },
                        // repeat: free users are limited in the number of repeating tasks
                        {
                            // Snapshot taken when repeat is tapped; the picker and the
                            // default-state callback both see this value, not later edits.
                            val value = viewModel._formState.value
                            // Unlike the other guards, the third argument here is computed; with a
                            // limit of 3, a count of 2 passes and a count of 3 goes to the upgrade
                            // path.
                            featureGuard.guardFeature(
                                null,
                                Feature.REPEATING_TASKS,
                                totalRepeatingTasks < freeRepeatingTaskLimit(),
                                onSuccess = {
                                    val date = value.getDate() ?: LocalDate.now()
                                    showRepeatPicker(
                                        fragment.requireContext(),
                                        date,
                                        { viewModel.setRecurrence(it) },
                                        { defaultState ->
                                            val startDate = value.getDate() ?: LocalDate.now()
                                            // An existing recurrence keeps its mode, metadata and
                                            // end time, but its start is always reset to the form
                                            // date or today.
                                            val current = value.manual.recurrence
                                            val repetitionState = if (current != null) {
                                                RepetitionState(
                                                    current.repeatMode,
                                                    current.metadata,
                                                    startDate,
                                                    current.endTime,
                                                    true
                                                )
                                            } else {
                                                // With no recurrence yet, the picker's default mode
                                                // and metadata are used and there is no end time.
                                                RepetitionState(
                                                    defaultState.repeatMode,
                                                    defaultState.metadata,
                                                    startDate,
                                                    null,
                                                    true
                                                )
                                            }
                                            // The detailed dialog writes back through the same
                                            // setRecurrence as the quick choices above.
                                            RepetitionDialog.show(fragment, repetitionState) { result ->
                                                viewModel.setRecurrence(result)
                                            }
                                        }
                                    )
                                },
                                onUpgrade = { fromPaywall ->
                                    AnalyticsEvents.quickAddRepeatingTaskUpsell().logEvent()
                                    fragment.path?.navigate(
                                        purchaseRoute(Feature.REPEATING_TASKS, fromPaywall)
                                    )
                                }
                            )
                        },
                        // show scheduled bookmarks
                        {
                            // The sheet is hidden before leaving, so it is closed when the user
                            // comes back.
                            showSheet = false
                            val value = viewModel._formState.value
                            // The form project wins over the preset one, as it does on submit.
                            fragment.path?.navigate(
                                ScheduledBookmarkListRoute(value.getDate(), value.getTime(), value.getProjectId() ?: currentProjectId)
                            )
                        },
                        // show help
                        { showHelpSheet = true },
                        // open settings
                        {
                            // Hidden first for the same reason as the bookmarks route.
                            showSheet = false
                            // Opens task settings scrolled to the quick-add section.
                            fragment.path?.navigate(TaskSettingsRoute(ViewIds.quickAddSection))
                        },
                    )
                }

                // Uses the collected state, so adding, removing, editing or reordering through the
                // view model redraws this list.
                if (showChecklistSheet) {
                    ChecklistSheet(
                        items = state.manual.checklistItems,
                        onAdd = viewModel::addChecklistItem,
                        onRemove = viewModel::removeChecklistItem,
                        onEdit = viewModel::updateChecklistItem,
                        onReorder = viewModel::moveChecklistItem,
                        onDismiss = { showChecklistSheet = false },
                    )
                }

                // Separate from showSheet, so the help sheet can be open while the quick-add sheet
                // stays open.
                if (showHelpSheet) {
                    QuickAddHelpSheet(
                        onDismiss = { showHelpSheet = false },
                    )
                }
            }
        }
    }

    /**
     * Opens the quick-add sheet with the given presets.
     */
    fun open(
        date: LocalDate? = null,
        time: LocalTime? = null,
        projectId: String? = null,
        source: QuickAddSource? = null
    ) {
        // Does nothing until the composition has set the callback; each call resets the form,
        // applies the presets and raises the sheet again.
        submitCallback?.invoke(date, time, projectId, source)
    }
}
