/*
 * Lets the user pick preset topics from a two-column grid and add free-text topics through a
 * bottom sheet, turning taps into dispatched actions instead of changing its own views. Each
 * OnboardingTodayTasksState arrives through bindState, is cached in currentState, and redraws the
 * grid selection, the done and cancel buttons and the chip row. Done builds the final task titles
 * from that cached state, so it does nothing before the first state is bound.
 */
package com.obnelor.reflog.features.onboarding.pages

import actions.Action
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.findView
import app.ui.setVisible
import com.obnelor.reflog.R
import com.obnelor.reflog.features.onboarding.OnboardingHolder
import com.obnelor.reflog.features.onboarding.OnboardingAction
import com.obnelor.reflog.widgets.BottomSheetHelper
import com.obnelor.reflog.widgets.SheetFactory
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup

class TopicsPageHolder(
    itemView: View,
    state: LiveData<*>,
    dispatch: (Action) -> Unit,
    private val context: Context
): OnboardingHolder(itemView, state, dispatch) {

    private val topicsList: RecyclerView = itemView.findView(R.id.topics_list)
    private val addCustomButton: View = itemView.findView(R.id.edit_topics_btn)
    private val selectedChips: ChipGroup = itemView.findView(R.id.selected_topics_chip_group)
    private val doneButton: View = itemView.findView(R.id.primary_btn)
    private val cancelButton: View = itemView.findView(R.id.cancel_btn)

    /**
     * The grid shows suggestedSlides, but the chips and the done list come from
     * slidesByKey.values, so their order follows that map.
     */
    private val presetTopics: List<TaskSuggestion> = OnboardingSuggestions.suggestedSlides

    private val adapter = TaskSuggestionAdapter(presetTopics) { onTopicSelected(dispatch, it) }

    /**
     * Null until the first bindState; onDoneClicked returns early while it is null.
     */
    private var currentState: OnboardingTodayTasksState? = null

    init {
        topicsList.layoutManager = GridLayoutManager(context, 2)
        topicsList.adapter = adapter

        addCustomButton.setOnClickListener({ onAddCustomClicked(dispatch) })
        cancelButton.setOnClickListener({ onCancelClicked(dispatch) })
        doneButton.setOnClickListener({ onDoneClicked(dispatch) })
    }

    /**
     * Any state that is not an OnboardingTodayTasksState makes this cast throw ClassCastException.
     */
    override fun bindState(state: Any) {
        renderState(state as OnboardingTodayTasksState)
    }

    private fun onAddCustomClicked(dispatch: (Action) -> Unit) {
        showCustomTopicDialog(dispatch)
    }

    /**
     * Sends no UpdateTasks; it only disables the tasks page and closes the topics editor.
     */
    private fun onCancelClicked(dispatch: (Action) -> Unit) {
        dispatch(OnboardingTasksPage.ToggleEnable(false))
        dispatch(OnboardingAction.ToggleTopicsEditor(false))
    }

    private fun onDoneClicked(dispatch: (Action) -> Unit) {
        val state = currentState ?: return

        // Example: selectedIdSet {a, b} with customTaskList ["Read"] yields [title of a, title of
        // b, "Read"], with presets first; selected ids missing from slidesByKey add nothing.
        val tasks = OnboardingSuggestions.slidesByKey.values.filter {
            state.selectedIdSet.contains(it.suggestionId)
        }
            .map { context.getString(it.titleRes) }
            .toMutableList()
            .also { it.addAll(state.customTaskList) }

        // The list is sent before the tasks page is enabled and the editor is closed.
        dispatch(OnboardingTasksPage.UpdateTasks(tasks))
        dispatch(OnboardingTasksPage.ToggleEnable(true))
        dispatch(OnboardingAction.ToggleTopicsEditor(false))
    }

    private fun showCustomTopicDialog(dispatch: (Action) -> Unit) {
        val sheet = SheetFactory.createSheet(context, R.layout.task_quick_add_v2)

        // May be null if the sheet layout lacks this id; submitCustomTopic then treats the text as
        // empty.
        val text = sheet.findViewById<EditText>(R.id.task_title_view)

        BottomSheetHelper.setOnAction(
            sheet,
            R.id.primary_cta
        ) {
            submitCustomTopic(text,
                dispatch,
                sheet, it
            )
        }

        sheet.show()
    }

    private fun submitCustomTopic(
        titleInput: EditText?,
        dispatch: (Action) -> Unit,
        dialog: BottomSheetDialog,
        view: View
    ) {

        // "  Gym " becomes "Gym"; a null input becomes an empty string.
        val title = titleInput?.text?.toString()?.trim() ?: ""

        // Blank input leaves the sheet open and dispatches nothing.
        if (!title.isBlank()) {
            dispatch(OnboardingTasksPage.AddCustomTask(title))
            dialog.dismiss()
        }
    }

    private fun onTopicSelected(dispatch: (Action) -> Unit, id: String) {
        dispatch(OnboardingTasksPage.ToggleSuggestion(id))
    }

    /**
     * Inflated without attaching, so the addView below adds it exactly once.
     */
    private fun addChip(title: String, onClose: () -> Unit) {
        val chip =
            LayoutInflater.from(context).inflate(R.layout.custom_topic_item, selectedChips, false)
                    as Chip

        chip.text = title
        chip.isChecked = true
        chip.isCloseIconVisible = true
        // Closing a chip only dispatches; the chip disappears when the resulting state is rendered
        // and renderChips rebuilds the row.
        chip.setOnCloseIconClickListener { onClose() }

        selectedChips.addView(chip)
    }

    private fun renderChips(state: OnboardingTodayTasksState) {
        // The row is rebuilt from scratch on every render, so clearing it first keeps chips from
        // piling up.
        selectedChips.removeAllViews()

        val presetIds = state.selectedIdSet

        OnboardingSuggestions.slidesByKey.values
            .filter { presetIds.contains(it.suggestionId) }
            .forEach {
                addChip(context.getString(it.titleRes)) { onPresetChipClicked(it) }
            }

        // Custom chips follow preset chips, one per list entry, and each is removed by its title.
        state.customTaskList.forEach {
            addChip(it) { onCustomChipClicked(it) }
        }
    }

    private fun onCustomChipClicked(title: String) {
        dispatch(OnboardingTasksPage.RemoveCustomTask(title))
    }

    private fun onPresetChipClicked(it: TaskSuggestion) {
        dispatch(OnboardingTasksPage.ToggleSuggestion(it.suggestionId))
    }

    fun renderState(state: OnboardingTodayTasksState) {

        currentState = state
        adapter.setSelectedIds(state.selectedIdSet)

        // Done shows when at least one preset or custom topic is chosen, otherwise cancel shows,
        // so exactly one of the two is visible.
        val showDoneButton = !(state.selectedIdSet.isEmpty() && state.customTaskList.isEmpty())
        setVisible(doneButton, showDoneButton)
        setVisible(cancelButton, !showDoneButton)

        renderChips(state)
    }
}
