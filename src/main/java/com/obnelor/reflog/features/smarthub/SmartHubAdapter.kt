/*
 * Shows smart hub cards in a RecyclerView. Each row inflates the same card layout, and every view
 * holder gets both callbacks so taps and dismissals report back with their card.
 */
package com.obnelor.reflog.features.smarthub

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.obnelor.reflog.R

class SmartHubAdapter(private val onCardAction: (SmarthubCardAction, SmartHubCard) -> Unit,
                      private val onCardDismissed: (SmartHubCard) -> Unit): RecyclerView.Adapter<SmarthubCardViewHolder>() {

    private var cards: List<SmartHubCard> = emptyList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SmarthubCardViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_smarthub_card, parent, false)
        return SmarthubCardViewHolder(view, onCardAction, onCardDismissed)
    }

    override fun onBindViewHolder(holder: SmarthubCardViewHolder, position: Int) {
        holder.bind(cards[position])
    }

    override fun getItemCount(): Int {
        return cards.size
    }

    /**
     * Replaces the whole list and redraws every row, so getItemCount and onBindViewHolder then
     * read the new list.
     */
    fun setCards(newCards: List<SmartHubCard>) {
        this.cards = newCards
        notifyDataSetChanged()
    }
}
