/*
 * Fills and shows the action sheet for a timeline reminder entry. The sheet shows the entry's
 * title, three reminder actions and a details button. The three actions are visible only when the
 * entry's reminderTime() equals today's date. Every action is keyed by the entry's reminderId():
 * it changes the reminder or posts its notification, then dismisses the sheet. show binds all
 * views before calling show() on the dialog.
 */
package com.obnelor.reflog.features.timeline.widget

import android.content.Context
import android.view.View
import android.widget.TextView

import com.obnelor.reflog.ReflogApp
import com.obnelor.reflog.ResourceIds
import com.obnelor.reflog.ResourceIds2
import com.obnelor.reflog.broadcasts.ItemStatusActions as MarkDoneActions
import com.obnelor.reflog.data.notification.NotificationScheduler
import com.obnelor.reflog.data.notification.ReminderNotifier
import com.obnelor.reflog.features.reminders.details.ReminderDetailsRoute
import com.obnelor.reflog.features.timeline.TimelineItem
import com.obnelor.reflog.widgets.BottomSheetFactory
import com.obnelor.reflog.widgets.BottomSheetViews

import com.google.android.material.bottomsheet.BottomSheetDialog

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import notifications.NotificationKey

import views.ViewUtils

import java.time.LocalDate

object TimelineEntryActionsSheet {

    fun show(context: Context, goTo: (Any) -> Unit, entry: TimelineItem.TimelineEntryItem) {
        val layoutRes = ResourceIds2.N3

        val bottomSheet = BottomSheetFactory.create(context, layoutRes)
        bottomSheet.bindButtons(context, goTo, entry)
        bottomSheet.show()
    }

    private fun BottomSheetDialog.bindButtons(context: Context, goTo: (Any) -> Unit, entry: TimelineItem.TimelineEntryItem) {
        findViewById<TextView>(ResourceIds.resId2131297294)?.text = entry.title

        // The date is read once, so all three visibility checks compare against the same day.
        val today = LocalDate.now()

        // Each of these views gets its click listener whether or not it is shown; only its
        // visibility depends on the date.
        findViewById<View>(ResourceIds.resId2131297121)?.let {
            ViewUtils.setVisible(it, entry.reminderTime() == today)
            it.setOnClickListener { onSnoozeClick(entry) }
        }

        findViewById<View>(ResourceIds.resId2131297108)?.let {
            ViewUtils.setVisible(it, entry.reminderTime() == today)
            it.setOnClickListener { onDismissClick(entry) }
        }

        findViewById<View>(ResourceIds.resId2131297134)?.let {
            ViewUtils.setVisible(it, entry.reminderTime() == today)
            it.setOnClickListener { onAddReminderClick(context, entry) }
        }

        // Opens the reminder's details route first, then closes the sheet.
        BottomSheetViews.setClickListener(this, ResourceIds.resId2131297117) {
            goTo(ReminderDetailsRoute(entry.reminderId()))
            dismiss()
        }
    }

    private fun BottomSheetDialog.onSnoozeClick(entry: TimelineItem.TimelineEntryItem) {
        // Marks the reminder done, then schedules a notification through NotificationScheduler.
        // The key's number is the id's hashCode, so the same reminder always builds an equal key.
        MarkDoneActions.markDone(entry.reminderId())
        NotificationScheduler.schedule(ReflogApp.getInstance(), NotificationKey(entry.reminderId().hashCode(), "reminders", entry.reminderId()))
        dismiss()
    }

    private fun BottomSheetDialog.onDismissClick(entry: TimelineItem.TimelineEntryItem) {
        // Cancels the reminder, then schedules a notification using the same form of key as the
        // done action.
        MarkDoneActions.cancel(entry.reminderId())
        NotificationScheduler.schedule(ReflogApp.getInstance(), NotificationKey(entry.reminderId().hashCode(), "reminders", entry.reminderId()))
        dismiss()
    }

    private fun BottomSheetDialog.onAddReminderClick(context: Context, entry: TimelineItem.TimelineEntryItem) {
        // GlobalScope ties this work to no screen, so the notification is still posted after the
        // sheet is dismissed on the next line without waiting.
        GlobalScope.launch {
            ReminderNotifier.showNotification(context, entry.reminderId(), false, false, false)
        }
        dismiss()
    }
}
