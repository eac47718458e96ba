/*
 * Wraps one inflated reminder row: a time label that opens editing and a remove button. bind
 * stores the reminder and base time that the click listeners read, so each tap acts on the last
 * bound values. Before the first bind, taps do nothing.
 */
package com.obnelor.reflog.features.reminders.relative

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.obnelor.reflog.R

import java.time.LocalTime

import formatting.ReminderTextFormatter

import uiutils.bindText
import app.ui.find
import uiutils.setSelectedState

import actions.Action

import app.alarm.Alarm

internal class ReminderRowView(private val context: Context, parent: ViewGroup, private val dispatch: (Action) -> Unit) {

    /**
     * Inflated without attaching. RelativeRemindersComponent.addRow adds it to the container.
     */
    val itemView: View = LayoutInflater.from(context).inflate(R.layout.reminder_row_item, parent, false)
    val detailView: View = itemView.find(R.id.reminder_detail_row)
    private val timeView: TextView = itemView.find(R.id.reminder_time_text)
    private val removeButton: View = itemView.find(R.id.reminder_remove_button)

    private var reminder: Alarm? = null
    private var baseTime: LocalTime? = null

    init {
        // Starts unselected. The component selects only the first visible row.
        detailView.setSelectedState(false)
        removeButton.setOnClickListener {
            reminder?.let { item ->
                dispatch(ReminderAction.RemoveAction(item))
            }
        }

        timeView.setOnClickListener {
            reminder?.let { item ->
                dispatch(RelativeReminderEvent.UpdateReminderEvent(item, baseTime))
            }
        }
    }


    fun bind(state: Alarm, baseTime: LocalTime?) {
        this.reminder = state
        this.baseTime = baseTime

        // The label comes from the reminder alone. baseTime is kept only for the edit event.
        timeView.bindText("reminder", ReminderTextFormatter.formatLabel(state, context)) { view, text ->
            view.setText(text)
        }
    }
}
