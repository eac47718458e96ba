package com.obnelor.reflog.widgets

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import com.obnelor.reflog.DrawableIds
import com.obnelor.reflog.utils.exhaustive
import md.a_2
import app.notes.dao.colorFor
import app.notes.dao.nextStatus
import notes.ItemStatus as TaskStatus
import app.notes.isCancelled
import app.notes.isDone
import v5.fadeOut

/**
 * Status toggle for a task. Its look is driven by state, not by the checked flag.
 */
class TaskCheckBox @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
    ,
    defStyleAttr: Int = 0): a_2(context, attrs, defStyleAttr) {

    var onUpdateStatus: (TaskStatus) -> Unit = {}

    /**
     * Every assignment redraws the background and tint, even when the value is unchanged.
     */
    var state = TaskStatus.PENDING
        set(value) {
            field = value
            updateAppearance()
        }

    init {
        updateAppearance()
        // Any checked change re-applies the look, so the background keeps following state.
        setOnCheckedChangeListener { _, _ ->
            updateAppearance()
        }
        setOnClickListener {
            // Tap and long press ask nextStatus with false and true. Returning true from the long
            // press keeps a click from firing too.
            changeStatus(nextStatus(state, false))
        }

        setOnLongClickListener {
            changeStatus(nextStatus(state, true))
            true
        }
    }

    private fun updateAppearance() {
        when (state) {
            TaskStatus.PENDING -> {
                setBackground(DrawableIds.taskPending)
            }
            TaskStatus.DONE -> {
                setBackground(DrawableIds.taskDone)
            }
            TaskStatus.CANCELLED -> {
                setBackground(DrawableIds.taskCancelled)
            }
        }.exhaustive

        applyTint(colorFor(state, context))
    }

    private fun setBackground(res: Int) {
        setBackgroundResource(res)
    }

    private fun changeStatus(status: TaskStatus) {
        // An unchanged status neither fades nor calls the listener.
        if (this.state == status) {
            return
        }

        // Only a move to done or cancelled fades the view. State is still set and the listener
        // still called afterwards.
        if (status.isDone() || status.isCancelled()) {
            fadeOut()
        }

        this.state = status
        // The callback runs after state is updated, so listeners see the new value.
        onUpdateStatus.invoke(status)
    }

    private fun applyTint(res: Int) {
        // The argument is used as a colour int, not a resource id.
        backgroundTintList = ColorStateList.valueOf(res)
    }
}
