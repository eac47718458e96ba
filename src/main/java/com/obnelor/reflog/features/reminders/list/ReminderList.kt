/*
 * Renders the reminders list screen and builds the per-row data it shows. showScreen waits for an
 * initialized state, computes the sections once per state through buildSections, and then shows
 * either an empty state or the grid from renderSections. buildSections orders reminders by title
 * and splits them on whether their end time is before the state's now, and buildRow turns each one
 * into a ReminderItemState. renderSections places, in order, the quota card, at most one
 * notification banner, the active rows, and a collapsible group of ended rows.
 */
package com.obnelor.reflog.features.reminders.list

import android.content.Context
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.staggeredgrid.items
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Switch
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import com.obnelor.reflog.R
import com.obnelor.reflog.compose.components.TopAppBarState
import com.obnelor.reflog.features.purchases.widgets.FreeQuotaContent
import com.obnelor.reflog.features.reminders.describeReminder as reminderTitle
import com.obnelor.reflog.utils.DateFormatter
import com.obnelor.reflog.utils.TimeRangeFormatter
import app.duedate.DueState
import app.duedate.toStyle
import app.reminder.model.Reminder2 as Reminder
import widgets.EmptyState
import widgets.FreeQuotaCard
import widgets.InfoBanner
import widgets.ListScaffold
import widgets.RepeatingGrid
import widgets.TaskCard
import widgets.TaskMeta
import widgets.collapsibleHeader
import com.obnelor.reflog.features.reminders.list.ReminderBannersState as ReminderBanners
import widgets.fullSpanItem
import java.time.LocalDate

@Composable
private fun renderReminderRow(
    row: ReminderItemState,
    onOpen: (Reminder) -> Unit,
    onToggle: (Reminder) -> Unit
) {
    // Resolved here rather than inside the semantics block, because stringResource is composable
    // and that block is not.
    val toggleDescription = stringResource(R.string.reminder_toggle_description, row.reminder.title)
    TaskCard(
        title = row.reminder.title,
        meta = row.meta,
        dueStyle = row.dueStyle,
        icon = null,
        tags = row.tags,
        onClick = { onOpen(row.reminder) },
        trailing = {
            // Ended reminders can no longer be switched on or off.
            if (!row.ended) {
                // The switch ignores the boolean that onCheckedChange passes in and hands the
                // whole reminder to onToggle, so the caller works out the new enabled value.
                Switch(
                    checked = row.reminder.enabled,
                    onCheckedChange = { onToggle(row.reminder) },
                    modifier = Modifier.padding(start = 8.dp).semantics {
                        this.contentDescription = toggleDescription
                    }
                )
            }
        }
    )
}

@Composable
private fun renderSections(
    sections: ReminderSections,
    banners: ReminderBanners,
    upgrade: FreeQuotaContent?,
    showEnded: Boolean,
    contentPadding: PaddingValues,
    onOpenReminder: (Reminder) -> Unit,
    onToggle: (Reminder) -> Unit,
    onUpgrade: () -> Unit,
    onOpenNotificationSettings: () -> Unit,
    onBatteryInfo: () -> Unit,
    onToggleEnded: () -> Unit
) {
    // Only gates the battery banner, so a list with no reminders never shows that hint.
    val hasItems = sections.active.isNotEmpty() || sections.ended.isNotEmpty()

    RepeatingGrid(contentPadding) {
        // showScreen passes null here whenever notifications are blocked or the list is empty, so
        // the quota card only sits above real rows.
        if (upgrade != null) {
            fullSpanItem("free_quota") {
                FreeQuotaCard(
                    content = upgrade,
                    onUpgrade = onUpgrade
                )
            }
        }

        // A blocked banner takes priority: the battery condition below requires it to be absent,
        // so at most one of the two banners is shown.
        if (banners.notificationBlocked) {
            fullSpanItem("blocked_notifications") {
                InfoBanner(
                    title = stringResource(R.string.notifications_blocked_title),
                    description = stringResource(R.string.notifications_blocked_message),
                    cta = stringResource(R.string.notifications_blocked_action),
                    onClick = onOpenNotificationSettings,
                    icon = R.drawable.notifications_blocked
                )
            }
        }

        if (!banners.notificationBlocked && banners.batteryOptimized && hasItems) {
            fullSpanItem("battery_optimization") {
                InfoBanner(
                    title = null,
                    description = stringResource(R.string.battery_optimization_message),
                    cta = stringResource(R.string.battery_optimization_action),
                    onClick = onBatteryInfo
                )
            }
        }

        // Keys are reminder ids and share one grid with the ended rows and the fixed banner keys,
        // so an id must not appear in both sections; lazy layouts reject duplicate keys.
        items(
            sections.active,
            key = { it.reminder.id }
        ) { row ->
            renderReminderRow(
                row = row,
                onOpen = onOpenReminder,
                onToggle = onToggle
            )
        }

        // The header appears only when at least one reminder has ended, and its rows are emitted
        // only while showEnded is true.
        if (sections.ended.isNotEmpty()) {
            collapsibleHeader(
                count = sections.ended.size,
                expanded = showEnded,
                onToggle = onToggleEnded
            )

            if (showEnded) {
                items(
                    sections.ended,
                    key = { it.reminder.id }
                ) { row ->
                    renderReminderRow(
                        row = row,
                        onOpen = onOpenReminder,
                        onToggle = onToggle
                    )
                }
            }
        }
    }
}

@Composable
fun showScreen(
    state: ReminderListState?,
    banners: ReminderBanners,
    upgrade: FreeQuotaContent?,
    appBarState: TopAppBarState,
    showEnded: Boolean,
    snackbarHostState: SnackbarHostState,
    onOpenReminder: (Reminder) -> Unit,
    onToggle: (Reminder) -> Unit,
    onCreate: () -> Unit,
    onUpgrade: () -> Unit,
    onOpenNotificationSettings: () -> Unit,
    onBatteryInfo: () -> Unit,
    onToggleEnded: () -> Unit,
    onNavigationClick: () -> Unit,
    onActionClick: (Int) -> Unit
) {
    ListScaffold(
        appBarState,
        showEnded,
        R.string.reminders_title,
        onCreate,
        onNavigationClick,
        onActionClick,
        snackbarHostState = snackbarHostState
    ) { contentPadding ->
        if (state != null && state.initialized) {
            val context = LocalContext.current
            // Keyed on state, so titles, subtitles and due styles are rebuilt only when a
            // different state value arrives, not on every recomposition.
            val sections = remember(state) { state.buildSections(context) }

            val isEmpty = sections.active.isEmpty() && sections.ended.isEmpty()
            // An empty list with notifications blocked skips this and falls through, so the user
            // still sees the blocked banner alone: upgrade becomes null, the battery banner needs
            // items, and no rows exist.
            if (isEmpty && !banners.notificationBlocked) {
                EmptyState(
                    icon = R.drawable.reminders_empty,
                    title = stringResource(R.string.reminders_empty_title),
                    description = stringResource(R.string.reminders_empty_message),
                    action = null,
                    onClick = {}
                )
                // Leaves only the scaffold's content lambda; the scaffold itself still renders.
                return@ListScaffold
            }

            val upgradeForBanner = if (banners.notificationBlocked || isEmpty) null else upgrade
            renderSections(
                sections = sections,
                banners = banners,
                upgrade = upgradeForBanner,
                showEnded = state.endedExpanded,
                contentPadding = contentPadding,
                onOpenReminder = onOpenReminder,
                onToggle = onToggle,
                onUpgrade = onUpgrade,
                onOpenNotificationSettings = onOpenNotificationSettings,
                onBatteryInfo = onBatteryInfo,
                onToggleEnded = onToggleEnded
            )
        }
    }
}

fun ReminderListState.buildSections(context: Context): ReminderSections {
    val formatter = DateFormatter.getInstance()
    // Every row is styled against this one date, derived from the state's now rather than the
    // clock, so all rows agree.
    val today = now.toLocalDate()

    // sortedBy is stable and compares titles as plain strings, so ordering is case-sensitive and
    // equal titles keep their input order.
    val orderedReminders = items.sortedBy { it.title }

    val active = ArrayList<Reminder>()
    val pending = ArrayList<Reminder>()

    // Reminders whose end time has already passed go to the ended section.
    orderedReminders.forEach { reminder ->
        val dueAt = reminder.endTimestamp
        // The comparison is strict: a reminder ending exactly at now stays active, and one with no
        // endsAt is always active.
        if (dueAt != null && dueAt < now) {
            pending.add(reminder)
        } else {
            active.add(reminder)
        }
    }

    // The ended flag is fixed per section, and the state is passed so buildRow can look up next
    // trigger times.
    val activeItems = active.map { buildRow(context, formatter, this, today, it, false) }
    val pendingItems = pending.map { buildRow(context, formatter, this, today, it, true) }

    return ReminderSections(
        active = activeItems,
        ended = pendingItems
    )
}

private fun buildRow(
    context: Context,
    formatter: DateFormatter,
    state: ReminderListState,
    today: LocalDate,
    reminder: Reminder,
    ended: Boolean
): ReminderItemState {
    // The meta title comes from reminderTitle, while the card's main title in renderReminderRow
    // uses reminder.title directly.
    val title = reminderTitle(reminder, context).toString()
    val subtitle = TimeRangeFormatter.formatTimeWithDuration(context, formatter, reminder.secondsOfDay, reminder.durationSeconds) ?: ""

    val meta = TaskMeta(
        title = title,
        subTitle = subtitle
    )
    // The trigger lookup yields null when the id has no entry; if DueState.from returns null,
    // dueStyle stays null and the card shows no due styling.
    val dueState = DueState.forReminder(reminder, ended, state.scheduledTime[reminder.id])
    val dueStyle = dueState?.let { it.toStyle(today) }

    // Tags are sorted by name so their display order does not depend on how they were stored.
    val renderTags = reminder.tags.sortedBy { it.name }

    return ReminderItemState(
        reminder = reminder,
        meta = meta,
        dueStyle = dueStyle,
        tags = renderTags,
        ended = ended
    )
}
