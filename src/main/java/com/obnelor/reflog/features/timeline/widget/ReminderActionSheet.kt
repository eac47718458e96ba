/*
 * Shows a bottom sheet of actions for one reminder on the timeline: `show` inflates the sheet,
 * `bindActions` wires its views, and then the sheet is displayed. Complete, snooze and notify are
 * offered only when the reminder falls on today's date. Each handler runs its action and then
 * dismisses the sheet. Complete and snooze also cancel the reminder's posted notification, while
 * notify re-raises it in the background. Opening details hands a route to the caller's `goTo`
 * callback.
 */
package com.obnelor.reflog.features.timeline.widget

import android.content.Context
import android.view.View
import android.widget.TextView
import app.notification.CancelNotificationItem
import com.obnelor.reflog.R.layout as LayoutIds
import com.obnelor.reflog.ReflogApp
import com.obnelor.reflog.R.id as ViewIds
import com.obnelor.reflog.broadcasts.NotificationActions
import com.obnelor.reflog.data.notification.NotificationHelper
import com.obnelor.reflog.data.notification.ReminderNotificationFactory
import com.obnelor.reflog.features.reminders.details.ReminderDetailsRoute
import com.obnelor.reflog.features.timeline.TimelineEntry.ReminderEntry
import com.obnelor.reflog.widgets.BottomSheetDialogs
import com.obnelor.reflog.widgets.setClickListener
import com.obnelor.routes.RouterPath
import com.google.android.material.bottomsheet.BottomSheetDialog
import java.time.LocalDate
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.ui.setVisible

object ReminderActionSheet {

    /**
     * Every view is looked up with a null-safe call, so a view missing from the layout is skipped
     * silently instead of throwing; `goTo` and `entry` are captured by the click handlers for the
     * life of the dialog.
     */
    private fun bindActions(dialog: BottomSheetDialog, context: Context, goTo: (RouterPath) -> Unit, entry: ReminderEntry) {
        dialog.findViewById<TextView>(ViewIds.reminderTitle)?.also {
            it.text = entry.title
        }

        // "Today" is read once, when the sheet is bound, so a sheet left open across midnight
        // keeps showing the actions for the old date.
        val today = LocalDate.now()

        dialog.findViewById<View>(ViewIds.reminderComplete)?.also {
            it.setVisible(entry.date == today)

            it.setOnClickListener {
                onPrimaryAction(entry, dialog, it)
            }
        }

        dialog.findViewById<View>(ViewIds.reminderSnooze)?.also {
            it.setVisible(entry.date == today)

            it.setOnClickListener {
                onSecondaryAction(entry, dialog, it)
            }
        }

        dialog.findViewById<View>(ViewIds.reminderNotify)?.also {
            it.setVisible(entry.date == today)

            it.setOnClickListener {
                onTertiaryAction(dialog, context, entry, it)
            }
        }
        dialog.setClickListener(ViewIds.openDetails) {
            openDetails(goTo, entry, dialog, it)
        }
    }

    /**
     * Records completion first, then clears the matching notification, so the reminder does not
     * stay in the shade after it is done.
     */
    private fun onPrimaryAction(entry: ReminderEntry, dialog: BottomSheetDialog, view: View) {
        NotificationActions.complete(entry.reminderId)
        // The notification is addressed by reminderId.hashCode() with "reminders". That pair
        // must match the one the notification was posted with, or nothing is cancelled.
        NotificationHelper.cancelNotification(
                ReflogApp.getInstance(),
                CancelNotificationItem(entry.reminderId.hashCode(), "reminders", entry.reminderId)
        )
        dialog.dismiss()
    }

    /**
     * Snoozes the reminder and cancels its notification using the same id, tag and reminder id as
     * the complete action, so both clear the same posted notification.
     */
    private fun onSecondaryAction(entry: ReminderEntry, dialog: BottomSheetDialog, view: View) {
        NotificationActions.snooze(entry.reminderId)
        NotificationHelper.cancelNotification(
                ReflogApp.getInstance(),
                CancelNotificationItem(entry.reminderId.hashCode(), "reminders", entry.reminderId)
        )
        dialog.dismiss()
    }

    private fun onTertiaryAction(dialog: BottomSheetDialog, context: Context, entry: ReminderEntry, view: View) {
        // The load runs in `GlobalScope`, so it outlives the dialog and the calling screen; the
        // sheet is dismissed right away without waiting for the notification to be built.
        GlobalScope.launch {
            ReminderNotificationFactory.loadTaskReminder(context,
                    entry.reminderId,
                    fullScreen = false)
        }
        dialog.dismiss()
    }

    /**
     * Navigation is requested before dismissing, so the route is handed over even though the sheet
     * closes immediately afterwards.
     */
    private fun openDetails(goTo: (RouterPath) -> Unit, entry: ReminderEntry, dialog: BottomSheetDialog, view: View) {
        goTo(ReminderDetailsRoute(entry.reminderId))
        dialog.dismiss()
    }

    /**
     * Binding must happen before `show` so the visibility and listeners are already set when the
     * sheet first appears.
     */
    fun show(context: Context, goTo: (RouterPath) -> Unit, entry: ReminderEntry) {
        val dialog = BottomSheetDialogs.createSheetDefault(
                context, LayoutIds.reminderActionSheet
        )
        bindActions(dialog, context, goTo, entry)
        dialog.show()
    }
}
