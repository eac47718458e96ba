/*
 * Lets the user pick suggested tasks from a two-column grid and type custom ones, and shows both
 * as removable chips. Every tap only dispatches an action; the screen changes only when render
 * receives a new OnboardingTodayTasksState. That state is kept in currentState for the save
 * button. Saving sends the combined task titles, enables the feature and moves on, while clearing
 * disables it and moves on.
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
import com.obnelor.reflog.R
import com.obnelor.reflog.features.onboarding.OnboardingAction
import com.obnelor.reflog.features.onboarding.OnboardingHolder
import com.obnelor.reflog.widgets.BottomSheetFactory
import com.obnelor.reflog.widgets.setClickListener
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import app.ui.findView
import app.ui.setVisible

class TasksPageView(
    itemView: View,
    state: LiveData<*>,
    dispatch: (Action) -> Unit,
    private val context: Context
) : OnboardingHolder(itemView, state, dispatch) {

    private val recyclerView: RecyclerView = itemView.findView(R.id.recyclerView)
    private val addCustomButton: View = itemView.findView(R.id.addCustomButton)
    private val chipGroup: ChipGroup = itemView.findView(R.id.chipGroup)
    private val saveButton: View = itemView.findView(R.id.actionButton)
    private val clearButton: View = itemView.findView(R.id.clearAllButton)

    private val options: List<TaskSuggestion> = OnboardingSuggestions.getSuggestedNotes()
    private val optionAdapter = SuggestionAdapter(options) { onOptionSelected(dispatch, it) }
    /**
     * Null until the first render, and until then the save button does nothing.
     */
    private var currentState: OnboardingTodayTasksState? = null

    init {
        recyclerView.layoutManager = GridLayoutManager(context, 2)
        recyclerView.adapter = optionAdapter

        addCustomButton.setOnClickListener {
            showCustomTaskDialog(dispatch)
        }

        clearButton.setOnClickListener {
            // With nothing chosen, this turns the feature off and then requests the next page with
            // true, unlike the save path, which passes false.
            dispatch(OnboardingTasksPage.Enable(false))

            dispatch(OnboardingAction.NextPage(true))
        }

        saveButton.setOnClickListener {
            val curState = currentState ?: return@setOnClickListener

            // Selected suggestions first, then the custom tasks.
            val articles = OnboardingSuggestions.getNoteByKey().values
                    .filter { curState.selectedIds.contains(it.id) }
                    .map {
                        context.getString(it.titleRes)
                    } + curState.customTasks

            // Example: with one selected suggestion and a custom task "Read", this sends the
            // suggestion's localized title followed by "Read". Suggestions follow the suggestion
            // map's order, not the order in which they were tapped.
            dispatch(OnboardingTasksPage.UpdateTasks(articles))
            // The task list is dispatched before enabling and paging on, so the update has already
            // been sent when the next page is requested.
            dispatch(OnboardingTasksPage.Enable(true))

            dispatch(OnboardingAction.NextPage(false))
        }
    }

    private fun showCustomTaskDialog(dispatch: (Action) -> Unit) {
        val view = BottomSheetFactory.create(context, R.layout.onboarding_add_tasks_sheet)

        val textView = view.findViewById<EditText>(R.id.titleET)

        view.setClickListener(R.id.addButton) {
            // A missing field or missing text becomes an empty string. The title is trimmed, so
            // whitespace-only input is ignored and the sheet stays open.
            val title = textView?.text?.toString()?.trim() ?: ""
            if (!title.isBlank()) {
                dispatch(OnboardingTasksPage.AddCustomTask(title))
                view.dismiss()
            }
        }

        view.show()
    }

    private fun addChip(title: String, onClose: () -> Unit) {
        // Inflated against chipGroup only for its layout params, then appended by hand at the end
        // of the group.
        val chip = LayoutInflater.from(context).inflate(R.layout.chip_choice, chipGroup, false) as Chip
        chip.text = title
        chip.isChecked = true
        chip.isCloseIconVisible = true
        chip.setOnCloseIconClickListener {
            onClose()
        }
        chipGroup.addView(chip)
    }

    private fun renderChips(state: OnboardingTodayTasksState) {
        // Clearing first keeps repeated renders from stacking duplicate chips.
        chipGroup.removeAllViews()
        OnboardingSuggestions.getNoteByKey().values
                .filter { state.selectedIds.contains(it.id) }
                .forEach {
                    val title = context.getString(it.titleRes)
                    addChip(title) {
                        // Closing a suggestion chip toggles that suggestion, which deselects it,
                        // since only selected suggestions get chips.
                        onOptionClick(it)
                    }
                }

        state.customTasks.forEach {
            addChip(it) {
                // Custom task chips are removed by their title text.
                onSelectedTitleClick(it)
            }
        }
    }

    override fun onDataChanged(item: Any) {
        val state = item as OnboardingTodayTasksState
        currentState = state
        optionAdapter.setCheckedIds(state.selectedIds)

        // Exactly one of save and clear is visible: save once anything is chosen, clear otherwise.
        val showSave = state.selectedIds.isNotEmpty() || state.customTasks.isNotEmpty()
        saveButton.setVisible(showSave)
        clearButton.setVisible(!showSave)

        renderChips(state)
    }

    private fun onOptionSelected(dispatch: (Action) -> Unit, id: String) {
        dispatch(OnboardingTasksPage.ToggleSuggestion(id))
    }

    private fun onOptionClick(option: TaskSuggestion) {
        dispatch(OnboardingTasksPage.ToggleSuggestion(option.id))
    }

    private fun onSelectedTitleClick(title: String) {
        dispatch(OnboardingTasksPage.RemoveCustomTask(title))
    }
}
