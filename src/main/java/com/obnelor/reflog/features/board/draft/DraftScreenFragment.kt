/*
 * Runs the screen for creating or editing a board draft. It inflates the layout and wires each
 * input and sub-component to send DraftAction values to one shared view model. It then redraws the
 * views from each filled DraftState the model publishes. One-off DraftEvent values come back
 * through processEvents, which shows snackbars, records analytics and pops or pushes routes. The
 * route is expected to be a DraftPath: its draft id decides between loading an existing draft and
 * starting a new one, and its outcome decides where the screen goes after a save.
 */
package com.obnelor.reflog.features.board.draft

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.lifecycle.ViewModelProviders
import com.obnelor.reflog.R
import com.obnelor.reflog.base.ActionViewModel
import com.obnelor.reflog.base.Analytics
import com.obnelor.reflog.base.ResultBusEvents
import com.obnelor.reflog.base.BaseRouteFragment
import app.events.TransientEvent
import com.obnelor.reflog.domain.note.priority.PriorityLevel
import com.obnelor.reflog.domain.note.priority.PriorityPicker
import com.obnelor.reflog.utils.delay
import com.obnelor.reflog.utils.Snackbars
import com.obnelor.reflog.utils.SnackbarAction
import com.obnelor.reflog.features.board.BoardAnalytics
import com.obnelor.reflog.features.board.BoardList
import com.obnelor.reflog.features.board.BoardPage
import com.obnelor.reflog.features.board.BoardSheets
import com.obnelor.reflog.features.board.OpenBoard
import com.obnelor.reflog.features.checklist.ChecklistComponent
import com.obnelor.reflog.features.note.NoteStatus
import com.obnelor.reflog.features.purchases.FeatureGuard
import com.obnelor.reflog.features.purchases.PurchaseFeature
import com.obnelor.reflog.features.purchases.PurchaseChoice
import com.obnelor.reflog.features.purchases.PurchaseRoute
import com.obnelor.reflog.features.reminders.component.ReminderComponent
import com.obnelor.reflog.features.reminders.component.ReminderState
import com.obnelor.reflog.features.tags.component.TagsComponent
import com.obnelor.reflog.widgets.TitleTextWatcher
import commons.android.utils.Texts
import commons.android.utils.focus
import commons.android.utils.limitLength
import commons.android.utils.setVisible
import commons.android.utils.trimmed
import commons.android.utils.vibrate
import g.b.a.p

class DraftScreenFragment: BaseRouteFragment() {

    /**
     * Assigned in onViewCreated from a DraftViewModel made by DraftViewModelFactory; every
     * component receives its dispatchAction, so all edits go through this one model.
     */
    private lateinit var viewModel: ActionViewModel<DraftState>
    private lateinit var reminderComponent: ReminderComponent
    private lateinit var manageTagsComponent: TagsComponent
    private lateinit var dueDateComponent: DueDateComponent
    private lateinit var checklistComponent: ChecklistComponent
    private lateinit var optionsComponent: DraftOptionsComponent
    private lateinit var boardSheets: BoardSheets

    private lateinit var featureGuard: FeatureGuard

    private lateinit var checkBox: AppCompatCheckBox
    private lateinit var title: EditText
    private lateinit var listName: TextView
    private lateinit var priorityView: TextView
    private lateinit var description: EditText

    /**
     * Set once the text fields have been seeded from state, or once seeding is judged unnecessary,
     * so later states do not overwrite what the user types; reset to false on each onViewCreated
     * so a rebuilt view is seeded again.
     */
    private var titleFilled: Boolean = false

    /**
     * Kept as a field so onDestroyView can detach the same instance from both fields.
     */
    private lateinit var textWatcher: TitleTextWatcher

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.board_draft_screen_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = ViewModelProviders.of(this, DraftViewModelFactory()).get(DraftViewModel::class.java)
        titleFilled = false
        featureGuard = FeatureGuard.Factory.create(requireContext())
        title = view.findViewById(R.id.title)
        limitLength(title, 50)
        description = view.findViewById(R.id.description)
        listName = view.findViewById(R.id.list_name)
        listName.setOnClickListener {
            viewModel.dispatchAction(DraftAction.ShowListChooser)
        }

        priorityView = view.findViewById(R.id.option_assign_priority)
        priorityView.setOnClickListener {
            PriorityPicker.show(requireContext()) {
                viewModel.dispatchAction(DraftAction.SetPriority(it))
            }
        }

        checkBox = view.findViewById(R.id.checkbox)
        // isChecked is read after the click has toggled it, so ticking vibrates and sends DONE,
        // while unticking sends PENDING without vibrating.
        checkBox.setOnClickListener {
            if (checkBox.isChecked) {
                vibrate(checkBox)
            }
            viewModel.dispatchAction(DraftAction.SetStatus(if (checkBox.isChecked) NoteStatus.DONE else NoteStatus.PENDING))
        }

        view.findViewById<View>(R.id.done_cta).setOnClickListener {
            // false marks this as the done button; the back path passes true, see onBackPressed.
            saveDraft(false)
        }

        dueDateComponent = DueDateComponent(requireContext(), view.findViewById(R.id.due_date_container), viewModel::dispatchAction)
        // Only the first and sixth callbacks are given: the first dismisses the sheet and creates
        // a list from the entered name; the sixth shows the organizer upgrade dialog and opens the
        // purchase route only when UPGRADE is chosen. The other slots are null.
        boardSheets = BoardSheets(requireContext(), { name, sheet ->
            sheet.dismiss()
            viewModel.dispatchAction(DraftAction.CreateList(name))
        }, null, null, null, { sheet ->
            featureGuard.showUpgradeDialog(PurchaseFeature.ORGANIZER, onCancel = {}) { choice ->
                sheet.dismiss()
                if (choice == PurchaseChoice.UPGRADE) {
                    path()?.navigate(PurchaseRoute(listOf(PurchaseFeature.ORGANIZER.key)))
                }
            }
        }, null)

        manageTagsComponent = TagsComponent(this, view, viewModel::dispatchAction)
        reminderComponent = ReminderComponent(requireContext(), view, parentPath()) {
            viewModel.dispatchAction(it)
        }
        checklistComponent = view.findViewById(R.id.checklist_component)
        checklistComponent.init(this)
        checklistComponent.setOnChecklistCreated {
            viewModel.dispatchAction(DraftAction.ChecklistCreated(it))
        }

        // Built after checklistComponent.init so it can take the checklist state; the text watcher
        // below calls its refresh on every title or description edit.
        optionsComponent = DraftOptionsComponent(viewModel, checklistComponent.state(), this, title, description, view)
        viewModel.observe(viewLifecycleOwner) {
            // States whose isFilled() is false are skipped, so bindDraft only ever sees filled
            // state.
            if (it != null && it.isFilled()) {
                bindDraft(it)
            }
        }
        // Subscribed before the load action at the end of this method is dispatched.
        registerSubscription(viewModel.observeEvents(::processEvents))
        textWatcher = TitleTextWatcher { str ->
            optionsComponent.refresh()
        }

        title.addTextChangedListener(textWatcher)
        description.addTextChangedListener(textWatcher)

        val path = path() as? DraftPath
        if (path != null) {
            // An existing draft id loads that draft in the path's list; with no id a new draft is
            // started from the path's list id, list name and source.
            val action = path.draftId()?.let {
                DraftAction.LoadDraft(path.listId(), it)
            } ?: DraftAction.LoadNew(path.listId(), path.listName(), path.source())

            val analytics = Analytics.instance()
            // For a String payload of note_created_from_draft, the callback schedules NoteCreated
            // 200 ms later and then consumes that event type.
            registerSubscription(
                    analytics.listen("note_created_from_draft",
                    NoteCreatedCallback(analytics, {
                        delay(200) {
                            viewModel.dispatchAction(DraftAction.NoteCreated(it))
                        }
                    }, consume = true, eventType = "note_created_from_draft")))
            viewModel.dispatchAction(action)
        } else {
            // Without a DraftPath there is nothing to load, so the screen takes the create-failure
            // branch: error snackbar, then a pop after 500 ms.
            processEvents(DraftEvent.CreateFailed)
        }
    }

    override fun onDestroyView() {
        // Watchers come off before the views go away, and the trimmed text is then handed to the
        // model as an Update.
        title.removeTextChangedListener(textWatcher)
        description.removeTextChangedListener(textWatcher)
        viewModel.dispatchAction(DraftAction.Update(title.text.toString().trim(), description.text.toString().trim()))
        checklistComponent.clear()
        super.onDestroyView()
    }

    /**
     * A draft id in the path gives the details title; no id, or a path that is not a DraftPath,
     * gives the create title.
     */
    override fun screenTitle(context: Context): String {
        val path = path() as? DraftPath
        return context.getString(if (path?.draftId() != null) R.string.board_draft_details_screen_title else R.string.board_draft_create_screen_title)
    }

    override fun onBackPressed(): Boolean {
        // Back saves with isClose true; leaving the screen then follows from the Saved or Close
        // event the model sends.
        saveDraft(true)
        return false
    }

    /**
     * Same draft-id test as screenTitle.
     */
    override fun analyticsName(): String {
        val path = path() as? DraftPath
        return if (path?.draftId() != null) {
            "draft details"
        } else {
            "create draft"
        }
    }

    /**
     * Each branch handles one DraftEvent type; after the when, every event, matched or not, is
     * also passed to reminderComponent.
     */
    private fun processEvents(event: TransientEvent) {
        when (event) {
            is DraftEvent.CreateFailed -> {
                Snackbars.show(this, R.string.board_draft_create_error)
                // The pop waits 500 ms so the error snackbar is shown before the route is popped.
                delay(500) {
                    path()?.pop()
                }
            }

            is DraftEvent.Close -> {
                path()?.pop()
            }

            is DraftEvent.Saved -> {
                // draft_saved is always tracked, draft_created_from_note only when the save came
                // from a note, and bookmark_item_created only when newStatus is set and the path's
                // outcome is a bookmark.
                Analytics.instance().track("draft_saved", BoardAnalytics.params(BoardPage.DRAFT_PAGE, event.draft))
                event.createdFrom?.let {
                    Analytics.instance().track("draft_created_from_note", ResultBusEvents.of(it))
                }

                if (event.newStatus != null) {
                    (path() as? DraftPath)?.outcome()?.let {
                        if (it.isBookmark) {
                            Analytics.instance().track("bookmark_item_created", ResultBusEvents.of(event.draft.status))
                        }
                    }
                }

                (path() as? DraftPath)?.outcome()?.let {
                    if (it.showSaved()) {
                        Snackbars.show(requireContext(), R.string.item_saved_successful_message)
                    }
                }
                // An outcome asking to open the board pushes OpenBoard for the saved draft's list;
                // any other outcome, or no DraftPath, pops this screen.
                if ((path() as? DraftPath)?.outcome()?.shouldOpenBoard() == true) {
                    path()?.push(OpenBoard(event.draft.listId))
                } else {
                    path()?.pop()
                }
            }

            is DraftEvent.Deleted -> {
                // Indefinite snackbar whose action asks the model to delete the converted item;
                // nothing is shown if the view is already gone.
                getView()?.let { root ->
                    Snackbars.show(root, R.string.delete_converted_draft_snackbar_message, com.google.android.material.snackbar.Snackbar.LENGTH_INDEFINITE, SnackbarAction(Texts.of(R.string.delete_converted_draft_snackbar_cta)) {
                        viewModel.dispatchAction(DraftAction.DeleteConverted)
                    })
                }
            }

            is DraftEvent.ListCreated -> {
                getView()?.let { root ->
                    Snackbars.show(root, requireContext().getString(R.string.board_list_created_message, event.list.name))
                }
            }

            is DraftEvent.Error -> {
                // The Error event carries the lists to choose from, and these open the list
                // chooser.
                showListChooser(event.error)
            }

            is DraftEvent.Info -> {
                getView()?.let { root ->
                    Snackbars.show(root, Texts.get(event.copy, requireContext()))
                }
            }
        }

        reminderComponent.handle(event)

    }

    private fun bindDraft(state: DraftState) {
        // The text fields are seeded only while titleFilled is false; everything after this block
        // is rebound on every state.
        if (!titleFilled) {
            // Text held in the state wins over the stored draft; e.g. a null state title with a
            // draft titled "Groceries" seeds "Groceries".
            val title = Texts.get(state.title) ?: state.draft().title
            val description = Texts.get(state.description) ?: state.draft().description

            // Any text seeds both fields and puts both cursors at the end. No text and no reminder
            // or due date marks seeding done and, in CREATE mode, focuses the title after 300 ms.
            // No text but a reminder or due date keeps titleFilled false, so a later state can
            // still seed the fields.
            if (title.isNotEmpty() || description.isNotEmpty()) {
                this.title.setText(title.trimmed())
                this.description.setText(description.trimmed())
                titleFilled = true

                this.title.setSelection(this.title.text.toString().length)
                this.description.setSelection(this.description.text.toString().length)

            } else if (state.reminder() == null && state.dueDate == null) {
                titleFilled = true
                if (state.mode == DraftMode.CREATE) {
                    delay(300) {
                        focus(this.title)
                    }
                }
            } else {
                titleFilled = false
            }
        }

        listName.text = state.list?.name

        // The checkbox is shown only when editing, but its checked state follows DONE in either
        // mode.
        setVisible(checkBox, state.mode == DraftMode.EDIT)
        checkBox.isChecked = state.status() == NoteStatus.DONE

        manageTagsComponent.bind(state.tags)

        checklistComponent.bind(state.checklist.items(), "board_draft")

        // UNPRIORITZED shows the call-to-action text; any other level puts its label into the
        // placeholder string.
        if (state.priority == PriorityLevel.UNPRIORITZED) {
            priorityView.setText(R.string.draft_priority_cta)
        } else {
            priorityView.text = getString(R.string.priority_placeholder, getString(state.priority.label))
        }

        dueDateComponent.bind(state.status(), state.boardReminder?.dueDate, state.boardReminder?.repeat)

        // The second element is the isDueDate flag, true only when the board reminder has a due
        // date, whose reminderTime is then used unchanged. With no board reminder, the time is
        // built from p.x() with d(7L), b(9) and c(0); with a reminder but no due date, its
        // reminderTime gets b(9) and c(0).
        val reminderTime: Pair<p, Boolean> = if (state.boardReminder == null) {
            Pair(p.x().d(7L)
                    .b(9)
                    .c(0), false)
        } else if (state.boardReminder.dueDate == null) {
            Pair(state.boardReminder.reminderTime
                    .b(9)
                    .c(0), false)
        } else {
            Pair(state.boardReminder.reminderTime, true)
        }

        // The reminder section is always visible; dateTime and repeat come straight from state,
        // not from the pair above.
        reminderComponent.bind(ReminderState(
                visible = true,
                reminderTime = reminderTime.first,
                dateTime = state.reminderTime,
                repeat = state.repeat,
                isDueDate = reminderTime.second))
    }

    /**
     * Gated on the organizer feature; picking a list dismisses the sheet and moves the draft
     * there. showAddList needs lists.size + 1 >= 2, i.e. at least one list, and a non-premium
     * user: zero lists gives false, three lists for a free user gives true.
     */
    private fun showListChooser(lists: List<BoardList>) {
        featureGuard.gate(PurchaseFeature.ORGANIZER) { isPremium ->
            boardSheets.show(lists, onSelected = { list, sheet ->
                sheet.dismiss()
                viewModel.dispatchAction(DraftAction.MoveToList(list))
            }, showBackup = false, showNewCta = true, showAddList = ((lists.size + 1) >= 2) and !isPremium)
        }
    }

    /**
     * Title, description and checklist items are read at call time, so a save always carries what
     * is on screen.
     */
    private fun saveDraft(isClose: Boolean) {
        val title = title.text.toString().trim()
        val description = description.text.toString().trim()
        val checklist = checklistComponent.items()
        viewModel.dispatchAction(DraftAction.Save(title, description, checklist, isClose))
    }

    /**
     * Non-String inputs are ignored, so nothing is forwarded or consumed for them; for a String,
     * onCreated runs before the optional consume call.
     */
    class NoteCreatedCallback(private val analytics: Analytics, private val onCreated: (String) -> Unit, private val consume: Boolean, private val eventType: String): (Any) -> Unit {
        override operator fun invoke(input: Any) {
            if (input is String) {
                onCreated(input)
                if (consume) {
                    analytics.consume(eventType)
                }
            }

        }
    }
}
