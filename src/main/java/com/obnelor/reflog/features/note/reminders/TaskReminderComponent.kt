/*
 * A vertical LinearLayout showing up to three reminder rows, an add button, an empty-state text
 * and a notification status view. setReminders stores the base time, option and count, creates
 * rows as needed, binds one state per reminder and then switches between the empty and list
 * layouts. Every action from rows and buttons goes through dispatch to helper, and it is dropped
 * while helper is null. Adding a reminder does nothing until setReminders has supplied baseTime
 * and option.
 */
package com.obnelor.reflog.features.note.reminders

import actions.Action
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.obnelor.reflog.R
import app.relative.SingleRelativeReminder
import com.obnelor.reflog.widgets.notifications.DisabledNotificationStatusUi
import app.reminder.ReminderType
import reminders.ui.SingleReminderState
import views.findRequired
import views.setShown
import app.ui.setVisible
import java.time.ZonedDateTime

class TaskReminderComponent @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val emptyText: TextView
    private val addButton: View
    private val rowContainer: LinearLayout

    private val rows = mutableListOf<ReminderRow>()

    /**
     * helper is read at call time, so it can be assigned after rows already hold this callback.
     */
    private val dispatch: (Action) -> Unit = { action ->
        helper?.handleAction(action)
    }

    var helper: ReminderPresenter? = null

    private var reminderCount = 0
    private var baseTime: ZonedDateTime? = null
    private var option: ReminderType? = null

    /**
     * A null value is stored but not forwarded to notificationStatus.
     */
    var fragment: Fragment? = null
        set(value) {
            field = value
            if (value != null) {
                notificationStatus.setFragment(value)
            }
        }

    private val notificationStatus: DisabledNotificationStatusUi

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.task_reminder_component, this, true)
        emptyText = findRequired(R.id.empty_text)
        addButton = findRequired(R.id.add_button)
        rowContainer = findRequired(R.id.row_container)
        notificationStatus = findRequired(R.id.notification_status)

        emptyText.setOnClickListener {
            notifyAddReminder()
        }

        addButton.setOnClickListener {
            notifyAddReminder()
        }

        // A long press reports the limit whatever the current count is.
        addButton.setOnLongClickListener {
            dispatch(ReminderAction.ReminderLimitReached)
            true
        }
    }

    /**
     * The current count becomes the new reminder's index: with two reminders the action carries 2,
     * and at three nothing is sent.
     */
    private fun notifyAddReminder() {
        val time = baseTime ?: return
        val opt = option ?: return

        if (reminderCount >= 3) {
            return
        }

        dispatch(ReminderAction.AddReminder(time, opt, reminderCount))
    }

    /**
     * The row pool only grows. All rows are hidden first, and setReminders re-shows the ones it
     * binds: with three pooled rows and one reminder, rows two and three stay hidden.
     */
    private fun prepareRows(size: Int) {
        while (rows.size < size) {
            addRow()
        }

        rows.forEach {
            it.rootView.setVisible(false)
        }
    }

    private fun addRow() {
        // rowContainer is passed for inflation only; the row is attached by the addView below with
        // full-width params.
        val row = ReminderRow(context, rowContainer, dispatch)
        val params = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        rowContainer.addView(row.rootView, params)
        rows.add(row)
    }

    fun setReminders(
        reminders: List<SingleRelativeReminder>,
        baseTime: ZonedDateTime,
        option: ReminderType,
        editable: (String) -> Boolean
    ) {
        this.baseTime = baseTime
        this.option = option
        reminderCount = reminders.size
        prepareRows(reminders.size)
        reminders.forEachIndexed { index, reminder ->
            val row = rows.getOrNull(index)
            if (row != null) {
                // Editability is decided per reminder by its tempId.
                val state = SingleReminderState(
                    editable = editable(reminder.tempId),
                    reminder = reminder,
                    baseTime = baseTime,
                    option = option
                )
                row.rootView.setVisible(true)
                row.bind(state)
            }
        }

        notificationStatus.setChannel(reminders.isNotEmpty(), "task_reminders")

        // With nothing to list, the clickable empty text replaces both the rows and the add
        // button.
        if (reminders.isEmpty()) {
            rowContainer.setVisible(false)
            addButton.setVisible(false)

            emptyText.setText(R.string.reminder_set_reminder_empty)
            emptyText.setVisible(true)

            return
        }

        rowContainer.setVisible(true)
        // Hidden at three, the same limit notifyAddReminder enforces.
        addButton.setVisible(reminderCount < 3)

        emptyText.setVisible(false)

        // Only the first row gets the indicator shown.
        rows.getOrNull(0)?.indicator?.setShown(true)
    }
}
