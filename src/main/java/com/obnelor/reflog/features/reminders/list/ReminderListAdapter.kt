/*
 * Lays out and fills a reminder list on a RecyclerView. Tablets get a two-column grid and phones
 * get a single column with dividers. A delegating adapter picks a binder for each row by its
 * class: reminders, the battery-optimization banner, the blocked-notifications banner, the expired
 * header and a free-quota message. buildItems splits reminders into scheduled and expired groups,
 * each sorted by title. submitItems first stores each reminder's next scheduled time and then
 * hands the rows to the adapter. bindItem reads those times to decide expiry and the next-time
 * message, so the times must arrive together with the rows.
 */
package com.obnelor.reflog.features.reminders.list

import binding.BinderAdapter as DelegatingAdapter
import binding.createBinderWithoutCreate as adapterDelegate
import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obnelor.reflog.R
import app.reminder.model.Reminder2 as Reminder
import com.obnelor.reflog.features.purchases.widgets.FreeQuotaContent
import com.obnelor.reflog.features.purchases.widgets.FreeQuotaMessageComponent
import com.obnelor.reflog.features.reminders.formatNextOccurrence
import com.obnelor.reflog.features.reminders.formatReminderSummary
import com.obnelor.reflog.features.reminders.showBatteryOptimizationBottomSheet
import com.obnelor.reflog.features.tags.BadgeFlexView
import com.obnelor.reflog.utils.DateFormatter
import com.obnelor.reflog.utils.TimeRangeFormatter
import com.obnelor.reflog.utils.addSkippableDivider
import app.ui.findTypedView as find
import ui.DeviceUtils.isTablet
import views.setShown
import app.ui.setVisible
import java.time.ZonedDateTime

class ReminderListAdapter(
    private val context: Context,
    recyclerView: RecyclerView,
    private val selectable: Boolean = true,
    private val openReminder: (Reminder, Int) -> Unit,
    private val toggleReminder: (Reminder) -> Unit = { },
    private val openNotificationSettings: () -> Unit = { },
    private val onUpgrade: () -> Unit = { }
) {
    // Shared by the expired header row and the status message of expired reminder rows.
    private val expiredLabel = context.getString(R.string.k7)
    // Maps reminder id to next scheduled time, and stays null until submitItems runs. Without a
    // time, a reminder never counts as expired in its row and shows no status message.
    private var scheduleTimes: Map<String, ZonedDateTime>? = null
    private val dateFormatter = DateFormatter.getInstance()

    private val adapter: DelegatingAdapter = let {
        // One delegate per row class; the reminder binder gets the position directly because
        // openReminder needs it.
        val delegates = listOf(
            adapterDelegate(
                R.layout.y2,
                Reminder::class,
                ::bindItem
            ),
            adapterDelegate(
                R.layout.v2,
                BatteryOptimization::class
            ) { view, items, position ->
                bindBatteryOptimizationView(view, items.get(position) as BatteryOptimization)
            },
            adapterDelegate(
                R.layout.w2,
                BlockedNotificationsItem::class
            ) { view, items, position ->
                bindBlockedNotifications(view, items.get(position) as BlockedNotificationsItem)
            },
            adapterDelegate(
                R.layout.D0,
                ExpiredHeader::class
            ) { view, items, position ->
                bindExpiredHeaderView(view, items.get(position) as ExpiredHeader)
            },
            adapterDelegate(
                R.layout.g1,
                FreeQuotaContent::class
            ) { view, items, position ->
                bindFreeQuotaContent(view, items.get(position) as FreeQuotaContent)
            }
        )
        DelegatingAdapter(delegates)
    }

    init {
        if (isTablet(context)) {
            val layoutManager = GridLayoutManager(context, 2)
            // Reminders take one column; every other row spans the full width.
            layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    return if (adapter.getItem(position) is Reminder) 1 else 2
                }
            }
            recyclerView.layoutManager = layoutManager
        } else {
            recyclerView.layoutManager = LinearLayoutManager(context)
            // On phones, the divider decoration receives a predicate that marks expired header
            // rows by position.
            recyclerView.addSkippableDivider(1) { position ->
                adapter.getItem(position) is ExpiredHeader
            }
        }

        recyclerView.adapter = adapter
    }

    private fun bindBlockedNotifications(
        view: View,
        item: BlockedNotificationsItem
    ) {
        // Clicking the banner only opens notification settings; the item itself carries no data
        // used here.
        view.findViewById<View>(R.id.y5).setOnClickListener { _ ->
            openNotificationSettings.invoke()
        }
    }

    private fun bindFreeQuotaContent(view: View, content: FreeQuotaContent) {
        (view as FreeQuotaMessageComponent).bind(content) {
            onUpgrade.invoke()
        }
    }

    private fun bindExpiredHeaderView(view: View, item: ExpiredHeader) {
        (view as TextView).text = expiredLabel
    }

    private fun bindBatteryOptimizationView(view: View, item: BatteryOptimization) {
        // Shows the bottom sheet straight from the adapter's context instead of going through a
        // constructor callback.
        view.findViewById<View>(R.id.y5).setOnClickListener { _ ->
            context.showBatteryOptimizationBottomSheet()
        }
    }

    private fun bindItem(view: View, items: List<Any?>, position: Int) {
        val reminder = items.get(position) as Reminder

        view.findViewById<TextView>(R.id.R9).text = reminder.formatReminderSummary(view.context)
        // Falls back to empty text when the formatter returns null.
        view.findViewById<TextView>(R.id.O9).text = TimeRangeFormatter.formatTimeWithDuration(view.context, dateFormatter, reminder.secondsOfDay, reminder.durationSeconds) ?: ""
        view.findViewById<TextView>(R.id.Q9).text = reminder.title
        val dateView = view.find(R.id.a4) as TextView
        // The date line is visible only for reminders with an end timestamp, but its text is set
        // either way.
        val showDateMessage = reminder.endTimestamp != null
        dateView.setVisible(showDateMessage)
        dateView.text = reminder.formatNextOccurrence(view.context)

        // Example: end at 10:00 with the next schedule at 12:00 gives expired true; a missing end
        // or schedule time gives false.
        val scheduledAt = scheduleTimes?.get(reminder.id)
        // Expired when the reminder ends before its next scheduled time.
        val expired = reminder.endTimestamp?.let { end -> scheduledAt?.let { end < it } } ?: false

        view.findViewById<SwitchCompat>(R.id.Ic).apply {
            // When the list is not selectable, the switch is hidden and gets neither a checked
            // state nor a listener.
            if (!selectable) {
                setVisible(false)
            } else {
                // Reset from the data on every bind, so the shown state follows what the caller
                // later submits.
                isChecked = reminder.enabled
                setOnClickListener {
                    toggleReminder.invoke(reminder)
                }
                // Expired reminders hide the switch.
                setVisible(!expired)
            }
        }

        view.findViewById<TextView>(R.id.G9).apply {
            var message = ""
            // The message stays empty without a schedule time; otherwise it is the expired label
            // or the relative date of the scheduled day.
            scheduledAt?.let { dateTime ->
                message = if (expired) {
                    expiredLabel
                } else {
                    this.context.getString(
                        R.string.Re,
                        dateFormatter.formatRelativeDate(view.context, dateTime.toLocalDate())
                    )
                }
            }
            // Disabled reminders hide the message even when one was built.
            setShown(message.isNotBlank() && reminder.enabled)
            text = message
        }

        // The position is captured at bind time and passed along with the reminder.
        view.setOnClickListener { _ ->
            openReminder.invoke(reminder, position)
        }

        val tagsView = view.findViewById<BadgeFlexView>(R.id.Zb)
        // Tags are shown sorted by name, and the view is hidden when there are none.
        tagsView.setTags(reminder.tags.sortedBy { it.name })
        tagsView.setVisible(reminder.tags.isNotEmpty())
    }

    fun buildItems(reminders: List<Reminder>): List<Any> {
        // Grouping compares the end with the current time, which is separate from the
        // schedule-time check in bindItem.
        val now = ZonedDateTime.now()

        val scheduled = mutableListOf<Reminder>()
        val expired = mutableListOf<Reminder>()

        reminders.forEach {
            val endTime = it.endTimestamp
            // A null end or an end at or after now counts as scheduled; only an end strictly
            // before now counts as expired.
            if (endTime != null && endTime < now) {
                expired.add(it)
            } else {
                scheduled.add(it)
            }
        }

        val items = mutableListOf<Any>()
        items.addAll(scheduled.sortedBy { it.title })
        // The header is added only when at least one expired reminder exists, so an all-scheduled
        // list has no header.
        if (expired.isNotEmpty()) {
            items.add(ExpiredHeader)
            items.addAll(expired.sortedBy { it.title })
        }
        return items
    }

    fun submitItems(scheduleTime: Map<String, ZonedDateTime>, items: List<Any>) {
        // Stored before setItems so that rows bound for the new items read the matching schedule
        // times.
        scheduleTimes = scheduleTime
        adapter.setItems(items)
    }
}
