/*
 * A checkbox that shows and changes a task status instead of a plain checked flag. Setting state
 * redraws the background and tint for that status. A click or long click asks toggleStatus for the
 * next status, with false or true respectively, and passes it to changeStatus, which updates state
 * and then calls onUpdateStatus. The checked flag only triggers a redraw and never changes the
 * status.
 */
package com.obnelor.reflog.widgets

import com.obnelor.reflog.R
import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import com.obnelor.reflog.DrawableIds
import com.obnelor.reflog.utils.exhaustive
import com.google.android.material.checkbox.MaterialCheckBox
import app.tasks.isCancelled
import app.tasks.isDone
import notes.ItemStatus as TaskStatus
import taskstatus.toColorInt
import taskstatus.toggleStatus
import app.ui.fadeOut

class TaskCheckBox @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
    ,
    defStyleAttr: Int = 0): MaterialCheckBox(context, attrs, defStyleAttr) {

    var onUpdateStatus: (TaskStatus) -> Unit = {}

    var state = TaskStatus.PENDING
        set(value) {
            field = value
            updateAppearance()
        }

    init {
        // Draws the initial status, since the state setter does not run for the property's initial
        // value.
        updateAppearance()
        setOnCheckedChangeListener { _, _ ->
            updateAppearance()
        }
        setOnClickListener {
            changeStatus(state.toggleStatus(false))
        }

        setOnLongClickListener {
            changeStatus(state.toggleStatus(true))
            // Returning true consumes the long press, so the normal click does not also fire.
            true
        }
    }

    private fun updateAppearance() {
        when (state) {
            TaskStatus.PENDING -> {
                setBackground(R.drawable.task_pending)
            }
            TaskStatus.DONE -> {
                setBackground(R.drawable.task_done)
            }
            TaskStatus.CANCELLED -> {
                setBackground(R.drawable.task_cancelled)
            }
        }.exhaustive

        applyTint(state.toColorInt(context))
    }

    private fun setBackground(res: Int) {
        setBackgroundResource(res)
    }

    private fun changeStatus(status: TaskStatus) {
        // A repeated status is ignored entirely: no fade and no callback.
        if (this.state == status) {
            return
        }

        if (status.isDone || status.isCancelled) {
            fadeOut()
        }

        // State is set before the callback, so the listener sees the view already redrawn for the
        // new status.
        this.state = status
        onUpdateStatus.invoke(status)
    }

    private fun applyTint(res: Int) {
        backgroundTintList = ColorStateList.valueOf(res)
    }
}
