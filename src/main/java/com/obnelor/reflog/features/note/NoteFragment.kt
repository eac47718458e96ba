/*
 * Drives a screen for creating or editing a task or log note, rendering the view model's NoteState
 * and turning user input into NoteAction dispatches. State flows in through onStateLoaded,
 * renderState and applyFormState, while one-off effects arrive in onTransientEvents and trigger
 * navigation, toasts, snackbars and published note events. The title and description are copied
 * into the inputs once per view, and the isUpdatingText flag keeps the fragment's own writes from
 * being sent back as NLP title updates. onViewCreated builds the inputs and components, then
 * dispatches the route's initial action. onDestroyView hands the typed text back to the view model
 * so a recreated view can restore it.
 */
package com.obnelor.reflog.features.note

import app.alarm.Alarm
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import app.checklist.ChecklistItem2
import com.obnelor.reflog.R
import com.obnelor.reflog.features.note.NoteViewModelFactory as ViewModelFactory
import com.obnelor.reflog.base.ResultBusEvents
import com.obnelor.reflog.base.BaseFragmentUtils as BackPressUtils
import com.obnelor.reflog.base.BaseRouteFragment
import com.obnelor.reflog.base.ResultBus
import app.events.TransientEvent
import app.events.UiEffect
import effects.ToastEffect
import com.obnelor.reflog.compose.components.ComposeSheetHost
import com.obnelor.reflog.core.sonification.SonificationManager
import com.obnelor.reflog.features.banners.InfoBannerComponent
import com.obnelor.reflog.features.banners.InfoBannerEvent
import com.obnelor.reflog.features.board.component.selector.BoardListSelector as BoardListComponent
import com.obnelor.reflog.features.checklist.ChecklistComponent
import com.obnelor.reflog.features.checklist.ChecklistItemType as ChecklistViewMode
import com.obnelor.reflog.features.note.nlp.NlpToggleButton
import com.obnelor.reflog.features.note.reminders.TaskReminderComponent
import com.obnelor.reflog.features.note.reminders.ReminderPresenter as TaskRemindersController
import com.obnelor.reflog.features.purchases.FeatureGuardFactory
import com.obnelor.reflog.features.purchases.PaywallRoutes
import com.obnelor.reflog.features.purchases.TrialQuotaController
import com.obnelor.reflog.features.tags.component.TagBadgeController as ManageTagsComponent
import com.obnelor.reflog.features.tags.component.selectedTags
import com.obnelor.reflog.utils.showSnackbar
import com.obnelor.reflog.utils.showToast
import com.obnelor.reflog.utils.withDelay
import com.obnelor.reflog.widgets.NestedScrollToggle
import com.obnelor.reflog.widgets.TaskCheckBox
import com.obnelor.reflog.widgets.TextChangeWatcher
import dialogs.ProcessingDialog as RequestDialogHelper
import app.ui.durations.DurationBinder as DurationComponent
import java.time.ZonedDateTime
import app.notes.tagsuggest.TagSuggestionPopup as AutocompletePopup
import app.notes.tagsuggest.NlpToggleController as NlpController
import nlp.TextFocusHelper
import app.tasks.TaskSource as NoteKind
import notes.NoteType
import premium.PremiumFeature as Feature
import priority.Priority
import app.priority.ui.PriorityBinder as PriorityComponent
import com.obnelor.reflog.features.note.NoteModeSelector as NoteSectionHelper
import app.reminder.isAllowedFor
import app.reminder.ReminderType
import app.toolbar.AppToolbar as ScreenTracker
import app.toolbar.AppBarOption as ToolbarOption
import app.notes.mapping.playStatusSound
import app.autocomplete.AutocompleteType as SuggestionType
import app.autocomplete.AutocompleteItem as TagSuggestion
import app.autocomplete.AutocompleteResult as TagSuggestions
import app.trial.FreeTrialManager
import ui.applyInputLimit
import app.ui.toStringValue as asString
import app.ui.hideKeyboard
import app.ui.TextResources.nullIfEmpty as plainText
import app.ui.setVisible
import app.ui.showKeyboard
import app.ui.toUiText as textResource
import app.ui.toEditable

/**
 * A route-hosted fragment; every lateinit view and component below is assigned in onViewCreated,
 * so none may be read before that runs.
 */
class NoteFragment : BaseRouteFragment() {

    /**
     * The "add another" button, kept so renderState can toggle its visibility on each state.
     */
    private lateinit var addCta: View
    private lateinit var rootView: View
    private lateinit var rootContainer: View
    private lateinit var titleInput: EditText
    private lateinit var descriptionInput: EditText
    private lateinit var toolbar: ScreenTracker
    private lateinit var organizeSectionDivider: View
    private lateinit var checklistSectionDivider: View

    // Set while the fragment writes into the inputs so the title watcher ignores those changes.
    private var isUpdatingText = false

    /**
     * Comes from ViewModelProvider scoped to this fragment, so it outlives view recreation while
     * the fields bound to views are rebuilt.
     */
    private lateinit var viewModel: NoteViewModel
    private lateinit var sectionHelper: NoteSectionHelper
    private lateinit var optionsComponent: NoteOptionsComponent
    private lateinit var infoBannerComponent: InfoBannerComponent
    private lateinit var taskReminderComponent: TaskReminderComponent
    private lateinit var priorityComponent: PriorityComponent
    private lateinit var manageTagsComponent: ManageTagsComponent
    private lateinit var checklistComponent: ChecklistComponent
    private lateinit var boardListComponent: BoardListComponent
    private lateinit var repetitionComponent: NoteRepeatSection
    private lateinit var autocompletePopup: AutocompletePopup
    private lateinit var nlpToggleButton: NlpController
    private lateinit var composeSheetHost: ComposeSheetHost

    private lateinit var requestDialogHelper: RequestDialogHelper

    private lateinit var scrollKeyboardDismiss: NestedScrollToggle

    private lateinit var taskCheckBox: TaskCheckBox
    private lateinit var freemiumMessageHelper: TrialQuotaController
    private lateinit var textChangeWatcher: TextChangeWatcher

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.screen_create_note, container, false)
    }

    // Whether the note's title and description have been written into the inputs.
    private var initialStateApplied = false
    /**
     * The last state received, even an uninitialized one; the title watcher and the UpdateText
     * effect read nlpEnabled from it, and it stays null until the first state arrives.
     */
    private var currentState: NoteState? = null

    /**
     * Handles one-off effects from the view model; the parameter is Any, so an event matching no
     * branch is ignored.
     */
    private fun onTransientEvents(event: Any) {
        when (event) {
            is NoteEffect.SavedAndNew -> {
                // Clearing the inputs with the flag set stops the NLP title watcher from
                // dispatching an empty title; the separate TextChangeWatcher still fires and
                // refreshes the options.
                isUpdatingText = true
                titleInput.setText("".toEditable())
                descriptionInput.setText("".toEditable())
                isUpdatingText = false

                NoteUpdatedEvent.NoteCreatedEvent(source = NoteScreen.NOTE_DETAILS, note = event.note).publish()
            }
            is NoteEffect.UpdateText -> {
                isUpdatingText = true
                titleInput.setText(event.text.toEditable())
                isUpdatingText = false
                // The cursor is clamped to the new text, so a cursor of 20 on an 8-character title
                // lands at 8.
                titleInput.setSelection(event.cursor.coerceIn(0, event.text.length))
                // The new title reaches the view model once, with the cursor just set.
                if (currentState?.nlpEnabled == true) {
                    viewModel.dispatch(NoteAction.UpdateTitleText(event.text, titleInput.selectionEnd))
                }
            }

            is ToastEffect.Show -> requireContext().showToast(event.text.asString(requireContext()))

            is UiEffect.ShowSnackbar -> {
                view?.showSnackbar(event.message.asString(requireContext()))
            }

            is NoteEffect.NotFound -> {
                routerPath()?.navigateBack()
            }

            is InfoBannerEvent -> {
                infoBannerComponent.show(event)
            }

            // Back on a new note with text typed: save it, or discard it and leave.
            is NoteEffect.ConfirmExit -> MaterialAlertDialogBuilder(requireContext())
                .setTitle(R.string.discard_changes_title)
                .setPositiveButton(R.string.save) { _, _ -> saveAndNavigate(isAutomatic = false) }
                .setNegativeButton(R.string.discard) { _, _ -> viewModel.dispatch(NoteAction.Cancel); routerPath()?.navigateBack() }
                .show()

            is NoteEffect.RepeatingTaskCreated -> {
                requireActivity().hideKeyboard()
                showRepeatingTaskCreated(event.task.id)
                // No note to publish: the timeline reloads to show the tasks the rule made.
                ResultBus.postRestartTimeline()
                routerPath()?.navigateBack()
            }

            is NoteEffect.Close,
            is NoteEffect.Deleted -> {
                requireActivity().hideKeyboard()
                routerPath()?.navigateBack()
            }

            is NoteEffect.Saved -> {
                requireActivity().hideKeyboard()
                // A bookmark result is posted only when the effect carries a source and the
                // route's options mark it as a bookmark.
                if (event.source != null) {
                    (routerPath() as? NoteRoute)?.options?.let { extras ->
                        if (extras.isBookmark) {
                            ResultBus.getFirstInstance().post("bookmark_item_created", ResultBusEvents.wrap(event.note.id))
                        }
                    }
                }

                // isNew picks which event is built, and the single publish call after the if/else
                // sends whichever one was chosen.
                if (event.isNew) {
                    NoteUpdatedEvent.NoteCreatedEvent(source = NoteScreen.NOTE_DETAILS, note = event.note)
                } else {
                    NoteUpdatedEvent.NoteEditedEvent(source = NoteScreen.NOTE_DETAILS, note = event.note)
                }.publish()

                (routerPath() as? NoteRoute)
                    ?.options?.let {
                        if (it.showSavedToast) {
                            requireContext().showToast(R.string.item_saved)
                        }
                    }

                routerPath()?.navigateBack()
            }
        }
    }

    /**
     * Popup and watchers go first, so the text read for SaveState is final and no listener fires
     * during teardown. The trimmed texts return later as savedTitle and savedDescription, which
     * applyFormState prefers over the stored note.
     */
    override fun onDestroyView() {
        autocompletePopup.dismiss()
        titleInput.removeTextChangedListener(this.textChangeWatcher)
        descriptionInput.removeTextChangedListener(this.textChangeWatcher)

        viewModel.dispatch(NoteAction.SaveState(titleInput.text.toString().trim(), descriptionInput.text.toString().trim()))
        this.checklistComponent.release()
        super.onDestroyView()
        // The dialog helper is detached only after the base class has torn down the view.
        this.requestDialogHelper.detach()
    }

    /**
     * With NLP off every reminder item is shown; with it on, only items whose name is in
     * suggestedLabels are shown.
     */
    private fun isItemVisible(state: NoteState, itemName: String): Boolean {
        return !state.nlpEnabled || (state.suggestedLabels.contains(itemName))
    }

    /**
     * The toolbar title is set from state in applyFormState instead.
     */
    override fun getTitle(context: Context): String {
        return ""
    }

    override fun onOptionSelected(option: String, view: View) {
        when (option) {
            "more" -> {
                viewModel.dispatch(NoteAction.Pin)
            }
            else -> { }
        }
    }

    private fun insertSuggestion(suggestions: TagSuggestions, item: TagSuggestion) {
        val prefix = if (suggestions.type == SuggestionType.TAG) "@" else "#"
        val hasSpaces = item.text.contains(" ")

        val insertText = item.text
        val content = if (hasSpaces) {
            "$prefix\"$insertText\" "
        } else {
            "$prefix$insertText "
        }

        val length = titleInput.text.length
        val start = suggestions.start.coerceIn(0, length)
        // end is clamped to at least start, so the replace range is never inverted, even when the
        // selection sits before the token.
        val end = titleInput.selectionEnd.coerceIn(start, length)

        titleInput.text.replace(start, end, content)
        val cursor = start + content.length
        titleInput.setSelection(cursor)

        autocompletePopup.dismiss()
    }

    private fun updateTitleHint(state: NoteState) {
        val hint = when (state.type) {
            NoteType.TASK -> {
                R.string.task_title_hint
            }

            NoteType.LOG -> {
                R.string.log_title_hint
            }
        }

        titleInput.setHint(hint)
    }

    private fun priorityOf(state: NoteState): Priority {
        return state.parsedTokens
    }

    /**
     * Writes the note text into the inputs once per view, then refreshes header, checkbox, toolbar
     * and NLP highlighting on every state.
     */
    private fun applyFormState(state: NoteState) {
        if (!initialStateApplied) {
            // plainText turns empty saved text into null, so the stored note's title or
            // description is used unless text was saved in onDestroyView.
            val title = plainText(state.savedTitle) ?: state.note.title
            val description = plainText(state.savedDescription) ?: state.note.description

            if (title.isEmpty() && description.isEmpty()) {
                // With nothing to show and extras present, the flag stays false, so a later state
                // can still fill the inputs. With no extras the form is left empty, and in create
                // mode the keyboard opens on the title after 300 ms.
                if (state.extras != null) {
                    initialStateApplied = false
                } else {
                    initialStateApplied = true
                    if (state.mode == NoteEditMode.CREATE) {
                        withDelay(300) {
                            titleInput.showKeyboard()
                        }
                    }
                }
            } else {
                isUpdatingText = true
                titleInput.setText(title.toEditable())
                descriptionInput.setText(description.toEditable())
                initialStateApplied = true
                isUpdatingText = false

                // Both cursors go to the end of the restored text.
                titleInput.setSelection(titleInput.text.toString().length)
                descriptionInput.setSelection(descriptionInput.text.toString().length)
            }
        }

        // The source line is hidden for notes made by the user or by a repeating task and shown
        // for every other NoteKind.
        rootView.findViewById<View>(R.id.source_info)
            .setVisible(!(state.note.generatedBy == NoteKind.USER || state.note.generatedBy == NoteKind.REPEATING_TASK))

        updateTitleHint(state)

        // The completion checkbox appears only when editing a task; its status is updated either
        // way.
        taskCheckBox.setVisible(state.mode == NoteEditMode.EDIT && state.type == NoteType.TASK)
        taskCheckBox.setState(state.taskStatus)

        // Mode and type pick one of four titles: new log, new task, edit log or edit task.
        if (state.mode == NoteEditMode.CREATE) {
            if (state.type == NoteType.LOG) {
                toolbar.setTitle(textResource(R.string.new_log))
            } else {
                toolbar.setTitle(textResource(R.string.new_task))
            }
        } else {

            if (state.type == NoteType.LOG) {
                toolbar.setTitle(textResource(R.string.edit_log))
            } else {
                toolbar.setTitle(textResource(R.string.edit_task))
            }
        }
        toolbar.setIcon(if (state.type == NoteType.LOG) R.drawable.ic_note_log else R.drawable.ic_note_task)

        nlpToggleButton.bindState(state)

        // Highlights apply only while NLP is on and the parsed text equals the current title
        // exactly; once the user types past the last parse, they are cleared until a new parse
        // catches up.
        if (!state.nlpEnabled || state.nlpParsedText != titleInput.text.toString()) {
            TextFocusHelper.clear(titleInput)
            return
        }

        TextFocusHelper.highlight(titleInput, state.nlpHighlights)
    }

    /**
     * Renders a full state. Sections of the form appear when extra options are shown, which means
     * edit mode or an expanded create form, or when that section already holds a value.
     */
    private fun renderState(state: NoteState) {
        currentState = state

        // Uninitialized states are stored but not drawn; the root container still becomes visible
        // in onStateLoaded.
        if (!state.initialized) {
            return
        }

        if (state.mode == NoteEditMode.EDIT) {
            toolbar.setMenu(ToolbarOption.more())
        } else {
            toolbar.setMenu(null)
        }

        applyFormState(state)

        val isCreateMode = state.mode == NoteEditMode.CREATE
        // The compact create actions show only in create mode before the advanced options are
        // expanded.
        with (rootView.findViewById<View>(R.id.create_actions)) {
            this.setVisible(isCreateMode && !state.advancedOptionsExpanded)
        }

        val showExtraOptions = state.advancedOptionsExpanded || (state.mode == NoteEditMode.EDIT)

        organizeSectionDivider.setVisible(showExtraOptions)
        checklistSectionDivider.setVisible(showExtraOptions)

        manageTagsComponent.setTags(state.tags)
        // For example, in the compact create form a chosen list keeps the list section visible,
        // while tags stay hidden until at least one is selected.
        manageTagsComponent.setVisible(
            showExtraOptions || selectedTags(state.tags).isNotEmpty()
        )

        checklistComponent.render(
            state.checklistState.checklist,
            ChecklistViewMode.Task(state.mode == NoteEditMode.EDIT)
        )
        checklistComponent.setVisible(showExtraOptions || state.checklistState.checklist != null)

        priorityComponent.setVisible(showExtraOptions || priorityOf(state) != Priority.UNPRIORITZED)

        boardListComponent.setBoard(state.list)
        boardListComponent.setVisible(showExtraOptions || state.list != null)

        rootView.findViewById<View>(R.id.save_cta)
            .setVisible(showExtraOptions)

        // "Add another" appears only in create mode, when more can be added, for notes without a
        // parent, and once three tasks or notes have been created.
        addCta.setVisible(isCreateMode && state.showAddCta && state.bookmark == null && state.featureGuardData.hasCreated3TasksOrNotes == true)

        val reminderInfo = state.dueTimestamp
        // Without a reminder the picker defaults to 9:00 tomorrow; a date without a time defaults to 9:00 that day.
        val (reminderDate, reminderType) = if (reminderInfo == null) {
            // withHour and withMinute leave seconds and nanoseconds unchanged, so the default
            // keeps those fields from now().
            Pair(ZonedDateTime.now().plusDays(1).withHour(9).withMinute(0), ReminderType.CUSTOM)
        } else if (reminderInfo.time == null) {
            Pair(reminderInfo.timestamp.withHour(9).withMinute(0), ReminderType.ABS_DAY)
        } else {
            Pair(reminderInfo.timestamp, ReminderType.RELATIVE)
        }

        // Only reminders applicable to the chosen reminder type are kept. A pattern that Alarm.parse
        // does not resolve passes a null anchor.
        val reminders = state.specs.values.filter {
            val alarmType = Alarm.parse(it.pattern)?.anchor
            reminderType.isAllowedFor(alarmType)
        }

        taskReminderComponent.render(reminders, reminderDate, reminderType) { itemName ->
            isItemVisible(state, itemName)
        }

        with (descriptionInput) {
            scrollKeyboardDismiss.update(state.note.description, this)
        }

        // The repetition section reads everything it needs from the same state.
        repetitionComponent.bindState(state)
    }

    /**
     * Saves the trimmed inputs and the checklist component's current checklist. isAutomatic is
     * passed as backRequested; it is true only when called from onBackPressed.
     */
    private fun saveAndNavigate(isAutomatic: Boolean) {
        val title = titleInput.text.toString().trim()
        val description = descriptionInput.text.toString().trim()

        val checklistResult = checklistComponent.currentChecklist()

        viewModel.dispatch(
            NoteAction.SaveNote(
                title = title,
                description = description,
                checklist = checklistResult,
                backRequested = isAutomatic
            )
        )
    }

    /**
     * The date and duration components are wired to the view model here and are not kept in
     * fields.
     */
    private fun setupDateComponents(root: View) {
        NoteDateComponent(viewModel, this, root)
        DurationComponent(
            viewModel,
            this,
            root,
            { state -> (state.dueTimestamp?.date != null) to state.suggestedReminder?.let { it.toInt() / 60 } },
            { minutes: Int? -> NoteAction.UpdateDuration(minutes) }
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The toolbar must exist before the first state arrives, since renderState sets its menu,
        // title and icon.
        toolbar = ScreenTracker.attach(this)
        // The toolbar's arrow leaves as Back does: the typed note is saved or confirmed first.
        toolbar.setLeadingClick { if (onBackPressed()) routerPath()?.navigateBack() }
        rootView = view
        // Reset for each new view, because the view model may still hold a state whose text has to
        // be written into the fresh inputs.
        initialStateApplied = false
        scrollKeyboardDismiss = NestedScrollToggle(
            scrollView = view.findViewById<NestedScrollView>(R.id.scroll_container)
        )

        rootContainer = view.findViewById(R.id.root_container)
        titleInput = view.findViewById(R.id.title)
        // Limits title input to 50 characters via applyInputLimit.
        titleInput.applyInputLimit(50)
        descriptionInput = view.findViewById(R.id.description)

        composeSheetHost = ComposeSheetHost.create(this, view as ViewGroup)
        nlpToggleButton = NlpController(
            nlpToggleButton = view.findViewById<NlpToggleButton>(R.id.nlp_toggle),
            composeSheetHost = composeSheetHost,
            toggleParsing = {
                viewModel.dispatch(NoteAction.ToggleNlpParsing(titleInput.text.toString()))
            }
        )

        // While NLP is on, each user edit to the title sends the whole text and the cursor
        // position so the view model can parse it; writes made under isUpdatingText are skipped.
        titleInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (!isUpdatingText && this@NoteFragment.currentState?.nlpEnabled == true) {
                    val message = s.toString()
                    val cursor = titleInput.selectionEnd
                    viewModel.dispatch(NoteAction.UpdateTitleText(message, cursor))
                }
            }

            override fun afterTextChanged(s: Editable) {
            }

        })

        view.findViewById<View>(R.id.save_cta).setOnClickListener {
            saveAndNavigate(isAutomatic = false)
        }

        view.findViewById<View>(R.id.add_cta).also {
            it.setOnClickListener {
                submitNote()
            }
            addCta = it
        }

        // The compact create form opens the full one (priority, list, tags, checklist and Save).
        view.findViewById<View>(R.id.more_options_cta).setOnClickListener {
            viewModel.dispatch(NoteAction.ShowAdvanced)
        }

        view.findViewById<View>(R.id.delete_button).setOnClickListener {
            viewModel.dispatch(NoteAction.Delete)
        }

        view.findViewById<View>(R.id.save_button).setOnClickListener {
            saveAndNavigate(isAutomatic = false)
        }

        manageTagsComponent = ManageTagsComponent(this, view) { action ->
            viewModel.dispatch(action)
        }

        // Opening a checklist item needs a saved note; for a note with a blank id the tap does
        // nothing.
        checklistComponent = view.findViewById<ChecklistComponent>(R.id.checklist_component).apply {
            setup(
                fragment = this@NoteFragment,
                callback = object : ChecklistComponent.ItemSelectionListener {
                    override fun onItemSelected(item: ChecklistItem2) {
                        val state = viewModel.currentState()
                        val note = state.note
                        val noteId = note.id
                        if (!noteId.isBlank()) {
                            // Sets the flag before navigating so that onResume refreshes the
                            // checklist when this screen returns.
                            viewModel.setRefreshChecklist(true)
                            (this@NoteFragment.routerPath())?.navigate(
                                ChecklistActions.openItem(
                                    item.id,
                                    noteId,
                                    note.reminderInfo?.date
                                )
                            )
                        }
                    }
                }
            )

            this.setOnChecklistCreated { checklist ->
                viewModel.dispatch(NoteAction.ChecklistCreated(checklist))
            }
        }

        taskCheckBox = view.findViewById(R.id.task_check_box)
        // The status sound plays before the new status is dispatched.
        taskCheckBox.setOnUpdateStatus { newStatus ->
            newStatus.playStatusSound(SonificationManager.getInstance())
            viewModel.dispatch(NoteAction.UpdateStatus(newStatus))
        }

        // Kept hidden until onStateLoaded receives the first non-null state.
        rootContainer.setVisible(false)

        // States are observed with the view's lifecycle owner, so observation stops when the view
        // is destroyed even though the view model survives.
        viewModel = ViewModelProvider(this, ViewModelFactory()).get(NoteViewModel::class.java).also {
            it.observe(viewLifecycleOwner, this::onStateLoaded)
        }

        autocompletePopup = AutocompletePopup(requireContext()) { suggestions, item ->
            onSuggestionSelected(suggestions, item)
        }

        viewModel.autocompleteResults().observe(viewLifecycleOwner) { suggestions ->
            onAutocompleteResults(suggestions)
        }

        // Reads priority from the rendered state through priorityOf and binds it to the priority
        // view.
        priorityComponent = PriorityComponent { state -> priorityOf(state as NoteState) }.also {
            it.bind(this, view.findViewById<TextView>(R.id.priority_view), viewModel)
        }

        // One feature guard is shared by the trial controller, reminders, list selector and
        // repetition section.
        val lockFeatureGuard = FeatureGuardFactory.createFeatureGuard(requireContext())
        freemiumMessageHelper = TrialQuotaController(
            featureGuard = lockFeatureGuard,
            freeTrialComponent = FreeTrialManager(requireContext()),
            addOnFeature = Feature.TASK_REMINDERS
        )

        sectionHelper = NoteSectionHelper(viewModel, this, view)

        setupDateComponents(view)

        taskReminderComponent = view.findViewById<TaskReminderComponent>(R.id.task_reminder_component).also {
            it.setFragment(this)
        }

        // Built only for its wiring; its actions go straight to the view model.
        TaskRemindersController(this, lockFeatureGuard, freemiumMessageHelper, taskReminderComponent) { action ->
            viewModel.dispatch(action)
        }

        optionsComponent = NoteOptionsComponent(
            viewModel = viewModel,
            checklistController = checklistComponent.controller(),
            fragment = this,
            titleInput = titleInput,
            contentInput = descriptionInput,
            rootView = view
        )

        infoBannerComponent = InfoBannerComponent(
            fragment = this,
            snackbarFrame = view.findViewById<FrameLayout>(R.id.info_banner_container)
        )

        boardListComponent = BoardListComponent(this, lockFeatureGuard, view.findViewById<ViewGroup>(R.id.board_list_container)) { item ->
            viewModel.dispatch(NoteAction.UpdateBoardList(item))
        }

        organizeSectionDivider = view.findViewById(R.id.organize_section_divider)
        checklistSectionDivider = view.findViewById(R.id.checklist_section_divider)

        repetitionComponent = NoteRepeatSection(
            root = view,
            featureGuard = lockFeatureGuard,
            navigator = routerPath()?.router,
            dispatch = {
                viewModel.dispatch(it)
            }
        )

        // Subscriptions are registered through the base class, which owns their lifetime.
        registerSubscription(viewModel.observeEvents(::onTransientEvents))

        val eventBus = ResultBus.getFirstInstance()
        // A String id posted under this key shows the snackbar, and the key is then consumed.
        registerSubscription(eventBus.observe("repeating_task_created_from_note") { value: Any ->
            if (value is String) {
                showRepeatingTaskCreated(value)
                eventBus.consume("repeating_task_created_from_note")
            }
        })

        // The initial load action is built from the route's fields, and only when the route is a
        // NoteRoute.
        val routeInput = routerPath() as? NoteRoute
        if (routeInput != null) {
            viewModel.dispatch(NoteFactory.create(routeInput.noteId, routeInput.draft, routeInput.origin, routeInput.options))
        }

        // Created after the components so that any change to title or description refreshes the
        // note options.
        this.textChangeWatcher = TextChangeWatcher {
            optionsComponent.updateOptions()
        }.also {
            titleInput.addTextChangedListener(it)
            descriptionInput.addTextChangedListener(it)
        }

        requestDialogHelper = RequestDialogHelper().also {
            it.attach(this, viewModel)
        }
    }

    /**
     * The id is accepted, but the snackbar shows only a fixed message.
     */
    private fun showRepeatingTaskCreated(rtaskId: String) {
        view?.showSnackbar(R.string.repeating_task_created)
    }

    /**
     * Asks for an upgrade to locked projects; its result opens the paywall route with that value.
     */
    private fun showLockedProjectsDialog() {
        FeatureGuardFactory.createFeatureGuard(requireContext()).promptUpgrade(
            view,
            Feature.LOCKED_PROJECTS,
            false,
            onDismiss = { },
            onResult = { onLockedProjectsChanged(it) }
        )
    }

    private fun onLockedProjectsChanged(value: Boolean) {
        routerPath()?.navigate(PaywallRoutes.paywall(Feature.LOCKED_PROJECTS, value))
    }

    /**
     * A route with a note id reports "log detail", and any other case, including a missing route,
     * reports "create log".
     */
    override fun getScreenName(): String {
        val route = routerPath() as? NoteRoute
        return if (route != null && route.noteId != null) {
            "log detail"
        } else {
            "create log"
        }
    }

    /**
     * When the fragment is added and BackPressUtils reports it active, this dispatches an
     * automatic save and returns false, leaving navigation to later effects such as Saved, which
     * navigate back. Otherwise it returns true, and the toolbar handler then navigates back
     * itself.
     */
    override fun onBackPressed(): Boolean {
        if (this.isAdded && BackPressUtils.isActive(this)) {
            saveAndNavigate(isAutomatic = true)
            return false
        }

        return true
    }

    /**
     * Like saveAndNavigate, but dispatches CreateNewNote and has no back flag.
     */
    private fun submitNote() {
        val title = titleInput.text.toString().trim()
        val description = descriptionInput.text.toString().trim()

        val checklistResult = checklistComponent.currentChecklist()

        viewModel.dispatch(
            NoteAction.CreateNewNote(
                title = title,
                description = description,
                checklist = checklistResult
            )
        )
    }

    /**
     * Refreshes trial state on each resume, and the checklist only when the item screen set the
     * refresh flag; the flag is then cleared.
     */
    override fun onResume() {
        super.onResume()
        freemiumMessageHelper.refresh()
        if (viewModel.shouldRefreshChecklist()) {
            checklistComponent.refresh()
            viewModel.setRefreshChecklist(false)
        }
    }

    /**
     * Ignores null states.
     */
    private fun onStateLoaded(state: NoteState?) {
        if (state == null) {
            return
        }
        rootContainer.setVisible(true)
        renderState(state)
    }

    /**
     * A locked suggestion opens the upgrade prompt instead of being inserted.
     */
    private fun onSuggestionSelected(suggestions: TagSuggestions, uiSuggestion: TagSuggestion) {
        if (uiSuggestion.isLocked) {
            showLockedProjectsDialog()
        } else {
            insertSuggestion(suggestions, uiSuggestion)
        }
    }

    /**
     * A non-null result with at least one item shows the popup anchored to the title; a null or
     * empty result dismisses it.
     */
    private fun onAutocompleteResults(suggestions: TagSuggestions?) {
        val isValid = suggestions != null && suggestions.items.isNotEmpty()

        if (isValid) {
            autocompletePopup.show(titleInput, suggestions!!)
        } else {
            autocompletePopup.dismiss()
        }
    }
}
