/*
 * Drives a row's check icon and title from an ItemStatus. bindStatus stores the status and
 * priority as view tags and restyles only on change. Taps on the icon or the optional priority
 * container advance the status locally and then call onStatusChanged. toggleCompleted reads those
 * tags back, so a tap changes the visuals only after bindStatus has run at least once.
 */
package com.obnelor.reflog.features.timeline.adapter

import android.content.res.ColorStateList
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.widget.TextViewCompat
import com.obnelor.reflog.R
import priority.Priority
import notes.ItemStatus
import app.tasks.isPending
import app.notes.mapping.getAccentColorOrNull
import app.notes.mapping.getTintColorOrNull
import app.notes.mapping.nextStatus
import app.notes.mapping.resolveColor
import app.ui.bindTagChange
import app.ui.bounce
import app.ui.fadeTo
import app.ui.getTagValue as getTag
import app.ui.setStrikeThrough
import app.ui.setImageTint as setTint

class TaskCheckController(
    itemView: View,
    private val interactive: Boolean,
    private val onStatusChanged: (Boolean) -> Unit,
) {

    private val checkIcon: ImageView = itemView.requireViewById<ImageView>(R.id.check).apply {
        setOnClickListener {
            toggleCompleted(false)
        }

        // A long press passes true as holdAction to nextStatus. Returning true consumes the press,
        // so no click follows it.
        setOnLongClickListener {
            toggleCompleted(true)
            true
        }
    }

    /**
     * Optional view: when the layout has no priority container, the safe call skips these
     * listeners.
     */
    private val priorityView = itemView.findViewById<View?>(R.id.priority_container)?.apply {
        setOnClickListener {
            toggleCompleted(false)
        }
        setOnLongClickListener {
            toggleCompleted(true)
            true
        }
    }

    // The timeline's task rows show their title in entry_title (TimelineItemViewHolder fills it).
    private val titleView: TextView = itemView.findViewById(R.id.entry_title) ?: itemView.requireViewById(R.id.title)

    fun bindStatus(status: ItemStatus, priority: Priority?) {
        // The icon image and background both come from the new status. A missing resource clears
        // the drawable or background, so the previous row's image does not stay.
        checkIcon.bindTagChange("completed", status) { view, _, newStatus ->
            newStatus?.let {
                val iconRes = newStatus.getAccentColorOrNull()
                if (iconRes != null) {
                    (view as ImageView).setImageResource(iconRes)
                } else {
                    (view as ImageView).setImageDrawable(null)
                }
                val backgroundRes = newStatus.getTintColorOrNull()
                if (backgroundRes != null) {
                    view.setBackgroundResource(backgroundRes)
                } else {
                    view.background = null
                }
                updateStatusColor(newStatus, priority)
            }
        }

        checkIcon.bindTagChange("priority", priority) { _, _, newP ->
            updateStatusColor(status, newP)
        }

        // Statuses that are not pending get strike-through, 0.8 alpha and the muted title style.
        // Pending restores full alpha and the normal style.
        titleView.bindTagChange("completed", status) { view, _, _ ->
            view!!.setStrikeThrough(!status.isPending)
            if (!status.isPending) {
                titleView.alpha = 0.8f
                TextViewCompat.setTextAppearance(titleView, R.style.TimelineTitleMuted)
            } else {
                titleView.alpha = 1f
                TextViewCompat.setTextAppearance(titleView, R.style.TimelineTitle)
            }
        }
    }

    private fun updateStatusColor(
        status: ItemStatus,
        priority: Priority?,
    ) {
        // The one resolved color tints both the icon image and its background.
        val color = status.resolveColor(checkIcon.context)
        checkIcon.setTint(color)
        checkIcon.backgroundTintList = ColorStateList.valueOf(color)
    }

    /**
     * A pending status fades the icon first. The next status is then rebound with the stored
     * priority, so the icon and title update at once. The bounce and onStatusChanged run even when
     * no status tag is set yet.
     */
    private fun toggleCompleted(holdAction: Boolean) {
        val statusTag = checkIcon.getTag("completed")
        if (statusTag is ItemStatus) {
            val pending = statusTag.isPending
            if (pending) {
                checkIcon.fadeTo()
            }

            val status: ItemStatus = statusTag.nextStatus(holdAction)
            val priority = (checkIcon.getTag("priority") as? Priority)

            bindStatus(status, priority)
        }
        checkIcon.bounce()
        onStatusChanged(holdAction)
    }
}
