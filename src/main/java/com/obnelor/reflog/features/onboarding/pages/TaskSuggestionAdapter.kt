/*
 * Lists task suggestions as checkable cards, marking those whose id is in selectedIds and passing
 * a card's id to onToggle on each click. The adapter never changes the selection itself; the
 * caller pushes each new set through setSelectedIds.
 */
package com.obnelor.reflog.features.onboarding.pages

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obnelor.reflog.ResourceIds2
import com.obnelor.reflog.ResourceIds3
import com.google.android.material.card.MaterialCardView
import ui.findView

internal class TaskSuggestionAdapter(
    private val suggestions: List<TaskSuggestion>,
    private val onToggle: (String) -> Unit
) : RecyclerView.Adapter<TaskSuggestionAdapter.SuggestionViewHolder>() {

    private var selectedIds: Set<String> = emptySet()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SuggestionViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(ResourceIds3.taskSuggestionItem, parent, false)
        return SuggestionViewHolder(view)
    }

    override fun onBindViewHolder(holder: SuggestionViewHolder, position: Int) {
        val item = suggestions[position]
        holder.bind(item, selectedIds.contains(item.id), onToggle)
    }

    override fun getItemCount(): Int = suggestions.size

    /**
     * Calls p only for rows whose membership differs between the old and new set: with old {a} and
     * new {b}, that is the rows of a and b. Ids with no matching suggestion are ignored.
     */
    fun setSelectedIds(ids: Set<String>) {
        val oldSelectedIds = selectedIds
        // Assigned before the loop so that onBindViewHolder reads the new set from here on.
        selectedIds = ids
        suggestions.forEachIndexed { index, suggestion ->
            val wasSelected = oldSelectedIds.contains(suggestion.id)
            val isSelected = ids.contains(suggestion.id)
            if (wasSelected != isSelected) {
                p(index)
            }
        }
    }

    class SuggestionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The item layout's root must be a MaterialCardView, or this cast throws.
         */
        private val card = itemView as MaterialCardView
        private val titleText = itemView.findView<TextView>(ResourceIds2.suggestionTitle)

        fun bind(item: TaskSuggestion, selected: Boolean, onToggle: (String) -> Unit) {
            titleText.text = itemView.context.getString(item.titleRes)
            card.isChecked = selected
            card.setOnClickListener { onToggle(item.id) }
        }
    }
}
