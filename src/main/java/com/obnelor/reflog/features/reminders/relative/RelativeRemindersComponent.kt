/*
 * Shows up to three reminder rows, an add button or an empty-state prompt, and a notification
 * status widget. bindReminders stores the list and base time, reuses or creates row views, and
 * switches visibility. Taps on the prompt or the add button, and actions from the rows, all go
 * through dispatch into helper, so nothing happens until a helper is set.
 */
package com.obnelor.reflog.features.reminders.relative

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.obnelor.reflog.R
import com.obnelor.reflog.widgets.notifications.DisabledNotificationStatusUi

import java.time.LocalTime

import app.ui.find
import uiutils.setSelectedState
import app.ui.setVisible

import actions.Action

import app.alarm.Alarm

class RelativeRemindersComponent @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * While helper is null, any action is silently dropped.
     */
    private val dispatch: (Action) -> Unit = { action ->
        helper?.handleAction(action)
    }

    private val rows = ArrayList<ReminderRowView>()
    private var reminders = listOf<Alarm>()
    private var baseTime: LocalTime? = null
    /**
     * Set by RelativeRemindersHelper's init, which also sets fragment.
     */
    var helper: RelativeRemindersHelper? = null

    var fragment: Fragment? = null
        set(value) {
            field = value
            // A null value is not passed on to the status widget.
            value?.let { disabledStatus.setFragment(it) }
        }
    private val emptyText: TextView
    private val addButton: View
    private val remindersContainer: LinearLayout
    private val disabledStatus: DisabledNotificationStatusUi

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.relative_reminders, this, true)
        emptyText = find(R.id.reminder_empty_text)
        addButton = find(R.id.add_reminder_button)
        remindersContainer = find(R.id.reminders_container)
        disabledStatus = find(R.id.disabled_status)

        emptyText.setOnClickListener {
            requestAdd()
        }

        addButton.setOnClickListener {
            requestAdd()
        }

    }

    private fun requestAdd() {
        // Caps the list at three reminders. With 0, 1 or 2 reminders the event carries that count
        // as totalReminders, and with 3 the tap is ignored.
        if (reminders.size < 3) {
            dispatch(RelativeReminderEvent.AddReminderEvent(baseTime, reminders.size))
        }
    }

    /**
     * Grows the row pool but never shrinks it, and hides every row. bindReminders then shows only
     * the first count rows, so with 3 rows and 1 reminder, rows 2 and 3 stay hidden.
     */
    private fun ensureRowCount(count: Int) {
        while (rows.size < count) {
            addRow()
        }

        rows.forEach { row ->
            row.itemView.setVisible(false)
        }
    }

    private fun addRow() {
        val row = ReminderRowView(context, remindersContainer, dispatch)
        remindersContainer.addView(row.itemView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        rows.add(row)
        remindersContainer.requestLayout()
    }

    fun bindReminders(reminders: List<Alarm>, baseTime: LocalTime?) {
        this.reminders = reminders
        this.baseTime = baseTime
        ensureRowCount(reminders.size)
        reminders.forEachIndexed { index, data ->
            rows.getOrNull(index)?.let { row ->
                row.itemView.setVisible(true)
                row.bind(data, baseTime)
            }
        }

        // The status widget gets whether any reminder exists and a channel id.
        disabledStatus.setChannel(reminders.isNotEmpty(), "task_reminders")

        if (reminders.isEmpty()) {
            remindersContainer.setVisible(false)
            addButton.setVisible(false)

            emptyText.setText(R.string.add_reminder_action_title)
            emptyText.setVisible(true)

        } else {
            remindersContainer.setVisible(true)
            // Hidden at three reminders, matching the cap in requestAdd.
            addButton.setVisible(reminders.size < 3)
            emptyText.setVisible(false)

            // Only the first row gets the selected state. Rows start unselected from their own
            // init.
            rows.getOrNull(0)?.detailView?.setSelectedState(true)

        }
    }

}
