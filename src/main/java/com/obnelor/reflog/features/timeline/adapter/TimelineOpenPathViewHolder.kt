/*
 * Shows a row of three count cards. The constructor wires the tasks and checklist cards to open
 * their routes through openPath; these routes are created once per holder. The events card gets no
 * listener. bind reads a TodayItem's cardCounts and hides the whole container when there is
 * nothing to show; otherwise it writes each card's title and count subtitle.
 */
package com.obnelor.reflog.features.timeline.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.annotation.StringRes
import app.notes.NoteSource
import app.ui.bindTagWithCreate
import app.ui.find
import app.ui.setVisible
import com.obnelor.reflog.R
import com.obnelor.reflog.features.note.unplanned.UnplannedTasksScreen
import com.obnelor.reflog.features.timeline.TimelineItem
import com.obnelor.reflog.utils.zeroAsNull
import com.obnelor.routes.Router

class TimelineOpenPathViewHolder(
    parent: ViewGroup,
    private val openPath: (Router) -> Unit
) : TimelineViewHolder(parent.inflate(R.layout.timeline_today_cards)) {

    private val container: View = itemView.find(R.id.timeline_path_card_container)

    init {
        // A null route skips setOnClickListener, so this card does not respond to taps.
        bindPathClick(R.id.timeline_path_card_events, null)
        bindPathClick(R.id.timeline_path_card_tasks, NoteSource.createPath())
        bindPathClick(R.id.timeline_path_card_checklist, UnplannedTasksScreen())
    }

    private fun bindPathClick(id: Int, path: Router?) {
        val view = container.find<View>(id)
        path?.let { view.setOnClickListener { openPath(path) } }
    }

    /**
     * Binds one card by its id. The subtitle text and the title resource go through
     * bindTagWithCreate under the keys "count" and "content".
     */
    private fun bindCard(@IdRes id: Int, @StringRes title: Int, subtitle: String) {
        val view = container.find<View>(id)
        view.find<View>(R.id.path_card_subtitle).bindTagWithCreate("count", subtitle) { v: TextView, value: String? ->
            v.text = value ?: ""
        }

        view.find<View>(R.id.path_card_title).bindTagWithCreate("content", title) { v: TextView, value: Int? ->
            val s = value?.zeroAsNull()
            if (s != null) {
                v.setText(s)
            } else {
                v.text = ""
            }
        }
    }

    override fun bind(item: TimelineItem, isSelected: Boolean) {
        // Other item types are ignored and leave the views as they were last bound.
        if (item is TimelineItem.TodayItem) {
            val state = item.cardCounts
            // For example, a total of 0 hides the container whatever the single counts are. A
            // total of 5 with counts 3, 0 and 2 shows all three cards, with subtitles "3", "0" and
            // "2".
            if (state == null || state.total <= 0) {
                container.setVisible(false)
                return
            }

            container.setVisible(true)
            // The events card shows notesCount.
            val (eventsCount, eventsTitle) = state.notesCount to R.string.card_subtitle_events
            bindCard(R.id.timeline_path_card_events, eventsTitle, eventsCount.toString())
            bindCard(R.id.timeline_path_card_tasks, R.string.card_subtitle_tasks, state.tasksCount.toString())
            bindCard(R.id.timeline_path_card_checklist, R.string.card_subtitle_checklist, state.checklistCount.toString())
        }
    }

    override fun stableKey(): String {
        // The key is fixed, so every row of this type shares it.
        return "today_cards"
    }
}
