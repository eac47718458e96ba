/*
 * Screen for creating a reminder or editing an existing one: the route's reminderId picks the
 * mode, title and toolbar options. User input goes to the view model as actions, and the screen is
 * redrawn from the observed ReminderState. One-shot TransientEvents drive snackbars, field shakes,
 * confirm dialogs, ResultBus posts and navigation. In onViewCreated, the view model, the state
 * observer and the event subscription are all set up before InitializeAction is dispatched. The
 * view model is also needed by onPause and every listener, so none of them may run before
 * onViewCreated.
 */
package com.obnelor.reflog.features.reminders.details

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.ViewModelProvider
import app.events.TransientEvent
import com.obnelor.reflog.R
import com.obnelor.reflog.base.BaseRouteFragment
import com.obnelor.reflog.base.BaseViewModel
import com.obnelor.reflog.base.ResultBus
import com.obnelor.reflog.base.ResultBusEvents
import com.obnelor.reflog.features.reminders.list.RepeatingRemindersRoute
import com.obnelor.reflog.features.tags.component.TagBadgeController as ManageTagsComponent
import com.obnelor.reflog.features.timeline.formatDate
import com.obnelor.reflog.utils.getWeekStart
import com.obnelor.reflog.utils.showSnackbar
import com.obnelor.reflog.utils.withDelay
import com.obnelor.routes.RouterPath
import dialog2.ConfirmType
import dialog2.showConfirmNoCancel
import app.ui.hideKeyboardOnScroll
import app.ui.shake as flashError
import app.ui.hideKeyboard
import extensions.limitLines
import extensions.linkViews as link
import extensions.cleanTitle as nonBlankOrNull
import app.ui.resolveText
import extensions.scrollToTop
import app.ui.showKeyboard
import v5.textOf
import app.reminders.ui.RepeatController as RepetitionComponent
import app.reminders.ui.RepetitionState
import java.time.LocalTime
import java.time.ZoneId
import app.toolbar.AppToolbar as ScreenTracker
import app.toolbar.AppBarOption as ShareCardItem
import pickers.TimePickers
import app.ui.durations.DurationBinder as OptionalSectionHelper

class ReminderDetailsFragment: BaseRouteFragment() {

    private lateinit var container: NestedScrollView
    private lateinit var titleInput: EditText
    private lateinit var descriptionInput: EditText
    private lateinit var reminderTimeHeader: View
    private lateinit var reminderTimeView: TextView
    private lateinit var createNoteWhenDone: AppCompatCheckBox
    private lateinit var showInTimeline: AppCompatCheckBox
    /**
     * Assigned only near the end of onViewCreated. The component callbacks read it when they fire,
     * not when they are built, so the earlier lambdas still reach it.
     */
    private lateinit var viewModel: BaseViewModel<ReminderState>

    private lateinit var repetitionComponent: RepetitionComponent
    private lateinit var manageTagsComponent: ManageTagsComponent

    /**
     * Becomes true after the first initialized render. It gates the one-time scroll, text fill,
     * cursor placement and keyboard.
     */
    private var textInitialized = false
    /**
     * Captured once in onCreate. bindReminderTime compares it with the reminder's own zone.
     */
    private lateinit var timezone: ZoneId

    /**
     * A missing route or a null reminderId both count as the create case. getTitle and getOptions
     * branch the same way.
     */
    override fun getScreenName(): String {
        val route = currentPath() as? ReminderDetailsRoute

        return if (route?.reminderId != null) {
            "reminder details"
        } else {
            "create reminder"
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        timezone = ZoneId.systemDefault()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater.inflate(R.layout.fragment_reminder_details, container, false)

    override fun onPause() {
        super.onPause()
        // Trimmed title and description and the chosen weekdays are kept in state on pause.
        // renderState prefers these saved texts over the reminder's own when it first fills the
        // inputs.
        viewModel.dispatch(ReminderDetailsAction.SaveStateAction(titleInput.text.toString().trim(), descriptionInput.text.toString().trim(), repetitionComponent.getWeekDays()))
        repetitionComponent.flush()
    }

    /**
     * Back always starts a save flagged as back-requested, then returns false. Leaving the screen
     * is driven later by the Created, Updated, Closed or Dismissed event.
     */
    override fun handlesBack(): Boolean {
        saveReminder(isBackRequested = true)
        return false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ScreenTracker.create(this)

        link(view.requireViewById(R.id.header), view.requireViewById(R.id.header_divider))

        view.findViewById<NestedScrollView>(R.id.container)?.let {
            it.hideKeyboardOnScroll()
        }

        container = view.requireViewById(R.id.container)
        titleInput = view.requireViewById(R.id.reminder_title)
        limitLines(titleInput, 3)
        descriptionInput = view.requireViewById(R.id.reminder_description)
        reminderTimeView = view.requireViewById(R.id.reminder_time)
        reminderTimeHeader = view.requireViewById(R.id.reminder_time_header)

        // Actions from the repetition controls go straight to the view model.
        repetitionComponent = RepetitionComponent(
                fragment = this,
                view = view,
                showDetail = true,
                onAction = { viewModel.dispatch(it) }
        )

        view.requireViewById<View>(R.id.save).setOnClickListener {
            saveReminder(isBackRequested = false)
        }

        createNoteWhenDone = view.requireViewById(R.id.create_note_when_done)
        createNoteWhenDone.setOnClickListener {
            viewModel.dispatch(ReminderDetailsAction.UpdateDoneAction(createNoteWhenDone.isChecked))
        }

        showInTimeline = view.requireViewById(R.id.show_in_timeline)
        showInTimeline.setOnClickListener {
            viewModel.dispatch(ReminderDetailsAction.UpdateShowInTimelineAction(showInTimeline.isChecked))
        }

        manageTagsComponent = ManageTagsComponent(
                fragment = this,
                root = view,
                dispatch = { viewModel.dispatch(it) }
        )

        val factory = ReminderDetailsViewModelFactory()

        // The view model is scoped to this fragment, so it and its state survive view recreation.
        val model = ViewModelProvider(this, factory).get(ReminderDetailsViewModel::class.java)

        // States not yet marked initialized are skipped, so nothing is drawn before
        // InitializeAction has loaded or built the reminder.
        model.observe(viewLifecycleOwner) {
            it?.let { state ->
                if (state.initialized) {
                    renderState(state)
                }
            }
        }

        viewModel = model

        OptionalSectionHelper(
                viewModel = viewModel,
                root = view,
                fragment = this,
                getDuration = { state: ReminderState -> true to state.durationSeconds?.let { it / 60 } },
                updateAction = { ReminderDetailsAction.UpdateDurationAction(it) }
        )

        addSubscription(viewModel.observeEvents<TransientEvent> {
            processEvents(it)
        })


        // Dispatched last, so the observer and the event subscription above already receive the
        // first initialized state and any events.
        val route = currentPath() as? ReminderDetailsRoute

        viewModel.dispatch(ReminderDetailsAction.InitializeAction(
                weekStartsAt = requireContext().getWeekStart(),
                reminderId = route?.reminderId,
                extras = route?.extras
        ))
    }

    override fun getTitle(context: Context): String {
        val route = currentPath() as? ReminderDetailsRoute
        return if (route?.reminderId != null) {
            context.getString(R.string.reminder_details_title)
        } else {
            context.getString(R.string.create_reminder_title)
        }
    }

    override fun getOptions(): List<*>? {
        val route = currentPath() as? ReminderDetailsRoute

        // Delete is offered only when editing an existing reminder; otherwise there are no
        // options.
        return route?.reminderId?.let { listOf(ShareCardItem.deleteOption) }
    }

    override fun onOptionSelected(option: String, view: View) {
        // Matched against the literal option string "delete".
        if (option == "delete") {
            confirmDelete()
        }
    }

    private fun processEvents(event: TransientEvent) {
        when (event) {
            is ReminderEvent.SaveError -> {
                // The message is resolved to text through the context before the snackbar is
                // shown.
                view?.let { it.showSnackbar(requireContext().resolveText(event.message), 0) }
                // A "title" error shakes the title and returns without calling showMode. A
                // "description" error shakes the description and then reaches showMode. Any other
                // type only calls showMode with the event's mode.
                when (event.type) {
                    "title" -> {
                        titleInput.flashError()
                        return
                    }
                    "description" -> {
                        descriptionInput.flashError()
                    }
                }
                repetitionComponent.showMode(event.mode)
            }
            is ReminderEvent.Created -> {
                requireActivity().hideKeyboard()
                // Listeners on the ResultBus receive the new reminder under the key "user reminder
                // created".
                ResultBus.getFirstInstance().post("user reminder created", ResultBusEvents.wrap(event.reminder))
                val route: RouterPath? = currentPath()
                // With extras.backToList true, the current route is replaced by the repeating
                // reminders list. Otherwise, and when there are no extras, the screen just
                // navigates back.
                if ((route as? ReminderDetailsRoute)?.extras?.backToList == true) {
                    currentPath()?.replace(RepeatingRemindersRoute())
                } else {
                    currentPath()?.navigateBack()
                }
            }
            is ReminderEvent.Updated -> {
                requireActivity().hideKeyboard()
                ResultBus.getFirstInstance().post("reminder updated", ResultBusEvents.wrap(event.reminder))
                currentPath()?.navigateBack()
            }
            is ReminderEvent.Closed -> {
                requireActivity().hideKeyboard()
                currentPath()?.navigateBack()
            }
            is ReminderEvent.ReminderDeleted -> {
                requireActivity().hideKeyboard()
                ResultBus.getFirstInstance().post("reminder deleted", ResultBusEvents.wrap(event.reminderId))
                currentPath()?.navigateBack()
            }
            is ReminderEvent.Saved -> {
                view?.let { it.showSnackbar(R.string.reminder_saved) }
            }
            is ReminderEvent.Dismissed -> {
                confirmDiscard()
            }
        }
    }

    private fun renderState(state: ReminderState) {
        // Only the first render scrolls to the top, so later state updates keep the user's place.
        if (!textInitialized) container.scrollToTop()

        // The inputs are filled only once so later state updates don't overwrite what the user typed.
        if (!textInitialized) {
            // Falls back to the stored reminder's title when the saved text yields null. The
            // description below uses the same rule.
            val title = nonBlankOrNull(state.savedTitle) ?: state.reminder.title
            titleInput.setText(title)

            val description = nonBlankOrNull(state.savedDescription) ?: state.reminder.description
            descriptionInput.setText(description)

            textInitialized = true

            // Puts the cursor after the last character of each filled input.
            titleInput.setSelection(titleInput.text.toString().length)
            descriptionInput.setSelection(descriptionInput.text.toString().length)

            // Only new reminders open the keyboard on the title. The short withDelay lets the
            // field settle before showKeyboard is called.
            if (state.mode == ReminderEditMode.CREATE) {
                withDelay(60) {
                    titleInput.showKeyboard()
                }
            }
        }

        bindReminderTime(state)

        // The component is rebound on every render with the current repeat mode, metadata, start
        // and end times and the frozen-start flag.
        repetitionComponent.bind(RepetitionState(
                mode = state.repeatMode,
                metadata = state.metadata,
                startTime = state.reminderStartDate,
                endTime = state.reminderEndTime,
                startTimeFrozen = state.startTimeFrozen
        ))

        createNoteWhenDone.isChecked = state.createNoteWhenDone
        showInTimeline.isChecked = state.showInTimeline

        manageTagsComponent.render(state.tags)
    }

    private fun bindReminderTime(state: ReminderState) {
        // The zone is shown only when editing and the reminder's zone differs from the device
        // zone. For example, a device in Europe/Berlin showing a reminder saved in
        // America/New_York gets " ( America/New_York )" appended; in create mode nothing is added.
        val tz = if (state.mode == ReminderEditMode.EDIT && state.timezone != timezone) {
            " ( ${state.timezone} )"
        } else {
            ""
        }

        reminderTimeView.text = "${formatDate(state.alarmTime)}$tz"
        // Both listeners are set again on every render, so the picker always opens at the latest
        // alarmTime.
        reminderTimeView.setOnClickListener {
            showTimePicker(state.alarmTime)
        }

        reminderTimeHeader.setOnClickListener {
            showTimePicker(state.alarmTime)
        }
    }

    /**
     * The Save button passes false and back passes true, so the view model can tell the two apart.
     * The texts go through textOf, while onPause trims them itself.
     */
    private fun saveReminder(isBackRequested: Boolean) {
        val title = titleInput.textOf()
        val description = descriptionInput.textOf()
        viewModel.dispatch(ReminderDetailsAction.SaveReminderAction(title, description, repetitionComponent.getWeekDays(), isBackRequested))
    }

    /**
     * Confirming the delete prompt dispatches DismissAction with the Dismissal dialog type.
     */
    private fun confirmDelete() {
        requireContext().showConfirmNoCancel(type = ConfirmType.Dismissal) {
            this.viewModel.dispatch(ReminderDetailsAction.DismissAction)
        }
    }

    /**
     * Confirming the discard prompt dispatches DiscardAction with the Removal dialog type.
     */
    private fun confirmDiscard() {
        requireContext().showConfirmNoCancel(type = ConfirmType.Removal) {
            this.viewModel.dispatch(ReminderDetailsAction.DiscardAction)
        }
    }

    private fun showTimePicker(time: LocalTime) {
        // The chosen hour and minute go to the view model. The new time reaches the screen only
        // through the next rendered state.
        TimePickers.showTimePicker(this, time) { hour, minute ->
            viewModel.dispatch(ReminderDetailsAction.UpdateTimeAction(hour, minute))
        }
    }
}
