/*
 * Shows smart hub cards in a RecyclerView. Both callbacks are handed to every view holder it
 * creates, so button taps and dismissals flow back to the adapter's owner.
 */
package com.obnelor.reflog.features.smarthub

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.obnelor.reflog.R
import com.obnelor.reflog.features.smarthub.HubItem as SmartHubCard

class CardAdapter(
    private val onCardAction: (SmartHubCard, CardAction) -> Unit,
    private val onCardDismissed: (SmartHubCard) -> Unit
) : RecyclerView.Adapter<CardViewHolder>() {

    private var cards: List<SmartHubCard> = emptyList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CardViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.card_layout, parent, false)
        return CardViewHolder(view, onCardAction, onCardDismissed)
    }

    override fun onBindViewHolder(holder: CardViewHolder, position: Int) {
        holder.bind(cards[position])
    }

    override fun getItemCount(): Int = cards.size

    /**
     * Replaces the list by reference and redraws every row with no diffing or animation. The
     * caller should not mutate a list after passing it in.
     */
    fun submitCards(newCards: List<SmartHubCard>) {
        cards = newCards
        notifyDataSetChanged()
    }
}
