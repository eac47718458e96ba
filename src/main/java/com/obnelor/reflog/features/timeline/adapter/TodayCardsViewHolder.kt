/*
 * Shows three count cards for today inside one container: tasks, reminders and unplanned notes.
 * Click routes are wired once in init because they do not depend on the bound item. bind hides the
 * whole container when there is nothing to count. Otherwise it fills each card's count and label
 * through bindCard.
 */
package com.obnelor.reflog.features.timeline.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.obnelor.reflog.R
import com.obnelor.reflog.features.note.unplanned.UnplannedNoteType
import com.obnelor.reflog.features.timeline.TimelineEntry as TimelineItem
import com.obnelor.reflog.utils.zeroAsNull
import com.obnelor.routes.Route
import com.obnelor.reflog.features.reminders.list.ReminderListScreen
import app.ui.bindTag
import app.ui.findView
import app.ui.setVisible

class TodayCardsViewHolder(parent: ViewGroup, private val openPath: (Route) -> Unit) : TimelineViewHolder(parent.inflate(R.layout.item_feed_timeline_today_cards)) {

    private val cardsContainer: View = itemView.findView<View>(R.id.today_cards_container)

    /**
     * Fills one card. The count string goes to setTextOrEmpty under the "count" tag, and the
     * label's string resource id goes to setNumberOrEmpty under the "content" tag.
     */
    private fun bindCard(id: Int, titleRes: Int, count: String) {
        cardsContainer.findView<View>(id).apply {
            findView<TextView>(R.id.count_text).bindTag("count", count, ::setTextOrEmpty)
            findView<TextView>(R.id.count_content).bindTag("content", titleRes) { textView, value ->
                setNumberOrEmpty(this, textView, value)
            }
        }
    }

    private fun setTextOrEmpty(textView: TextView, value: String?) {
        textView.text = value ?: ""
    }

    /**
     * The Int here is a string resource id from bindCard, not a count. A null value, or one that
     * zeroAsNull turns into null, clears the text.
     */
    private fun setNumberOrEmpty(parent: View, textView: TextView, value: Int?) {
        val count = value?.zeroAsNull()
        if (count != null) {
            textView.setText(count.toInt())
        } else {
            textView.text = ""
        }
    }

    private fun bindAction(id: Int, route: Route?) {
        cardsContainer.findView<View>(id).apply {
            // A null route adds no click listener. This is how the tasks card is wired in init.
            if (route != null) {
                setOnClickListener {
                    openPath(route)
                }
            }
        }
    }

    init {
        bindAction(R.id.today_tasks_card, null)
        bindAction(R.id.reminder_card, ReminderListScreen())
        bindAction(R.id.unplanned_card, UnplannedNoteType())
    }

    /**
     * A constant key, so every row of this kind gets the same key.
     */
    override fun getItemKey(): String? {
        return "today_cards"
    }

    override fun bind(entry: TimelineItem, selected: Boolean) {
        val item = entry as? TimelineItem.Today ?: return

        val p = item.cardCounts

        // Missing counts, or a total of zero or less, hide the container and skip binding the
        // cards.
        if (p == null || p.total <= 0) {
            cardsContainer.setVisible(false)
            return
        }

        cardsContainer.setVisible(true)

        val tasksData = p.tasksCount to R.string.today_card_tasks
        val reminderData = p.checklistCount to R.string.today_card_reminders
        val unplannedData = p.notesCount to R.string.today_card_unplanned

        // Tasks
        tasksData.let {
            // Counts are turned into text with toString. So tasks 2, reminders 0 and unplanned 1
            // show as "2", "0" and "1", and a zero count still appears.
            bindCard(R.id.today_tasks_card, it.second, it.first.toString())
        }

        // Reminders
        reminderData.let {
            bindCard(R.id.reminder_card, it.second, it.first.toString())
        }

        // Unplanned notes
        unplannedData.let {
            bindCard(R.id.unplanned_card, it.second, it.first.toString())
        }
    }
}
