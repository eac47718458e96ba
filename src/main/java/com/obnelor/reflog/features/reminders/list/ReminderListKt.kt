/*
 * Renders the reminder list screen in Compose: a screen container shows nothing until the state is
 * loaded, then either an empty placeholder or a grid of banners and reminder rows. buildSections
 * turns the state's reminders into rows for an active section and an ended section, each with
 * formatted metadata, an optional status label and sorted tags. RenderSections decides which
 * full-width banners to show above the rows, and ShowRow draws one row. Open, toggle and
 * section-toggle events pass straight back to the caller's callbacks, and the showEnded flag from
 * the state decides whether ended rows are drawn under their header.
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

import blocks.Banner
import blocks.EmptyState
import blocks.FreemiumBanner
import blocks.ItemRow
import blocks.ListContainer
import app.model.MetaContent
import blocks.RepeatingGrid
import blocks.endedSectionHeader
import blocks.fullSpanItem

import com.obnelor.reflog.IconRes
import com.obnelor.reflog.StringRes
import com.obnelor.reflog.compose.components.ReflogTopAppBarState
import com.obnelor.reflog.features.purchases.widgets.FreemiumWidgets
import com.obnelor.reflog.features.reminders.describeReminder
import com.obnelor.reflog.utils.LocalizedDateFormats
import com.obnelor.reflog.utils.ReminderMetaFormatter

import app.reminder.model.Reminder2

import app.reminders.status.ReminderStatus
import status.statusLabel

@Composable
fun ReminderListScreen(
    state: ReminderListState?,
    banners: ReminderBannersState,
    freemiumWidgets: FreemiumWidgets?,
    appBarState: ReflogTopAppBarState,
    showBottomNav: Boolean,
    snackbarHostState: SnackbarHostState,
    onOpenReminder: (Reminder2) -> Unit,
    onToggle: (Reminder2) -> Unit,
    onCreate: () -> Unit,
    onUpgrade: () -> Unit,
    onOpenNotificationSettings: () -> Unit,
    onBatteryInfo: () -> Unit,
    onToggleEnded: () -> Unit,
    onNavigationClick: () -> Unit,
    onActionClick: (MenuItem) -> Unit
) {
    ListContainer(
        title = StringRes.TAB_REMINDER,
        showBottomNav = showBottomNav,
        appBarState = appBarState,
        snackbarHostState = snackbarHostState,
        onCreate = onCreate,
        onActionClick = onActionClick,
        onNavigationClick = onNavigationClick
    ) { contentPadding ->
        if (state == null || !state.isLoaded) {
            // While the state is null or not yet loaded, the container shows no list content at
            // all, not even the empty placeholder.
            return@ListContainer
        }
        val context = LocalContext.current
        // Keyed only on state, so sections are rebuilt whenever the state changes but not when the
        // context changes.
        val sections = remember(state) {
            state.buildSections(context)
        }

        // Despite its name, this is true only when both sections are empty.
        val hasReminders = sections.active.isEmpty() && sections.ended.isEmpty()
        // The empty placeholder is shown only when there are no reminders and notifications are
        // not blocked. With no reminders and blocked notifications, the grid still renders so the
        // blocked-notifications banner stays visible.
        if (hasReminders && !banners.notificationsBlocked) {
            EmptyState(
                icon = IconRes.EMPTY_REMINDERS,
                title = stringResource(StringRes.NO_REMINDERS_TITLE),
                body = stringResource(StringRes.NO_REMINDERS_BODY),
                action = null,
                onActionClick = {}
            )
        } else {
            RenderSections(
                sections = sections,
                banners = banners,
                freemiumWidgets = if (banners.notificationsBlocked || hasReminders) {
                    null
                } else {
                    freemiumWidgets
                },
                showEnded = state.showEnded,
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
    val formatter = LocalizedDateFormats.instance()

    val today = nowTime.t()

    // Sorting before the partition keeps both sections ordered by heading, because partition
    // preserves order. For example, headings B (active) and A (ended) give ended [A] and active
    // [B].
    val sortedItems = itemList.sortedWith(compareBy { it.heading })

    // reminders whose end time is already behind the current time are ended
    val (ended, active) = sortedItems.partition {
        val endTime = it.endTime
        // A null end time always counts as active. A reminder is ended only when it has an end
        // time and the comparison result is negative.
        return@partition endTime != null && endTime.o(nowTime) < 0
    }

    // A local helper so that each row can use the context, the formatter, today and
    // scheduledTimeMap from the enclosing scope.
    fun Reminder2.toRow(ended: Boolean): ReminderRow {
        return ReminderRow(
            reminder = this,
            meta = MetaContent(
                title = describeReminder(context).toString(),
                meta = ReminderMetaFormatter.format(context, formatter, time, repeat),
            ),
            status = ReminderStatus.from(
                reminder = this,
                isEnded = ended,
                scheduledTime = scheduledTimeMap.get(id),
            )?.let {
                // If ReminderStatus.from returns null, the row has no status. Otherwise today must
                // be non-null here, or the non-null assertion throws.
                statusLabel(it, today!!)
            },
            tags = tags.sortedWith(compareBy { it.name }),
            isEnded = ended,
        )
    }

    val endedRow = ended.map {
        it.toRow(true)
    }

    val activeRow = active.map {
        it.toRow(false)
    }

    // The order matters: active rows come first and ended rows second, matching the
    // ReminderSections constructor.
    return ReminderSections(activeRow, endedRow)
}

@Composable
private fun ShowRow(row: ReminderRow, onOpen: (Reminder2) -> Unit, onToggle: (Reminder2) -> Unit) {
    // Resolved outside the semantics block so the accessibility label carries the reminder
    // heading.
    val toggleDescription = stringResource(StringRes.MARK_AS_COMPLETED, row.reminder.heading)
    ItemRow(
        title = row.reminder.heading,
        meta = row.meta,
        reminderStatus = row.status,
        countdownText = null,
        tags = row.tags,
        onClick = {
            onOpen.invoke(row.reminder)
        },
        trailing = {
            // trailing in the row is visible only when the reminder is active
            if (!row.isEnded) {
                // The switch reflects isCompleted, but the callback ignores the new checked value
                // and passes the reminder itself, so the caller decides the resulting state.
                Switch(
                    checked = row.reminder.isCompleted(),
                    onCheckedChange = {
                        onToggle.invoke(row.reminder)
                    },
                    modifier = Modifier
                        .padding(start = 8.dp)
                        .semantics {
                            contentDescription = toggleDescription
                        }
                )
            }
        }
    )
}

@Composable
private fun RenderSections(
    sections: ReminderSections,
    banners: ReminderBannersState,
    freemiumWidgets: FreemiumWidgets?,
    showEnded: Boolean,
    contentPadding: PaddingValues,
    onOpenReminder: (Reminder2) -> Unit,
    onToggle: (Reminder2) -> Unit,
    onUpgrade: () -> Unit,
    onOpenNotificationSettings: () -> Unit,
    onBatteryInfo: () -> Unit,
    onToggleEnded: () -> Unit,
) {
    // True when either section has at least one row.
    val hasRows = !(sections.active.isEmpty() && sections.ended.isEmpty())

    RepeatingGrid(
        contentPadding = contentPadding
    ) {
        if (freemiumWidgets != null) {
            // Fixed string keys for banners give them stable grid identities next to the
            // reminder-id keys used for rows.
            fullSpanItem("free_quota") {
                FreemiumBanner(freemiumWidgets, onUpgrade)
            }
        }

        if (banners.notificationsBlocked) {
            fullSpanItem("blocked_notifications") {
                Banner(
                    title = stringResource(StringRes.ENABLE_DISABLED_NOTIFICATIONS_TITLE),
                    body = stringResource(StringRes.ENABLE_DISABLED_NOTIFICATIONS_BODY),
                    action = stringResource(StringRes.PERMISSION_NOTIFICATIONS_CTA),
                    onActionClick = onOpenNotificationSettings,
                    icon = IconRes.NOTIFICATIONS_BLOCKED,
                )
            }
        }

        // The battery banner is suppressed whenever the blocked-notifications banner shows, so at
        // most one of the two appears, and it needs at least one row.
        if (!banners.notificationsBlocked && banners.batteryOptimized && hasRows) {
            fullSpanItem("battery_optimization") {
                Banner(
                    title = null,
                    body = stringResource(StringRes.IGNORING_BATTERY_OPTIMIZATIONS_BODY),
                    action = stringResource(StringRes.IGNORING_BATTERY_OPTIMIZATIONS_CTA),
                    onActionClick = onBatteryInfo
                )
            }
        }

        // Rows from both sections share this grid and are keyed by reminder id, so ids must be
        // unique across active and ended rows. Lazy layouts reject duplicate keys.
        items(sections.active, key = { row -> row.reminder.id }) {
            ShowRow(
                row = it,
                onOpen = onOpenReminder,
                onToggle = onToggle
            )
        }

        if (sections.ended.isNotEmpty()) {
            // The header shows the ended count and is emitted even when the section is collapsed,
            // so the user can expand it again.
            endedSectionHeader(sections.ended.size, showEnded, onToggleEnded)
            if (showEnded) {
                items(sections.ended, key = { row -> row.reminder.id }) {
                    ShowRow(
                        row = it,
                        onOpen = onOpenReminder,
                        onToggle = onToggle
                    )
                }
            }
        }
    }
}
