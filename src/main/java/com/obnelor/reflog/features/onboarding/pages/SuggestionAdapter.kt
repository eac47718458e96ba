/*
 * Shows a fixed list of task suggestions as checkable cards. A tap does not change the card; it
 * passes the suggestion id to onToggle. The checked look changes only once the owner sends a new
 * id set through setCheckedIds. That method compares the old and new sets and calls p only for
 * rows whose membership changed.
 */
package com.obnelor.reflog.features.onboarding.pages

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obnelor.reflog.R
import com.google.android.material.card.MaterialCardView
import app.ui.findView

internal class SuggestionAdapter(private val suggestions: List<TaskSuggestion>, private val onToggle: (String) -> Unit)
    : RecyclerView.Adapter<SuggestionAdapter.SuggestionViewHolder>() {

    /**
     * Ids of checked suggestions; ids with no matching suggestion have no effect.
     */
    private var checkedIds: Set<String> = emptySet()

    class SuggestionViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

        // The inflated layout root must be a MaterialCardView, or this cast throws.
        private val card: MaterialCardView = itemView as MaterialCardView

        private val label: TextView = itemView.findView(R.id.onboarding_suggestion_label)

        fun bind(suggestion: TaskSuggestion, checked: Boolean, onToggle: (String) -> Unit) {
            label.text = itemView.context.getString(suggestion.titleRes)
            card.isChecked = checked

            card.setOnClickListener {
                onItemClick(onToggle, suggestion, it)
            }
        }

        private fun onItemClick(onToggle: (String) -> Unit, s: TaskSuggestion, v: View) {
            onToggle.invoke(s.id)
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SuggestionViewHolder {
        return SuggestionViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.onboarding_suggestion_item, parent, false)
        )
    }

    override fun getItemCount() = suggestions.size

    override fun onBindViewHolder(holder: SuggestionViewHolder, position: Int) {
        val suggestion = suggestions[position]
        // A row is checked when its id is in checkedIds, so suggestions sharing an id are checked
        // together.
        holder.bind(suggestion, checkedIds.contains(suggestion.id), onToggle)
    }

    fun setCheckedIds(ids: Set<String>) {
        val old = this.checkedIds
        this.checkedIds = ids

        // Refresh only the rows whose checked state changed.
        suggestions.forEachIndexed { index, suggestion ->
            if (old.contains(suggestion.id) != ids.contains(suggestion.id)) {
                notifyItemChanged(index)
            }
        }
    }
}
