/*
 * Creates or edits a repeating task by binding the screen's widgets and helper components to
 * RepeatingTaskDetailsViewModel. Every user input (text, time, duration, reminders, tags,
 * checklist, board, priority, save, delete) becomes an action dispatched to the view model.
 * Observed state comes back through onViewStateChanged into renderState, which caches it in
 * currentState and redraws the widgets. One-off results arrive through processEvents and drive
 * dialogs, toasts, field shakes and closing. onViewCreated must run before any other callback that
 * reads the lateinit views or viewModel.
 */
package com.obnelor.reflog.features.task.repeating.details

import actions.Action
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.ViewModelProvider
import app.sorting.Project
import app.checklist.Checklist2 as Checklist
import com.obnelor.reflog.R
import analytics.Analytics
import com.obnelor.reflog.base.BaseRouteFragment
import app.events.TransientEvent
import com.obnelor.reflog.features.task.repeating.details.RepeatingTaskResult as RepeatingTaskEvent
import app.logging.Event
import com.obnelor.reflog.base.isAlive as isActiveScreen
import com.obnelor.reflog.base.BaseFragmentUtils
import com.obnelor.reflog.features.board.component.selector.BoardListSelector as BoardListComponent
import com.obnelor.reflog.features.checklist.ChecklistComponent
import com.obnelor.reflog.features.checklist.ChecklistItemType as ChecklistSource
import com.obnelor.reflog.features.purchases.FeatureGuardFactory
import com.obnelor.reflog.features.purchases.TrialQuotaController
import com.obnelor.reflog.features.purchases.guardedUpgradePath
import com.obnelor.reflog.features.purchases.upgradePath
import com.obnelor.reflog.features.purchases.widgets.FreeQuotaContent as FreeQuotaMessage
import com.obnelor.reflog.features.purchases.widgets.FreeQuotaMessageComponent
import com.obnelor.reflog.features.reminders.relative.RelativeRemindersComponent
import com.obnelor.reflog.features.reminders.relative.RelativeRemindersHelper
import com.obnelor.reflog.features.reminders.formatStartDate as toStartDateWithDiffDate
import com.obnelor.reflog.features.reminders.describeRepeat
import com.obnelor.reflog.features.reminders.formatOccurrenceDate as toTimeWithDiffDate
import com.obnelor.reflog.features.statspage.HabitStatsRoute
import com.obnelor.reflog.features.tags.component.TagBadgeController as ManageTagsComponent
import com.obnelor.reflog.utils.getWeekStart
import com.obnelor.reflog.utils.showSnackbar
import com.obnelor.reflog.utils.showToast
import com.obnelor.reflog.utils.withDelay
import com.obnelor.reflog.utils.withMain
import com.obnelor.reflog.widgets.LazyViewHolder
import com.obnelor.reflog.widgets.WarnStateTextView
import dialog2.ConfirmType
import dialog2.showConfirmNoCancel
import app.sheet2.ConfirmBottomSheet as ConfirmDialog
import app.ui.durations.DurationBinder as ThemesEventsHelper
import experiments.FeatureFlag
import experiments.isEnabled
import app.ui.findTypedView as findChildView
import app.ui.hideKeyboard
import app.ui.hideKeyboardOnScroll
import app.ui.setMaxLinesLimited as limitLines
import app.ui.nullIfEmpty as rawText
import app.ui.TextResources.resolveText
import app.ui.shake
import app.ui.showKeyboard
import app.ui.fromResId as textResource
import v5.textOf as textValue
import app.ui.toEditable
import app.ui.setVisible as visible
import guard.FeatureGuard
import info.RepeatingTaskInfoSheet
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import onboarding.OnboardingFlags
import pickers.TimePickers
import premium.PremiumFeature
import app.priority.ui.PriorityBinder as PriorityComponent
import dialogs.ProcessingDialog as ProcessingDialogHandler
import app.repeat.RepeatingTaskRoute as RepeatingTaskRouteEdit
import app.repeat.repeatingTaskLimit as freeRepeatingTaskLimit
import timeutils.toHourStart
import app.toolbar.AppBarOption as ShareCardItem
import app.toolbar.AppToolbar as ToolbarHelper
import app.trial.FreeTrialManager
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId

/**
 * Whether the route carries a taskId decides create versus edit mode, which in turn picks the
 * title, toolbar options, screen name and whether the free-quota guard runs.
 */
class RepeatingTaskFragment : BaseRouteFragment() {
    private lateinit var titleField: EditText
    private lateinit var descriptionField: EditText
    private lateinit var timeView: TextView
    private lateinit var removeTimeView: View
    private lateinit var manageTagsComponent: ManageTagsComponent
    private lateinit var checklistComponent: ChecklistComponent
    private lateinit var boardListComponent: BoardListComponent
    private lateinit var remindersComponent: RelativeRemindersComponent
    /**
     * Built in onCreate and shared with the reminders helper and the free-quota message, so all
     * three check access the same way.
     */
    private lateinit var freemiumMessageHelper: TrialQuotaController
    /**
     * Wraps a view stub, so the quota message view is only inflated when updateFreemiumMessage
     * asks for it.
     */
    private lateinit var freeQuotaMessageComponent: LazyViewHolder
    private lateinit var processingDialogHandler: ProcessingDialogHandler
    private lateinit var featureGuard: FeatureGuard

    private lateinit var taskRepetitionContainer: View
    private lateinit var taskRepetitionView: TextView
    private lateinit var taskStartDateView: WarnStateTextView
    private lateinit var taskEndTimeView: WarnStateTextView
    /**
     * Device zone captured once in onCreate; bindTimeView compares the task's stored zone against
     * it.
     */
    private lateinit var timezone: ZoneId

    private lateinit var viewModel: RepeatingTaskDetailsViewModel

    /**
     * Once true, later state emissions never overwrite the text fields, so text the user is typing
     * survives re-renders.
     */
    private var fieldsPopulated = false
    /**
     * Latest initialized state; stays null until the first render, and until then
     * onTaskRepetitionClick does nothing and the quota message stays hidden.
     */
    private var currentState: RepeatingTaskState? = null
    /**
     * Set when the info sheet or the feature guard is shown; populateTexts reads it to avoid
     * popping the keyboard over them.
     */
    private var infoShown = false

    /**
     * Guard and quota controller are created here, before onViewCreated, because the reminders
     * helper and the board selector receive them there.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        featureGuard = FeatureGuardFactory.createFeatureGuard(requireContext())
        freemiumMessageHelper = TrialQuotaController(featureGuard, FreeTrialManager(requireContext()), PremiumFeature.REPEATING_TASKS)
        timezone = ZoneId.systemDefault()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_task_repetition, container, false)
    }

    /**
     * Typed title and description are handed to the view model as SaveState, which outlives the
     * view, so a recreated view restores them through savedTitle and savedDescription in
     * populateTexts.
     */
    override fun onDestroyView() {
        processingDialogHandler.hide()
        checklistComponent.reset()

        viewModel.dispatch(RepeatingTaskAction.SaveState(titleField.textValue(), descriptionField.textValue()))

        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Refreshing access on every resume lets the quota message reflect a purchase made on
        // another screen.
        freemiumMessageHelper.refreshAccess()
        updateFreemiumMessage()
    }

    /**
     * While attached and active, back is treated as a save request tagged BACK_REQUESTED, and
     * false is returned; the outcome arrives later as an event in processEvents.
     */
    override fun onBackPressed(): Boolean {
        if (isAdded && isActiveScreen()) {
            sendSaveRequest(RepeatingDetailsAction.BACK_REQUESTED)
            return false
        }

        return true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        processingDialogHandler = ProcessingDialogHandler()

        ToolbarHelper.create(this)

        titleField = view.findViewById(R.id.title_field)
        titleField.limitLines(5)
        descriptionField = view.findViewById(R.id.description_field)

        view.findViewById<NestedScrollView>(R.id.scroll_view)?.hideKeyboardOnScroll()

        // Takes the stub id and the id of the root it inflates into.
        freeQuotaMessageComponent = LazyViewHolder(view, R.id.project_freemium_message_stub, R.id.project_freemium_message_root)

        timeView = view.findChildView(R.id.task_time) as TextView

        removeTimeView = view.findChildView(R.id.remove_task_time)
        removeTimeView.setOnClickListener { onRemoveTimeClick() }

        remindersComponent = view.findChildView(R.id.reminders_component) as RelativeRemindersComponent
        // Reminder actions from this helper are forwarded unchanged to the view model.
        RelativeRemindersHelper(this, featureGuard, freemiumMessageHelper, remindersComponent) { onRelativeReminderAction(it) }

        taskRepetitionView = view.findViewById(R.id.task_repetition_view)

        taskRepetitionContainer = view.findViewById(R.id.task_repetition_container)
        taskRepetitionContainer.setOnClickListener { onTaskRepetitionClick() }
        taskEndTimeView = view.findViewById(R.id.task_end_time_view)
        taskStartDateView = view.findViewById(R.id.task_start_date_view)

        view.findViewById<View>(R.id.repeating_task_save).setOnClickListener { onSaveClick() }

        manageTagsComponent = ManageTagsComponent(this, view) { onTagAction(it) }

        checklistComponent = view.findViewById(R.id.check_list)
        // Item selections go to a listener that ignores them; only checklist creation is
        // forwarded, as UpdateChecklist.
        checklistComponent.setup(this, false, ChecklistItemListener())
        checklistComponent.onChecklistCreated = { onChecklistCreated(it) }

        val boardRoot = view.findViewById<ViewGroup>(R.id.tab_tag_board_group)
        boardListComponent = BoardListComponent(this, featureGuard, boardRoot) { onBoardSelected(it) }

        // Scoped to the fragment, so the view model survives view recreation, while observation is
        // tied to viewLifecycleOwner and stops with the view.
        viewModel = ViewModelProvider(this, RepeatingTaskViewModelFactory()).get(RepeatingTaskDetailsViewModel::class.java)
        viewModel.observe(viewLifecycleOwner) { onViewStateChanged(it) }

        BaseFragmentUtils.bindViewModel(this, viewModel)

        // The event subscription is registered with addDisposable.
        addDisposable(viewModel.observeEvents(::processEvents))

        processingDialogHandler.attach(this, viewModel)

        // Priority is read from the state through toPriority, with the state cast to
        // RepeatingTaskState.
        val priorityComponent = PriorityComponent { toPriority(it as RepeatingTaskState) }
        priorityComponent.bind(this, view.findViewById<TextView>(R.id.task_priority_component), viewModel)

        // The duration binder gets a mapper from state to (has time, duration in minutes) and
        // turns a picked minute count into UpdateDuration.
        ThemesEventsHelper(viewModel, this, view, { toHasTimeAndHours(it) }, { toMinutesAction(it) })

        // A path that is not a RepeatingTaskRoute skips both the quota guard and Initialize.
        val routeData: RepeatingTaskRoute? = path as? RepeatingTaskRoute
        routeData?.let {
            // Only new tasks are guarded: the existing task count is fetched off the main thread,
            // then after 60 ms the guard runs on the main thread. The allowed flag is count <
            // limit; for a limit of 3, a count of 2 passes true and a count of 3 passes false.
            // Upgrading opens the guarded upgrade path and cancelling leaves the screen.
            if (routeData.taskId == null) {
                launch {
                    val count = viewModel.fetchTaskCount()
                    delay(60)
                    withMain {
                        featureGuard.guardFeature(
                            view,
                            PremiumFeature.REPEATING_TASKS,
                            count < freeRepeatingTaskLimit(),
                            onShown = { infoShown = true },
                            onSuccess = {},
                            onUpgrade = { flag ->
                                path?.pushPathToRouter(guardedUpgradePath(PremiumFeature.REPEATING_TASKS, flag))
                            },
                            onCancelled = { path?.navigateBack() }
                        )
                    }
                }
            }

            // Dispatched right away for both new and existing tasks, without waiting for the guard
            // coroutine, carrying the week start and the route's ids.
            viewModel.dispatch(RepeatingTaskAction.Initialize(requireContext().getWeekStart(), it.taskId, it.bookmarkId, it.noteId))
        }

        // The first-time info sheet also sets infoShown so populateTexts does not focus the title
        // over it.
        if (!OnboardingFlags.instance().isSeen("recurring_task_info_seen")) {
            RepeatingTaskInfoSheet(requireContext()).show()
            infoShown = true
        }
    }

    override fun getTitle(context: Context): String {
        val data: RepeatingTaskRoute? = path as? RepeatingTaskRoute
        return if (data?.taskId != null) {
            context.getString(R.string.repeating_task_details_title)
        } else {
            context.getString(R.string.repeating_task_title)
        }
    }

    /**
     * New tasks get only the info option. Existing tasks get delete, preceded by stats when the
     * STATS_PAGE flag is enabled.
     */
    override fun getOptions(): List<ShareCardItem> {
        val data: RepeatingTaskRoute? = path as? RepeatingTaskRoute
        if (data?.taskId == null) {
            return listOf(ShareCardItem.infoOption)
        }

        val stats = ShareCardItem(STATS_OPTION, R.drawable.ic_bar_chart, R.string.repeating_task_details_stats)
        return if (FeatureFlag.STATS_PAGE.isEnabled()) {
            listOf(stats, ShareCardItem.deleteOption)
        } else {
            return listOf(ShareCardItem.deleteOption)
        }
    }

    override fun onOptionSelected(option: String, view: View) {
        when(option) {
            "delete" -> {
                confirmDelete()
            }
            // Stats only opens when the route carries a taskId; option ids that match no branch
            // are ignored.
            STATS_OPTION -> {
                val data: RepeatingTaskRoute? = path as? RepeatingTaskRoute
                data?.taskId?.let {
                    path?.pushPathToRouter(HabitStatsRoute(it, "habit_details"))
                }
            }

            "info" -> {
                showInfoDialog()
            }
        }
    }

    override fun getScreenName(): String {
        val data: RepeatingTaskRoute? = path as? RepeatingTaskRoute
        return if (data?.taskId != null) {
            "repeating task details"
        } else {
            "create repeating task"
        }
    }

    /**
     * Only a positive answer sends SAVE_CONFIRMED; rejecting leaves the screen as it is.
     */
    private fun showSaveConfirmDialog() {
        val options = listOf(textResource(R.string.repeating_task_save_options_confirm), textResource(R.string.repeating_task_save_options_cancel_and_close))
        ConfirmDialog(requireContext()) { onSaveConfirmed(it) }
            .showConfirmAlt(textResource(R.string.repeating_task_save_dialog_title), options, textResource(R.string.repeating_task_save_dialog_accept), textResource(R.string.repeating_task_confirmation_reject), false)
    }

    private fun onSaveConfirmed(isTrue: Boolean) {
        if (isTrue) {
            sendSaveRequest(RepeatingDetailsAction.SAVE_CONFIRMED)
        }
    }

    /**
     * The keyboard is hidden first, then navigation back happens after 30 ms inside the fragment's
     * coroutine context.
     */
    private fun scheduleClose() {
        requireActivity().hideKeyboard()
        launch(coroutineContext) {
            delay(30)
            path?.navigateBack()
        }
    }

    /**
     * Null or uninitialized states are dropped, so nothing renders and currentState keeps its
     * previous value until the view model marks the state initialized.
     */
    private fun onViewStateChanged(state: RepeatingTaskState?) {
        if (state == null) {
            return
        }

        if (!state.initialized) {
            return
        }

        renderState(state)
    }

    private fun toPriority(state: RepeatingTaskState) = state.priority

    /**
     * Duration is turned into whole minutes by integer division: 5400 seconds gives 90, and 59
     * gives 0. A null secondsOfDay yields false for the has-time flag.
     */
    private fun toHasTimeAndHours(state: RepeatingTaskState): Pair<Boolean, Int?> {
        return (state.secondsOfDay != null) to state.durationSeconds?.let { it/60 }
    }

    private fun toMinutesAction(minutes: Int?): RepeatingTaskAction = RepeatingTaskAction.UpdateDuration(minutes)

    /**
     * A null time clears the task time; bindTimeView then hides this button again.
     */
    private fun onRemoveTimeClick() {
        viewModel.dispatch(RepeatingTaskAction.UpdateTime(null))
    }

    private fun onRelativeReminderAction(action: Action) {
        viewModel.dispatch(action)
    }

    /**
     * The editor route is built from the cached state, passing startDateFrozen as enabled and
     * endTime as time.
     */
    private fun onTaskRepetitionClick() {
        currentState?.let {
            path?.pushPathToRouter(RepeatingTaskRouteEdit(
                    mode = it.repeatMode,
                    metadata = it.metadata,
                    startTime = it.startDate,
                    enabled = it.startDateFrozen,
                    time = it.endTime))
        }
    }

    private fun onSaveClick() {
        sendSaveRequest(RepeatingDetailsAction.SAVE_REQUESTED)
    }

    private fun onTagAction(action: Action) {
        viewModel.dispatch(action)
    }

    private fun onChecklistCreated(checklist: Checklist) {
        viewModel.dispatch(RepeatingTaskAction.UpdateChecklist(checklist))
    }

    private fun onBoardSelected(project: Project?) {
        viewModel.dispatch(RepeatingTaskAction.UpdateBoardList(project))
    }

    private fun processEvents(event: TransientEvent) {
        when (event) {
            is RepeatingTaskEvent.Finished -> {
                requireContext().showToast(R.string.repeating_task_ack_checklist_saved)
                scheduleClose()
            }

            is RepeatingTaskEvent.TaskSaved -> {
                (path as? RepeatingTaskRoute)?.let {
                    if (it.bookmarkId != null) {
                        if (it.extra?.setBookmarkImportedResult == true) {
                            Analytics.log(Event("bookmark_item_created").put("id", event.task.id))
                        }
                    }

                    if (it.noteId != null) {
                        Analytics.log(Event("repeating_task_created_from_note").put("id", event.task.id))
                    }
                }
                scheduleClose()
            }

            is RepeatingTaskEvent.Cancelled -> {
                // The checklist is saved first and the screen closed second, in that order within
                // one coroutine.
                launch(coroutineContext) {
                    checklistComponent.saveChecklist()
                    scheduleClose()
                }
            }
            is RepeatingTaskEvent.Done -> {
                // Done asks for confirmation; saving continues only through onSaveConfirmed.
                showSaveConfirmDialog()
            }

            is RepeatingTaskEvent.Idle, is RepeatingTaskEvent.NotFound -> {
                scheduleClose()
            }

            is RepeatingTaskEvent.ConfirmDelete -> {
                // Confirming the removal dialog dispatches Retry.
                showConfirmation()
            }

            is RepeatingTaskEvent.TaskDeleted -> {
                scheduleClose()
            }
            is RepeatingTaskEvent.SaveError -> {
                // The message is resolved into text for a snackbar. Then the field named by
                // errorType is shaken; any other value, including null, shakes the repetition row.
                view?.let {
                    it.showSnackbar(resolveText(requireContext(), event.message), 0)
                }

                if (event.errorType == "title") {
                    titleField.shake()
                } else if (event.errorType == "description") {
                    descriptionField.shake()
                } else {
                    taskRepetitionContainer.shake()
                }
            }
        }
    }

    private fun renderState(state: RepeatingTaskState) {
        // Stored first, so clicks handled after this render see the newest state.
        currentState = state

        populateTexts(state)
        bindTimeView(state)

        taskRepetitionView.text = state.metadata.describeRepeat(requireContext(), state.repeatMode)
        taskEndTimeView.text = state.endTime?.toTimeWithDiffDate(requireContext()) ?: ""
        taskStartDateView.text = state.startDate.toStartDateWithDiffDate(requireContext())
        // The end time is shown only when one is set, and is flagged when its date is today or
        // earlier: an end date of today warns, one of tomorrow does not.
        taskEndTimeView.warn = state.endTime != null && state.endTime.toLocalDate() <= LocalDate.now()
        taskEndTimeView.visible(state.endTime != null)

        remindersComponent.bindReminders(state.reminders.toList(), state.secondsOfDay)

        manageTagsComponent.render(state.tags)
        // The checklist is reloaded on every render; the source flag is true only in edit mode.
        checklistComponent.loadChecklist(state.checklist.checklistId, ChecklistSource.RepeatingTask(!state.isCreateMode))
        boardListComponent.setSelectedListName(state.boardListId)

        updateFreemiumMessage()
    }

    private fun populateTexts(state: RepeatingTaskState) {
        if (!fieldsPopulated) {
            // A saved value from SaveState wins over the task's stored text, unless rawText yields
            // null for it.
            val title = state.savedTitle.rawText() ?: state.task.title
            val description = state.savedDescription.rawText() ?: state.task.description

            // Both fields empty while loading leaves fieldsPopulated false so the next state can
            // try again. Once loaded, the fields count as populated, and in create mode the title
            // gets focus after 300 ms. infoShown is checked again after the delay because the
            // guard may appear meanwhile.
            if (title.isEmpty() && description.isEmpty()) {
                if (state.isLoading) {
                    fieldsPopulated = false
                    return
                }
                fieldsPopulated = true

                // Focus the title only if nothing else was shown on top of the screen meanwhile.
                if (state.isCreateMode && !infoShown) {
                    withDelay(300) {
                        if (!infoShown) {
                            titleField.showKeyboard()
                        }
                    }
                    return
                }
            } else {
                // The cursor is put at the end of each restored text.
                titleField.setText(title.toEditable())
                descriptionField.setText(description.toEditable())
                fieldsPopulated = true

                titleField.setSelection(titleField.text.toString().length)
                descriptionField.setSelection(descriptionField.text.toString().length)
            }
        }
    }

    private fun updateFreemiumMessage() {
        val state = currentState
        // The message appears only when quota display is on, a state exists, the screen is
        // creating, and at least one repeating task exists. With a total of 0 it hides; with 2 it
        // binds a message built for a count of 2, whose tap opens the purchase screen.
        if (freemiumMessageHelper.shouldShowQuota() && state != null && state.isCreateMode && state.totalRepeatingTasks >= 1) {
            val messageView = freeQuotaMessageComponent.getView() as FreeQuotaMessageComponent
            messageView.visible(true)
            messageView.bind(
                    FreeQuotaMessage.create(requireContext(), freemiumMessageHelper, FreeQuotaMessage.Companion.Source.REPEATING_TASK, state.totalRepeatingTasks)) {
                openPurchase()
            }
        } else {
            freeQuotaMessageComponent.setVisible(false)
        }
    }

    private fun openPurchase() {
        path?.pushPathToRouter(upgradePath(PremiumFeature.REPEATING_TASKS))
    }

    private fun bindTimeView(state: RepeatingTaskState) {
        // The zone suffix appears only for existing tasks whose stored zone differs from the
        // device zone, e.g. "09:00 ( UTC )" when the device runs in another zone.
        val zone = if (!state.isCreateMode) {
            if (state.timezone != timezone) {
                " ( ${state.timezone} )"
            } else {
                ""
            }
        } else {
            ""
        }

        if (state.secondsOfDay == null) {
            timeView.setText(R.string.set_task_time)
        } else {
            timeView.text = state.secondsOfDay.toFormattedTime() + zone
        }

        removeTimeView.visible(state.secondsOfDay != null)
        // The listener is replaced on each render so it captures the latest time. When no time is
        // set, the picker starts at the current time moved to the start of its hour.
        timeView.setOnClickListener {
            TimePickers.showTimePicker(this, state.secondsOfDay ?: LocalTime.now().toHourStart()) { hour, minute -> onTimePicked(hour, minute) }
        }
    }

    private fun onTimePicked(hour: Int, minute: Int) {
        viewModel.dispatch(RepeatingTaskAction.UpdateTime(LocalTime.of(hour, minute)))
    }

    /**
     * The title, description and checklist are read live from the widgets at call time. The
     * request tag tells the view model which trigger caused the save.
     */
    private fun sendSaveRequest(request: RepeatingDetailsAction) {
        val title = titleField.textValue()
        val description = descriptionField.textValue()
        val checklist = checklistComponent.getState()

        viewModel.dispatch(RepeatingTaskAction.SaveTask(title, description, checklist, request))
    }

    private fun confirmDelete() {
        val messages = listOf(textResource(R.string.repeating_task_confirmation_message), textResource(R.string.repeating_task_confirmation_message_second_line))
        ConfirmDialog(requireContext()) { onDeleteConfirmed(it) }
            .showConfirm(textResource(R.string.repeating_task_confirmation_title), messages, textResource(R.string.delete), textResource(R.string.repeating_task_confirmation_reject), false)
    }

    /**
     * Only a positive answer dispatches Dismiss; the deletion result returns as a TaskDeleted or
     * ConfirmDelete event.
     */
    private fun onDeleteConfirmed(isTrue: Boolean) {
        if (isTrue) {
            viewModel.dispatch(RepeatingTaskAction.Dismiss)
        }
    }

    private fun showConfirmation() {
        requireContext().showConfirmNoCancel(ConfirmType.Removal) {
            onConfirmed()
        }
    }

    private fun onConfirmed() {
        viewModel.dispatch(RepeatingTaskAction.Retry)
    }

    private fun showInfoDialog() {
        RepeatingTaskInfoSheet(requireContext()).show()
    }

    companion object {
        /**
         * Must match the id given to the stats option in getOptions for onOptionSelected to route
         * it.
         */
        private const val STATS_OPTION = "stats"
    }
}
