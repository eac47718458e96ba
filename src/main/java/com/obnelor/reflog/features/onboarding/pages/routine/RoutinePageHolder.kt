/*
 * Lists the onboarding routine suggestions and turns taps into actions, never changing state
 * itself. Each Progress value that arrives through onDataChanged is rendered by storing the
 * selected id, refreshing the adapter rows and showing or hiding the skip button. Row binding
 * reads that stored id to mark the chosen suggestion. Tapping a row opens a RoutineEditorDialog,
 * and its save dispatches the new selection, which comes back here as fresh state.
 */
package com.obnelor.reflog.features.onboarding.pages.routine

import actions.Action
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obnelor.reflog.R
import com.obnelor.reflog.features.onboarding.OnboardingAction
import com.obnelor.reflog.features.onboarding.OnboardingHolder
import com.obnelor.reflog.features.onboarding.pages.routine.OnboardingRoutineState as Progress
import app.ui.findView
import app.ui.toStringValue as resolve
import app.ui.setVisible
import ui.binding.BinderAdapter
import ui.binding.BinderFactory

class RoutinePageHolder(
    private val fragment: Fragment,
    itemView: View,
    data: LiveData<Progress>,
    dispatch: (Action) -> Unit
): OnboardingHolder(itemView, data, dispatch) {

    private val recyclerView: RecyclerView = itemView.findViewById(R.id.recyclerView)
    private val adapter = BinderAdapter(
        BinderFactory.createBindOnly(R.layout.onboarding_routine_item, RoutineSuggestion::class) { view, list, position ->
            bindSuggestion(view, list[position] as RoutineSuggestion)
        }
    )

    /**
     * Assigned in init and visible only while a suggestion is selected.
     */
    private var skipButton: View

    private var selectedId: Int? = null

    init {
        skipButton = itemView.findViewById(R.id.skip)
        itemView.findViewById<View>(R.id.addToTasksButton).setOnClickListener {
            // Clears the selection first, so the next page is requested with true and no routine
            // selected.
            dispatch(RoutineViewModel.UpdateSelected(null))
            dispatch(OnboardingAction.NextPage(true))
        }

        skipButton.setOnClickListener {
            dispatch(OnboardingAction.NextPage(false))
        }

        recyclerView.layoutManager = LinearLayoutManager(itemView.context)
        recyclerView.adapter = adapter
    }

    override fun onDataChanged(data: Any) {
        render(data as Progress)
    }

    fun render(data: Progress) {
        // Set before the adapter refresh so that rows bound from the new items compare against the
        // new selection, not the old one.
        this.selectedId = data.selected?.id
        adapter.setItems(data.suggestions)
        skipButton.setVisible(data.selected != null)
    }

    private fun bindSuggestion(itemView: View, item: RoutineSuggestion) {
        itemView.findViewById<TextView>(R.id.title).text = item.display.resolve(itemView.context)
        val completeView: View = itemView.findView(R.id.isCompleteView)
        // Only the row whose id equals the selected id shows the mark. With nothing selected, no
        // row does.
        completeView.setVisible(selectedId != null && selectedId == item.id)
        itemView.setOnClickListener {
            openEditor(item)
        }
    }

    private fun openEditor(item: RoutineSuggestion) {
        RoutineEditorDialog(fragment, dispatch).show(item)
    }

}
