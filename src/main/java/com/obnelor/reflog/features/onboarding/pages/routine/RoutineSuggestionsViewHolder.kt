/*
 * Shows the routine suggestion page. A RecyclerView backed by a BinderAdapter lists the
 * suggestions, and tapping a row opens RoutineEditSheet from the hosting fragment. renderState
 * stores the selected id in selectedId before giving the list to the adapter, and bindSuggestion
 * reads that field to mark the matching row. The positive button clears the selection and moves
 * on. The skip button moves on without clearing and shows only while something is selected.
 */
package com.obnelor.reflog.features.onboarding.pages.routine

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import actions.Action
import app.ui.findTypedView
import app.ui.setVisible
import app.ui.toStringValue
import binding.BinderAdapter
import binding.createBinderWithoutCreate
import com.obnelor.reflog.LayoutRes
import com.obnelor.reflog.ResourceIds
import com.obnelor.reflog.features.onboarding.OnboardingHolder
import com.obnelor.reflog.features.onboarding.OnboardingAction

class RoutineSuggestionsViewHolder(private val fragment: Fragment, itemView: View, data: LiveData<*>, dispatch:
(Action) -> Unit): OnboardingHolder(itemView, data, dispatch) {

    private val suggestionsList = itemView.findViewById<RecyclerView>(ResourceIds.onboardingRoutineSuggestions)
    private val skipButton: View = itemView.findViewById(ResourceIds.onboardingActionNegative)
    /**
     * Holds state.selected?.id from the last renderState; null means no row is marked.
     */
    private var selectedId: Int? = null

    /**
     * Each row is bound by bindSuggestion, with the item at position cast to RoutineSuggestion.
     */
    private val adapter = BinderAdapter(
            binder = createBinderWithoutCreate(LayoutRes.viewHolderSuggestionTemplate1, RoutineSuggestion::class) { view, items, position ->
                bindSuggestion(view, items[position] as RoutineSuggestion)
            }
    )

    init {
        itemView.findViewById<View>(ResourceIds.onboardingActionPositive).setOnClickListener {
            // The selection is cleared, and then SetGotoNext(true) is dispatched, in this order.
            dispatch(RoutineViewModel.UpdateSelected(null))
            dispatch(OnboardingAction.SetGotoNext(true))
        }

        skipButton.setOnClickListener {
            dispatch(OnboardingAction.SetGotoNext(false))
        }

        suggestionsList.let {
            it.layoutManager = LinearLayoutManager(itemView.context)
            it.adapter = adapter
        }
    }

    override fun bind(value: Any) {
        renderState(value as OnboardingRoutineState)
    }

    private fun bindSuggestion(view: View, suggestion: RoutineSuggestion) {
        val titleView = view.findViewById<TextView>(ResourceIds.suggestionText)
        titleView.text = toStringValue(suggestion.display, view.context)

        val selection: View = view.findTypedView(ResourceIds.suggestionSelected)
        // If selectedId is null, no row is marked. For example, selectedId 3 marks only the row
        // whose id is 3.
        val currentId = selectedId
        selection.setVisible(currentId != null && suggestion.id == currentId)

        view.setOnClickListener {
            openSuggestion(suggestion)
        }
    }

    private fun openSuggestion(suggestion: RoutineSuggestion) {
        // A new sheet is made for each tap and receives this holder's dispatch.
        RoutineEditSheet(fragment, dispatch).show(suggestion)
    }

    fun renderState(state: OnboardingRoutineState) {
        // This is set before setItems so that any row bound for the new list compares against the
        // new selection.
        selectedId = state.selected?.id
        adapter.setItems(state.suggestions)
        skipButton.setVisible(state.selected != null)
    }
}
