/*
 * Renders the onboarding tasks page from an OnboardingTodayTasksState stream and turns clicks into
 * page actions. Each state passed to renderState is kept in currentState, pushed into the
 * suggestion grid's checked ids, and rebuilt into a row of chips. Done and skip are mutually
 * exclusive and switch on whether any suggestion or custom task is chosen. Done reads the last
 * stored state to build the final task list. The add button opens a bottom sheet for a custom
 * task.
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
import com.obnelor.reflog.LayoutIds
import com.obnelor.reflog.ViewIds
import com.obnelor.reflog.features.onboarding.OnboardingEvent
import com.obnelor.reflog.features.onboarding.OnboardingHolder
import com.obnelor.reflog.widgets.BottomSheetDialogs
import com.obnelor.reflog.widgets.DialogViewUtils
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import views.ViewExtensions

class TasksViewHolder(
    itemView: View, state: LiveData<OnboardingTodayTasksState>,
    dispatch: (Action) -> Unit, private val context: Context
): OnboardingHolder(itemView, state, dispatch) {

    /**
     * Two columns, so suggestions fill the grid row by row in pairs.
     */
    private val tasksList = (ViewExtensions.findView(itemView, ViewIds.suggestionsList) as RecyclerView).also {
        it.layoutManager = GridLayoutManager(context, 2)
    }

    private val addButton = ViewExtensions.findView(itemView, ViewIds.addTaskButton).also {
        it.setOnClickListener {
            showAddTaskDialog(dispatch)
        }
    }

    private val chipGroup = ViewExtensions.findView(itemView, ViewIds.taskChips) as ChipGroup

    private val doneButton = ViewExtensions.findView(itemView, ViewIds.nextButton).also {
        it.setOnClickListener {
            // Ignores taps before any state has been rendered.
            val state = currentState ?: return@setOnClickListener
            // Order comes from itemsById, not selection order. For example, with two suggestions
            // selected and customTaskList ["Walk"], the result is two localized titles followed by
            // "Walk".
            val tasks: List<String> = OnboardingSuggestions.itemsById.values.filter { item ->
                state.selectedIdSet.contains(item.suggestionId)
            }.map {
                context.getString(it.titleRes)
            } + state.customTaskList

            // Sends the task list first, then enables the feature, then advances the page.
            dispatch.invoke(OnboardingTasksPage.UpdateTasksAction(tasks))
            dispatch.invoke(OnboardingTasksPage.EnableAction(true))
            dispatch.invoke(OnboardingEvent.NextPage(false))
        }
    }

    private val skipButton = ViewExtensions.findView(itemView, ViewIds.skipButton).also {
        it.setOnClickListener {
            dispatch.invoke(OnboardingTasksPage.EnableAction(false))
            dispatch.invoke(OnboardingEvent.NextPage(true))
        }
    }

    private fun showAddTaskDialog(dispatch: (Action) -> Unit) {
        val dialog = BottomSheetDialogs.createSheetDefault(context, LayoutIds.addTaskSheet)

        val editText = dialog.findViewById<EditText>(ViewIds.taskInput)
        DialogViewUtils.setClickListener(dialog, ViewIds.saveButton) {
            // Whitespace-only input trims to empty, so the dialog stays open and nothing is
            // dispatched.
            val value = editText?.text?.toString()?.trim() ?: ""
            if (!value.isEmpty()) {
                dispatch.invoke(OnboardingTasksPage.AddCustomTaskAction(value))
                dialog.dismiss()
            }
        }
        dialog.show()
    }

    private val availableTasks: List<TaskSuggestion> = OnboardingSuggestions.suggestions

    private val adapter: SuggestionAdapter = SuggestionAdapter(availableTasks) { id ->
        dispatch.invoke(OnboardingTasksPage.ToggleSuggestionAction(id))
    }

    /**
     * Runs after tasksList and adapter are both initialized, because property initializers and
     * init blocks execute in declaration order.
     */
    init {
        tasksList.adapter = adapter
    }

    private var currentState: OnboardingTodayTasksState? = null

    override fun onDataChanged(item: Any) = onChanged(item as OnboardingTodayTasksState)

    fun onChanged(state: OnboardingTodayTasksState) {
        renderState(state)
    }

    private fun renderState(state: OnboardingTodayTasksState) {
        currentState = state
        adapter.setCheckedIds(state.selectedIdSet)

        // Example: no selected ids but one custom task still counts as having tasks, so done shows
        // and skip hides.
        val hasTasks = state.selectedIdSet.isNotEmpty() || state.customTaskList.isNotEmpty()
        ViewExtensions.setVisible(doneButton, hasTasks)
        ViewExtensions.setVisible(skipButton, !hasTasks)

        renderChips(state)
    }

    private fun renderChips(state: OnboardingTodayTasksState) {
        // Chips are rebuilt from scratch on every state, so earlier chips and their listeners
        // never accumulate.
        chipGroup.removeAllViews()

        val items = OnboardingSuggestions.itemsById.values.filter {
            state.selectedIdSet.contains(it.suggestionId)
        }

        for (item in items) {
            addChip(context.getString(item.titleRes)) {
                dispatch.invoke(OnboardingTasksPage.ToggleSuggestionAction(item.suggestionId))
            }
        }

        // Equal custom strings each get their own chip, and closing either one dispatches removal
        // of that same string.
        for (custom in state.customTaskList) {
            addChip(custom) {
                dispatch.invoke(OnboardingTasksPage.RemoveCustomTaskAction(custom))
            }
        }
    }

    private fun addChip(text: String, onClose: () -> Unit) {
        val mInflater = LayoutInflater.from(context)
        // The parent is passed with attachToRoot false so the chip gets ChipGroup layout params
        // but is added explicitly below.
        val chip = mInflater.inflate(LayoutIds.taskChip, chipGroup, false) as Chip

        chip.text = text
        chip.isChecked = true
        chip.isCloseIconVisible = true
        chip.setOnCloseIconClickListener {
            onClose.invoke()
        }

        chipGroup.addView(chip)
    }
}
