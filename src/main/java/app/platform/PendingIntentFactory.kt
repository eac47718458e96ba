/*
 * Builds the PendingIntents used by notifications and quick-add actions. Some are broadcasts to
 * the quick-add and dismiss receivers; the rest launch MainActivity, several with a one-route
 * history bundle under the "bundled_history" extra. Each method makes an explicit Intent for a
 * fixed component, sets an action or extras, and hands it to PendingIntents together with a
 * request code. That code is either fixed here or supplied by the caller.
 */
package app.platform

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import notes.NoteType as ItemType
import com.obnelor.reflog.MainActivity
import com.obnelor.reflog.broadcasts.CreateTaskQuickAddBroadcastReceiver
import com.obnelor.reflog.data.notification.NotificationHelper
import com.obnelor.reflog.features.board.BoardScreen
import com.obnelor.reflog.features.note.NoteExtras
import com.obnelor.reflog.features.note.NoteRoute
import com.obnelor.reflog.features.note.unplanned.UnplannedNotesRoute
import com.obnelor.reflog.features.note.unplanned.UnplannedTasksScreen
import com.obnelor.reflog.notifications.NotificationDismissBroadcastReceiver
import com.obnelor.reflog.utils.PendingIntents
import com.obnelor.routes.RouteBuilder
import java.time.LocalDate

object PendingIntentFactory {
    /**
     * The four quick-add builders differ only in their action string and fixed request code (13080
     * to 13083). Each pairing is distinct, so the receiver can tell which variant fired and the
     * system keeps four separate PendingIntents.
     */
    fun quickAddReplyPendingIntent(context: Context): PendingIntent? {
        val broadcastIntent =
            Intent(context, CreateTaskQuickAddBroadcastReceiver::class.java)
        broadcastIntent.action =
            "com.obnelor.reflog.action.CREATE_TASK_QUICK_ADD_REPLY"
        return PendingIntents.newBroadcastIntent(context, 13083, broadcastIntent, immutable = true)
    }

    fun quickAddReplyNoDatePendingIntent(context: Context): PendingIntent? {
        val broadcastIntent =
            Intent(context, CreateTaskQuickAddBroadcastReceiver::class.java)
        broadcastIntent.action =
            "com.obnelor.reflog.action.CREATE_TASK_QUICK_ADD_REPLY_NO_DATE"
        return PendingIntents.newBroadcastIntent(context, 13082, broadcastIntent, immutable = true)
    }

    fun quickAddTodayPendingIntent(context: Context): PendingIntent? {
        val broadcastIntent =
            Intent(context, CreateTaskQuickAddBroadcastReceiver::class.java)
        broadcastIntent.action =
            "com.obnelor.reflog.action.CREATE_TASK_QUICK_ADD_REPLY_TODAY"
        return PendingIntents.newBroadcastIntent(context, 13080, broadcastIntent, immutable = true)
    }

    fun quickAddTomorrowPendingIntent(context: Context): PendingIntent? {
        val broadcastIntent =
            Intent(context, CreateTaskQuickAddBroadcastReceiver::class.java)
        broadcastIntent.action =
            "com.obnelor.reflog.action.CREATE_TASK_QUICK_ADD_REPLY_TOMORROW"
        return PendingIntents.newBroadcastIntent(context, 13081, broadcastIntent, immutable = true)
    }

    /**
     * Opens MainActivity on a note route whose draft holds the optional type and date, with tag
     * passed as the route's extraData. Callers pick requestCode because Android can treat activity
     * PendingIntents that differ only in extras as the same one.
     */
    fun notePendingIntent(
        context: Context, requestCode: Int, type: ItemType? = null,
        tag: String? = null, showTodayAsDateInitially: Boolean = false
    ): PendingIntent? {
        val intent = Intent(context, MainActivity::class.java)
        // The date is read when this PendingIntent is built, not when it is tapped. One built late
        // in the day and opened after midnight still pre-fills the earlier day.
        val dateInitialValue = if (showTodayAsDateInitially) LocalDate.now() else null
        intent.putExtra(
            "bundled_history", RouteBuilder().addPath(
                NoteRoute(
                    extraData = tag,
                    draft = NoteExtras(
                        type = type, date = dateInitialValue
                    )
                )
            ).toBundle()
        )
        return PendingIntents.newActivityIntent(context, requestCode, intent)
    }

    /**
     * Reusing notificationId as the request code gives each notification id its own PendingIntent.
     * eventId may be null and is passed to the extras helper as given.
     */
    fun notificationDismissPendingIntent(
        context: Context,
        notificationId: Int, tag: String, eventId: String?
    ): PendingIntent? {
        val intent =
            Intent(context, NotificationDismissBroadcastReceiver::class.java)
        // putNotificationExtras is an extension declared inside NotificationHelper, so with(...)
        // brings it into scope; the Intent it returns is the one that gets wrapped.
        val resultIntent =
            with(NotificationHelper) { intent
                .putNotificationExtras(notificationId, tag, eventId) }
        return PendingIntents.newBroadcastIntent(context, notificationId, resultIntent)
    }

    /**
     * Plain launch of MainActivity with no route bundle, so it opens without a preset history.
     */
    fun mainPendingIntent(context: Context, requestCode: Int): PendingIntent? {
        val intent = Intent(context, MainActivity::class.java)
        return PendingIntents.newActivityIntent(context, requestCode, intent)
    }

    /**
     * Builds a history containing only UnplannedNotesRoute and asks for an immutable
     * PendingIntent.
     */
    fun unplannedPendingIntent(context: Context, requestCode: Int): PendingIntent? {
        val intent = Intent(context, MainActivity::class.java)
        intent.putExtra(
            "bundled_history", RouteBuilder().addPath(
                UnplannedNotesRoute()
            ).toBundle()
        )
        return PendingIntents.newActivityIntent(context, requestCode, intent, immutable = true)
    }

    /**
     * boardId may be null and is handed to BoardScreen unchanged.
     */
    fun boardPendingIntent(context: Context, requestCode: Int, boardId: String?): PendingIntent? {
        val intent = Intent(context, MainActivity::class.java)
        intent.putExtra(
            "bundled_history",
            RouteBuilder().addPath(BoardScreen(boardId)).toBundle()
        )
        return PendingIntents.newActivityIntent(context, requestCode, intent, immutable = true)
    }

    /**
     * Same shape as the unplanned intent, but routes to UnplannedTasksScreen constructed with
     * false.
     */
    fun unplannedFilterPendingIntent(context: Context, requestCode: Int): PendingIntent? {
        val intent = Intent(context, MainActivity::class.java)
        intent.putExtra(
            "bundled_history",
            RouteBuilder().addPath(UnplannedTasksScreen(false)).toBundle()
        )
        return PendingIntents.newActivityIntent(context, requestCode, intent, immutable = true)
    }
}
