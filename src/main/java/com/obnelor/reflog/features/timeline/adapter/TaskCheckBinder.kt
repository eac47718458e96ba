/*
 * Shows a task's completion status and priority on a row's check icon and title, and turns presses
 * on the icon or the row into status toggles. bindStatus stores status and priority in view tags
 * and restyles only inside bindTagValue callbacks. onCheckToggled reads the check icon's tags
 * back, rebinds the toggled status so the row changes at once, and then reports the press.
 */
package com.obnelor.reflog.features.timeline.adapter

import android.content.res.ColorStateList
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.widget.TextViewCompat
import app.notes.query.toColorInt
import app.notes.query.toIconRes
import app.notes.query.toSecondaryIconRes
import app.notes.query.toggleStatus
import priority.Priority
import notes.ItemStatus as TaskStatus
import app.tasks.isPending
import app.ui.bindTagValue
import app.ui.fadeAlpha
import app.ui.getTagValue
import app.ui.performHaptic
import app.ui.setImageTint
import app.ui.setStrikeThrough
import com.obnelor.reflog.BottomSheetTheme
import com.obnelor.reflog.R

internal class TaskCheckBinder(
    itemView: View,
    private val checkable: Boolean,
    private val updateTaskStatus: (done: Boolean) -> Unit
) {
    private val checkView: ImageView = itemView.findViewById(R.id.check)
    private val rowView: View? = itemView.findViewById(R.id.base_row)
    private val titleView: TextView = itemView.findViewById(R.id.title)

    init {
        checkView.setOnClickListener { onCheckToggled(false) }
        rowView?.setOnClickListener { onCheckToggled(false) }

        // Returning true consumes the long press, so the click listener does not also fire for the
        // same gesture.
        checkView.setOnLongClickListener { onCheckToggled(true); true }
        rowView?.setOnLongClickListener { onCheckToggled(true); true }
    }

    fun bindStatus(status: TaskStatus, priority: Priority?) {
        // The icon and the background are each cleared when the status maps to no resource; a null
        // status leaves them as they were.
        bindTagValue(checkView, "completed", status) { _, _, newStatus ->
            newStatus?.let {
                val iconRes = it.toSecondaryIconRes()
                if (iconRes != null) {
                    checkView.setImageResource(iconRes)
                } else {
                    checkView.setImageDrawable(null)
                }
                val backgroundRes = it.toIconRes()
                if (backgroundRes != null) {
                    checkView.setBackgroundResource(backgroundRes)
                } else {
                    checkView.background = null
                }
                applyStatusTint(it, priority)
            }
        }

        // Priority is tagged separately, so a priority change retints the icon even when the
        // status is unchanged.
        bindTagValue(checkView, "priority", priority) { _, _, newPriority ->
            applyStatusTint(status, newPriority)
        }

        // Both branches set strike-through, alpha and text appearance, so switching between
        // pending and completed replaces all of the other state's styling.
        bindTagValue(titleView, "completed", status) { _, _, _ ->
            titleView.setStrikeThrough(!status.isPending())

            if (!status.isPending()) {
                titleView.alpha = 0.8f
                TextViewCompat.setTextAppearance(titleView, BottomSheetTheme.CompletedTitle)
            } else {
                titleView.alpha = 1.0f
                TextViewCompat.setTextAppearance(titleView, BottomSheetTheme.PendingTitle)
            }
        }
    }

    private fun applyStatusTint(status: TaskStatus, priority: Priority?) {
        val color = status.toColorInt(checkView.context)
        checkView.setImageTint(color)
        checkView.backgroundTintList = ColorStateList.valueOf(color)
    }

    /**
     * A short press toggles with false and a long press with true, and updateTaskStatus gets that
     * same flag.
     */
    private fun onCheckToggled(isLongPress: Boolean) {
        val status = checkView.getTagValue("completed")
        // Before any bindStatus the tag holds no TaskStatus, so nothing is redrawn, but the haptic
        // and the callback still run.
        if (status is TaskStatus) {
            val say = status.isPending()
            if (say) {
                checkView.fadeAlpha()
            }

            val newStatus = status.toggleStatus(isLongPress)

            bindStatus(newStatus, checkView.getTagValue("priority") as? Priority)
        }

        // Add a haptic feedback
        checkView.performHaptic()

        updateTaskStatus(isLongPress)
    }
}
