/*
 * Shows reminders in a RecyclerView through a BinderAdapter that pairs each item class with its
 * own layout and bind function. The item classes are reminders, an expired header,
 * battery-optimization and blocked-notification prompts, and a free-quota message. Callers build
 * the row list with buildItems and hand it to submitReminders together with a map of scheduled
 * times keyed by reminder id. That map is shared state which bindItem reads for every reminder
 * row, so it must be set before rows are bound. Tablets get a two-column grid and phones a single
 * list with dividers, and taps go to the constructor callbacks.
 */
package com.obnelor.reflog.features.reminders.list

import android.content.Context
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.u0_2
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.obnelor.reflog.R
import com.obnelor.reflog.features.purchases.widgets.FreeQuotaContent
import com.obnelor.reflog.features.purchases.widgets.FreeQuotaMessageComponent
import com.obnelor.reflog.features.tags.BadgeFlexView
import com.obnelor.reflog.utils.DateFormatter
import com.obnelor.reflog.utils.DateRangeFormatter
import com.obnelor.reflog.utils.addSkippableDivider
import app.reminder.model.Reminder2 as Reminder
import com.obnelor.reflog.features.reminders.openBatteryOptimizationSettings
import com.obnelor.reflog.features.reminders.timeText
import com.obnelor.reflog.features.reminders.titleText

import java.time.ZonedDateTime

import kotlin.collections.ArrayList

import ui.binding.BinderAdapter
import ui.binding.BinderFactory

import views.find
import views.isTablet
import app.ui.setVisible
import views.showIf

class ReminderListBinder(
    private val context: Context,
    recyclerView: RecyclerView,
    private val selectable: Boolean = true,
    private val openReminder: (reminder: Reminder, position: Int) -> Unit,
    private val toggleReminder: (reminder: Reminder) -> Unit = {},
    private val openNotificationSettings: () -> Unit = {},
    private val onUpgrade: () -> Unit = {}
) {

    // Null until submitReminders runs; while null, every reminder binds with no scheduled time and
    // therefore an empty, hidden date label.
    private var scheduleTimes: Map<String, ZonedDateTime>? = null

    private val dateFormatter = DateFormatter.getInstance()

    // Resolved once at construction and shared by the expired header and by reminder rows judged
    // ended.
    private val expiredLabel = context.getString(R.string.reminder_expired)

    // Assigned in init before the span lookup and divider predicate are created, since both read
    // items from it by position.
    private val adapter: BinderAdapter

    init {
        adapter = BinderAdapter(listOf(
                BinderFactory.create(R.layout.reminder_list_item, Reminder::class, ::bindItem),
                BinderFactory.create(R.layout.reminder_battery_optimization_item, BatteryOptimization::class) { view, items, pos ->
                    val it = items[pos] as BatteryOptimization
                    bindBatteryOptimizationView(view, it)
                },
                BinderFactory.create(R.layout.reminder_blocked_notifications_item, BlockedNotificationsItem::class) { view, items, pos ->
                    val notificationsItem = items[pos] as BlockedNotificationsItem
                    bindBlockedNotificationsView(view, notificationsItem)
                },
                BinderFactory.create(R.layout.reminder_expired_header, ExpiredHeader::class) { view, items, pos ->
                    val header = items[pos] as ExpiredHeader
                    bindExpiredHeaderView(view, header)
                },
                BinderFactory.create(R.layout.free_quota_message_component, FreeQuotaContent::class) { view, items, pos ->
                    val quota = items[pos] as FreeQuotaContent
                    bindFreeQuotaContent(view, quota)
                }
            )
        )

        if (isTablet(context)) {
            val layoutManager = GridLayoutManager(context, 2)
            // Reminders take a single column, every other item spans the full row.
            layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    return when (adapter.getItem(position)) {
                        is Reminder -> 1
                        else -> 2
                    }
                }
            }
            recyclerView.layoutManager = layoutManager
        } else {
            recyclerView.layoutManager = LinearLayoutManager(context)
            // The predicate skips the divider at the expired header's position.
            recyclerView.addSkippableDivider(1) { pos ->
                adapter.getItem(pos) is ExpiredHeader
            }
        }

        recyclerView.adapter = adapter
    }

    private fun bindFreeQuotaContent(view: View, item: FreeQuotaContent) {
        val widget = view as FreeQuotaMessageComponent
        // The lambda ignores its argument and only forwards to onUpgrade.
        widget.bind(item) { onUpgrade() }
    }

    private fun bindItem(view: View, items: List<Any>, pos: Int) {
        // The cast holds because the factory registers bindItem only for the Reminder class.
        val reminder = items[pos] as Reminder

        view.findViewById<TextView>(R.id.reminder_title).text = reminder.titleText(view.context)

        // orEmpty turns a null formatted range into an empty subtitle.
        view.findViewById<TextView>(R.id.reminder_subtitle).text = DateRangeFormatter.format(view.context, dateFormatter, reminder.startDate, reminder.endDate).orEmpty()

        view.findViewById<TextView>(R.id.reminder_description).text = reminder.description

        view.find<TextView>(R.id.reminder_time).apply {
            setVisible(reminder.time != null)
            text = reminder.timeText(view.context)
        }

        // A null map and an id missing from the map both give null, meaning no schedule is known.
        val scheduleTime = scheduleTimes?.get(reminder.id)

        // A reminder counts as ended when its time lies before its next scheduled time.
        val isEnded = reminder.time != null && scheduleTime != null && reminder.time!!.compareTo(scheduleTime) < 0

        view.findViewById<u0_2>(R.id.reminder_done_toggle).apply {
            // When rows are not selectable the toggle is hidden and returning from apply skips
            // setting its checked state, listener and visibility.
            if (!selectable) {
                setVisible(false)
                return@apply
            }

            isChecked = reminder.isDone

            setOnClickListener {
                toggleReminder(reminder)
            }

            // The checked state and listener are set first, then an ended reminder hides the
            // toggle.
            setVisible(!isEnded)
        }

        view.findViewById<TextView>(R.id.reminder_date).apply {
            // The label is chosen in order: empty with no schedule, the expired label when ended,
            // otherwise the scheduled string with a relative date. For example, a schedule for
            // tomorrow fills reminder_scheduled_date with the relative form of that date.
            val dateLabel = if (scheduleTime == null) {
                ""
            } else if (isEnded) {
                expiredLabel
            } else {
                val date = scheduleTime.toLocalDate()
                context.getString(R.string.reminder_scheduled_date, dateFormatter.formatRelativeDate(view.context, date))
            }

            // The label shows only when it is non-blank and the reminder is done, so an unfinished
            // reminder never shows it.
            showIf(!dateLabel.isBlank() && reminder.isDone)
            text = dateLabel
        }

        view.setOnClickListener {
            // The callback receives the position captured when the row was bound.
            openReminder(reminder, pos)
        }

        view.findViewById<BadgeFlexView>(R.id.reminder_tags).apply {
            // Tags are ordered by name with compareValues, which puts a null name first.
            setTags(reminder.tags.sortedWith(Comparator { reminderA, reminderB ->
                compareValues(reminderA.name, reminderB.name)
            }))

            // The tag view is hidden when there are no tags.
            setVisible(reminder.tags.isNotEmpty())
        }
    }

    private fun bindExpiredHeaderView(view: View, item: ExpiredHeader) {
        (view as TextView).text = expiredLabel
    }

    private fun bindBatteryOptimizationView(view: View, item: BatteryOptimization) {
        view.findViewById<View>(R.id.notification_configure).setOnClickListener {
            openBatteryOptimizationSettings(context)
        }
    }

    private fun bindBlockedNotificationsView(view: View, item: BlockedNotificationsItem) {
        view.findViewById<View>(R.id.notification_configure).setOnClickListener {
            openNotificationSettings()
        }
    }

    fun buildItems(reminders: List<Reminder>): List<Any> {
        // The time is read once, so every reminder is compared against the same instant.
        val currentTs = ZonedDateTime.now()

        val completedReminder = ArrayList<Reminder>()
        val incompleteReminder = ArrayList<Reminder>()

        reminders.forEach {
            // A reminder without a time always goes to the upcoming group. At 10:00 now, a
            // reminder timed 09:00 today goes to the past group.
            if (it.time != null && it.time!! < currentTs) {
                completedReminder.add(it)
            } else {
                incompleteReminder.add(it)
            }
        }

        // The destructuring only renames the two lists: past reminders become ended and the rest
        // non-ended.
        val (endedReminders, nonEndedReminders) = completedReminder to incompleteReminder

        return ArrayList<Any>().apply {
            // Each group is sorted by description with compareValues, so a null description sorts
            // first.
            addAll(nonEndedReminders.sortedWith(Comparator { reminderA, reminderB ->
                compareValues(reminderA.description, reminderB.description)
            }))

            // The header is added only when at least one past reminder exists. For example,
            // upcoming "b" and "a" with past "c" give [a, b, ExpiredHeader, c].
            if (endedReminders.isNotEmpty()) {
                add(ExpiredHeader)
                addAll(endedReminders.sortedWith(Comparator { reminderA, reminderB ->
                    compareValues(reminderA.description, reminderB.description)
                }))
            }
        }
    }

    fun submitReminders(scheduleTime: Map<String, ZonedDateTime>, items: List<Any>) {
        // The map is stored before setItems so that rows bound after the new items arrive read the
        // new schedule.
        this.scheduleTimes = scheduleTime
        adapter.setItems(items)
    }
}
