/*
 * Builds and handles the intents used by notifications and app widgets, keyed by a TYPE extra.
 * Each builder writes a TYPE from Types plus the id extras its matching handler reads back under
 * the same Keys constants. handleIntent dispatches on TYPE. Each handler either starts an activity
 * in a new task or posts an event on ResultBus. Handlers return silently when a required extra is
 * missing or empty, so malformed intents are dropped without error.
 */
package intents

import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.notes.mapping.fromCode
import app.notes.mapping.toCode
import notes.ItemStatus as TaskStatus
import app.ui.TextResources
import com.obnelor.reflog.MainActivity
import com.obnelor.reflog.base.ResultBus
import com.obnelor.reflog.base.ResultBusEvents
import com.obnelor.reflog.broadcasts.ItemStatusActions
import com.obnelor.reflog.features.appwidgets.AppWidgetBroadcastReceiver
import com.obnelor.reflog.features.calendar.widgets.StandaloneCalendarEventInstanceActivity
import com.obnelor.reflog.features.note.NoteFactory
import com.obnelor.reflog.features.reminders.details.ReminderDetailsRoute
import com.obnelor.reflog.utils.d
import com.obnelor.reflog.utils.e
import com.obnelor.reflog.utils.zeroAsNull
import com.obnelor.routes.RouteBuilder
import java.time.LocalDate

object BroadcastIntents {

    /**
     * The note, reminder, deeplink, event and mark-done builders create intents with no component,
     * so whoever sends them must set the target. Only the widget builders name
     * AppWidgetBroadcastReceiver.
     */
    fun openNoteIntent(id: String): Intent {
        return Intent().putExtra(Keys.TYPE, Types.OPEN_NOTE)
                .putExtra(Keys.NOTE_ID, id)
    }

    fun openReminderIntent(id: String): Intent {
        return Intent().putExtra(Keys.TYPE, Types.OPEN_REMINDER)
                .putExtra(Keys.REMINDER_ID, id)
    }

    /**
     * Storing the id under NOTE_ID makes handleMarkDone take its note branch.
     */
    fun markNoteDoneIntent(id: String, newStatus: TaskStatus, source: String): Intent {
        return buildMarkDoneIntent(id, Keys.NOTE_ID, newStatus, source)
    }

    /**
     * The item id goes under CHECKLIST_ITEM_ID rather than NOTE_ID, and the checklist and parent
     * ids are added. handleMarkDone needs all three to be non-empty.
     */
    fun markChecklistItemDoneIntent(checklistId: String, itemId: String, parentId: String, newStatus: TaskStatus, source: String): Intent {
        return buildMarkDoneIntent(itemId, Keys.CHECKLIST_ITEM_ID, newStatus, source)
                .putExtra(Keys.CHECKLIST_ID, checklistId)
                .putExtra(Keys.PARENT_ID, parentId)
    }

    fun openDeeplinkIntent(deeplink: String): Intent {
        return Intent().putExtra(Keys.TYPE, Types.OPEN_DEEPLINK)
                .putExtra(Keys.DEEPLINK, deeplink)
    }

    /**
     * The date is sent as a day count from toEpochDay. For example, an eventStartAt of 90 is
     * stored as 90_000.
     */
    fun openEventIntent(instanceId: Long, eventId: Long, eventStartAt: Long, timelineDate: LocalDate): Intent {
        return Intent().putExtra(Keys.TYPE, Types.OPEN_EVENT)
                .putExtra(Keys.INSTANCE_ID, instanceId)
                .putExtra(Keys.EVENT_ID, eventId)
                .putExtra(Keys.EVENT_START_AT, eventStartAt * 1_000L) // seconds to millis
                .putExtra(Keys.TIMELINE_EVENT_EPOCH_DAY, timelineDate.toEpochDay())
    }

    fun reloadWidgetIntent(context: Context, widgetId: Int): Intent {
        return Intent(context, AppWidgetBroadcastReceiver::class.java)
                .putExtra(Keys.TYPE, Types.RELOAD_WIDGET)
                .putExtra(Keys.WIDGET_ID, widgetId)
    }

    fun scrollWidgetToTodayIntent(context: Context, widgetId: Int): Intent {
        return Intent(context, AppWidgetBroadcastReceiver::class.java)
                .putExtra(Keys.TYPE, Types.SCROLL_TO_TODAY)
                .putExtra(Keys.WIDGET_ID, widgetId)
    }

    fun handleIntent(context: Context, extras: Bundle) {
        // A missing TYPE reads as an empty string and falls to the else branch, which only logs.
        val type = extras.getString(Keys.TYPE, "")
        d {
            "process broadcast: $type"
        }

        when (type) {
            Types.OPEN_DEEPLINK -> handleOpenDeeplink(context, extras)
            Types.MARK_DONE -> handleMarkDone(extras)
            Types.OPEN_NOTE -> handleOpenNote(context, extras)
            Types.OPEN_REMINDER -> handleOpenReminder(context, extras)
            Types.OPEN_EVENT -> handleOpenEvent(context, extras)
            Types.SCROLL_TO_TODAY -> handleScrollToToday(extras)
            Types.RELOAD_WIDGET -> handleReload(extras)
            else -> e {
                "type is not supported: $type"
            }
        }
    }

    private fun handleOpenDeeplink(context: Context, extras: Bundle) {
        // A missing or empty deeplink ends the handler without starting anything.
        val deeplink = TextResources.nullIfEmpty(extras.getString(Keys.DEEPLINK, "")) ?: return
        // FLAG_ACTIVITY_NEW_TASK is needed because the context here may be a receiver rather than
        // an activity, and Android requires a new task in that case.
        context.startActivity(Intent(context, MainActivity::class.java)
                .putExtra("deeplink", deeplink)
                .apply {
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                })
    }

    private fun handleMarkDone(extras: Bundle) {
        // A missing status passes code 0 to fromCode.
        val status = fromCode(extras.getInt(Keys.MARK_STATUS, 0))
        val source = extras.getString(Keys.SOURCE, "unknown")

        // The note branch wins: if NOTE_ID is present, the checklist extras are never read.
        val noteId = TextResources.nullIfEmpty(extras.getString(Keys.NOTE_ID, ""))
        if (noteId != null) {
            ItemStatusActions.markNote(noteId, status, source)
            return
        }

        // The checklist path needs all three ids. If any one is missing or empty, the action is
        // dropped silently.
        val checklistId = TextResources.nullIfEmpty(extras.getString(Keys.CHECKLIST_ID, "")) ?: return
        val checklistItemId = TextResources.nullIfEmpty(extras.getString(Keys.CHECKLIST_ITEM_ID, "") ?: "") ?: return
        val parentId = TextResources.nullIfEmpty(extras.getString(Keys.PARENT_ID, "") ?: "") ?: return
        ItemStatusActions.markChecklistItem(checklistId, checklistItemId, parentId, status, source)
    }

    private fun handleOpenNote(context: Context, extras: Bundle) {
        val noteId = TextResources.nullIfEmpty(extras.getString(Keys.NOTE_ID, "")) ?: return
        // Builds a one-entry route history so MainActivity opens directly on the note. TYPE is
        // copied onto the new intent for MainActivity to read.
        val encoder = RouteBuilder()
        encoder.addPath(NoteFactory.createNoteById(noteId))

        context.startActivity(Intent(context, MainActivity::class.java)
                .putExtra("bundled_history", encoder.toBundle())
                .putExtra(Keys.TYPE, Types.OPEN_NOTE)
                .apply {
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                })
    }

    private fun handleOpenReminder(context: Context, extras: Bundle) {
        val reminderId = TextResources.nullIfEmpty(extras.getString(Keys.REMINDER_ID, "")) ?: return

        d {
            "reminder id: $reminderId"
        }

        val encoder = RouteBuilder()
        encoder.addPath(ReminderDetailsRoute(reminderId))

        context.startActivity(Intent(context, MainActivity::class.java)
                .putExtra("bundled_history", encoder.toBundle())
                .putExtra(Keys.TYPE, Types.OPEN_REMINDER)
                .apply {
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                })
    }

    private fun handleOpenEvent(context: Context, extras: Bundle) {
        // All three values must pass zeroAsNull or nothing opens. Only the instance id and the
        // timeline day are forwarded to the activity.
        val instanceId = extras.getLong(Keys.INSTANCE_ID, 0L).zeroAsNull() ?: return
        val eventId = extras.getLong(Keys.EVENT_ID, 0L).zeroAsNull() ?: return
        val eventStart = extras.getLong(Keys.EVENT_START_AT, 0L).zeroAsNull() ?: return

        context.startActivity(Intent(context, StandaloneCalendarEventInstanceActivity::class.java)
                .putExtra("calendar_event_instance_id", instanceId)
                .putExtra("calendar_event_timeline_epoch_day", extras.getLong(Keys.TIMELINE_EVENT_EPOCH_DAY, -1))
                .apply {
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                })
    }

    private fun handleReload(extras: Bundle) {
        // A missing widget id is posted as 0.
        val widgetId = extras.getInt(Keys.WIDGET_ID, 0)
        ResultBus.getFirstInstance().post("reload", ResultBusEvents.wrap(widgetId))
    }

    private fun handleScrollToToday(extras: Bundle) {
        val widgetId = extras.getInt(Keys.WIDGET_ID, 0)
        // Uses the same ResultBus path as handleReload, but on the "scroll_today" channel.
        ResultBus.getFirstInstance().post("scroll_today", ResultBusEvents.wrap(widgetId))
    }

    /**
     * The status travels as an int code so handleMarkDone can decode it with
     * fromCode.
     */
    private fun buildMarkDoneIntent(id: String, key: String, status: TaskStatus, source: String): Intent {
        return Intent().putExtra(Keys.TYPE, Types.MARK_DONE)
                .putExtra(key, id)
                .putExtra(Keys.MARK_STATUS, status.toCode())
                .putExtra(Keys.SOURCE, source)
    }

    /**
     * handleIntent matches these strings. Intents built with an older value would fall through to
     * the else branch. RELOAD_WIDGET's value is "reload", which is not its constant name.
     */
    object Types {
        const val MARK_DONE = "mark_done"
        const val OPEN_NOTE = "open_note"
        const val OPEN_REMINDER = "open_reminder"
        const val OPEN_EVENT = "open_event"
        const val OPEN_DEEPLINK = "open_deeplink"
        const val SCROLL_TO_TODAY = "scroll_to_today"
        const val RELOAD_WIDGET = "reload"
    }

    /**
     * Builders and handlers must use the same key for each extra. A value read under a different
     * key returns the handler's default, which usually makes it return early.
     */
    object Keys {
        const val TYPE = "type"
        const val NOTE_ID = "note_id"
        const val MARK_STATUS = "mark_status"
        const val CHECKLIST_ID = "checklist_id"
        const val CHECKLIST_ITEM_ID = "checklist_item_id"
        const val PARENT_ID = "parent_id"
        const val SOURCE = "source"
        const val REMINDER_ID = "reminder_id"
        const val DEEPLINK = "deeplink"
        const val INSTANCE_ID = "instance_id"
        const val EVENT_ID = "event_id"
        const val EVENT_START_AT = "event_start_at"
        const val WIDGET_ID = "widget_id"
        const val TIMELINE_EVENT_EPOCH_DAY = "timeline_epoch_day"
    }
}
