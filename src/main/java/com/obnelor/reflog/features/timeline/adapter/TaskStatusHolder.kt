/*
 * Keeps a task's check icon and title in step with its completion status and turns taps on the
 * check, or the optional larger target, into status changes. bind stores status and priority as
 * view tags through updateTag, whose callbacks set icon, background, tint and title style.
 * toggleStatus reads those tags back, computes the next status with ColorUtils.next, rebinds
 * locally for instant feedback, then fires haptics and hands the caller only the long-press flag.
 */
package com.obnelor.reflog.features.timeline.adapter

import android.content.res.ColorStateList
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.widget.TextViewCompat
import com.obnelor.reflog.R.style as StringIds
import com.obnelor.reflog.R.id as ViewIds
import priority.Priority
import app.notes.DraftFilters
import notes.ItemStatus as TaskStatus
import app.notes.dao.ColorUtils
import app.ui.pulse
import app.ui.getTagValue
import app.ui.performHaptic as performFeedback
import app.ui.setStrikeThrough
import app.ui.setImageTint as setTint
import app.ui.bindTagChange as updateTag

class TaskStatusHolder(itemView: View, private val selectable: Boolean, private val updateTaskStatus: (Boolean) -> Unit) {

    private val checkView: ImageView = itemView.requireViewById(ViewIds.check)
    /**
     * Nullable lookup: layouts without this target just get no listeners on it.
     */
    private val clickTarget: View? = itemView.findViewById(ViewIds.checkTarget)
    private val titleView: TextView = itemView.requireViewById(ViewIds.title)

    init {
        checkView.setOnClickListener(this::onCheckClick)
        clickTarget?.setOnClickListener(this::onClickTargetClick)
        checkView.setOnLongClickListener(this::onCheckLongClick)
        clickTarget?.setOnLongClickListener(this::onClickTargetLongClick)
    }

    private fun onCheckClick(view: View) {
        toggleStatus(false)
    }

    private fun onClickTargetClick(view: View) {
        toggleStatus(false)
    }

    private fun onCheckLongClick(view: View): Boolean {
        toggleStatus(true)
        // Returning true consumes the long press, so no click follows it.
        return true
    }

    private fun onClickTargetLongClick(view: View): Boolean {
        toggleStatus(true)
        return true
    }

    fun bind(status: TaskStatus, priority: Priority?) {
        // Status tags sit on both the check and title views; toggleStatus reads the one on the
        // check.
        checkView.updateTag("completed", status) { animatedView, _, newPropertyValue ->
            applyStatusIcon(priority, animatedView, newPropertyValue)
        }
        checkView.updateTag("priority", priority) { _, _, newPropertyValue ->
            applyPriority(status, newPropertyValue)
        }
        titleView.updateTag("completed", status) { animatedView, _, _ ->
            applyTitleStyle(status, animatedView)
        }
    }

    private fun applyPriority(status: TaskStatus, newPropertyValue: Priority?) {
        applyStatusColor(status, newPropertyValue)
    }

    private fun applyTitleStyle(status: TaskStatus, animatedView: TextView) {
        // Pending shows normal text at full opacity; any other status is struck through, drawn at
        // 0.8 alpha and given the done appearance.
        animatedView.setStrikeThrough(!DraftFilters.isPending(status))
        if (DraftFilters.isPending(status)) {
            titleView.alpha = 1f
            TextViewCompat.setTextAppearance(titleView, StringIds.taskTitle)
        } else {
            titleView.alpha = 0.8f
            TextViewCompat.setTextAppearance(titleView, StringIds.taskTitleDone)
        }
    }

    private fun applyStatusIcon(priority: Priority?, animatedView: ImageView, newPropertyValue: TaskStatus?) {
        // A null status leaves the icon untouched.
        val status = newPropertyValue ?: return

        val drawable = ColorUtils.iconRes(status)
        if (drawable != null) {
            animatedView.setImageResource(drawable)
        } else {
            animatedView.setImageDrawable(null)
        }

        val background = ColorUtils.backgroundRes(status)
        if (background != null) {
            animatedView.setBackgroundResource(background)
        } else {
            animatedView.background = null
        }

        applyStatusColor(status, priority)
    }

    private fun applyStatusColor(status: TaskStatus, priority: Priority?) {
        val color = ColorUtils.color(status, checkView.context)
        checkView.setTint(color)
        checkView.backgroundTintList = ColorStateList.valueOf(color)
    }

    private fun toggleStatus(isLongPress: Boolean) {
        // If bind never ran, the tag is not a TaskStatus, so no status change happens but haptics
        // and the callback still fire.
        val status = checkView.getTagValue("completed")
        if (status is TaskStatus) {
            if (DraftFilters.isPending(status)) {
                checkView.pulse()
            }
            val nextStatus = ColorUtils.next(status, isLongPress)
            val priority = checkView.getTagValue("priority") as? Priority
            // Rebinding rewrites the tags, so a second tap advances from the new status rather
            // than the old one.
            bind(nextStatus, priority)
        }
        checkView.performFeedback()
        updateTaskStatus(isLongPress)
    }
}
