/*
 * Routes incoming app links. handle checks the scheme, turns the Uri into a Deeplink through
 * parseDeeplink, and asks resolveScreen for an in-app RouterPath. If there is none, it tries the
 * store and web hosts in openStoreLink. Each outcome is reported as an analytics open or error
 * event, and a wrong scheme is also logged and sent to Crashlytics. Only in-app screens come back
 * as a RouterPath; store and web links open outside the app and return null. Hosts are matched by
 * exact, case-sensitive comparison with the constants.
 */
package deeplink

import android.content.Context
import android.net.Uri
import app.badge.TagDeepLinkHandler
import app.navigation.TemplateLinkRouter
import app.repeat.ui.RepeatingLinkRouter
import analytics.AnalyticsEvents
import analytics.logEvent
import com.obnelor.reflog.features.board.BoardScreen
import com.obnelor.reflog.features.calendar.sync.CalendarSyncRoute
import com.obnelor.reflog.features.note.NoteFactory as NoteItemFactory
import com.obnelor.reflog.features.note.unplanned.UnplannedNotesRoute
import com.obnelor.reflog.features.note.unplanned.UnplannedTasksScreen
import com.obnelor.reflog.features.purchases.AddOnsLinkHandler as AddOnsLinkRouter
import com.obnelor.reflog.features.reminders.RemindersLinkRouter
import com.obnelor.reflog.features.settings.SettingsLinkResolver
import com.obnelor.reflog.features.settings.themes.ThemesRoute
import com.obnelor.reflog.features.user.UserNavItem
import com.obnelor.reflog.features.user.account.AccountRouteResolver as AccountLinkRouter
import com.obnelor.reflog.utils.d
import com.obnelor.reflog.utils.error
import com.obnelor.reflog.utils.openAppleStore
import com.obnelor.reflog.utils.openPlaystore
import com.obnelor.reflog.utils.openWebApp
import com.obnelor.routes.RouterPath
import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.deeplink.StatsDeepLinkHandler as StatisticsRoute

object DeeplinkRouter {
    /**
     * Links are accepted only with exactly this scheme, and createTaskitoUri builds links with it.
     */
    const val SCHEME = "taskito"

    /**
     * These four hosts are not listed in resolveScreen, so they fall through to openStoreLink,
     * where APP_PLAY_STORE and PLAY_STORE both call openPlaystore.
     */
    const val APP_PLAY_STORE = "app_play_store"
    const val WEB_APP = "web_app"
    const val APP_STORE = "app_store"
    const val PLAY_STORE = "play_store"

    const val CALENDARS = "calendars"

    const val ACCOUNT = "account"
    const val ADD_ONS = "add_ons"

    const val STATISTICS = "statistics"
    const val CREATE_TASK = "create_task"
    const val CREATE_NOTE = "create_note"
    const val TAGS = "tags"
    const val THEMES = "themes"

    const val REMINDERS = "reminders"
    
    const val WORKSPACE = "workspace"
    const val BOARD = "board"

    const val REPEATING_TASKS = "repeating_tasks"
    const val UNPLANNED_NOTES = "unplanned_notes"
    const val UNPLANNED_TASKS = "unplanned_tasks"

    const val SETTINGS = "settings"
    const val TEMPLATES = "templates"

    const val DETAILS = "details"
    const val NOTIFICATIONS = "notifications"
    const val TASK = "task"
    const val DATE = "date"
    const val SIGN_IN = "sign_in"
    const val CREATE = "create"

    private fun unsupportedSchemeMessage(scheme: String) = "Unsupported scheme: $scheme"
    private fun describeUri(uri: Uri) = "${uri.scheme}://${uri.host}, ${uri.path}, ${uri.pathSegments}, ${uri.authority}, ${uri.query}"

    /**
     * Returns true only when the host matched a store or web host and its opener was called. The
     * scheme is not checked here, because handle has already required it.
     */
    private fun openStoreLink(context: Context, deeplink: Deeplink): Boolean {
        if (!deeplink.isValid) {
            return false
        }

        when (deeplink.hostName) {
            APP_PLAY_STORE, PLAY_STORE -> {
                context.openPlaystore()
                return true
            }

            WEB_APP -> {
                context.openWebApp()
                return true
            }

            APP_STORE -> {
                context.openAppleStore()
                return true
            }
        }

        return false
    }

    fun createTaskitoUri(host: String) = "$SCHEME://$host"

    /**
     * Maps a valid link with this scheme to a screen. Several hosts hand the whole Deeplink to
     * resolvers that read its path or query, while the others build a fixed screen. Returns null
     * for an invalid link, another scheme or an unknown host.
     */
    fun resolveScreen(deeplink: Deeplink): RouterPath? {
        if (!deeplink.isValid) {
            return null
        }

        // Checked again here, so a direct caller of this public method also gets null for another
        // scheme.
        if (deeplink.schemeName != SCHEME) {
            return null
        }

        return when (deeplink.hostName) {
            SETTINGS -> {
                SettingsLinkResolver.resolve(deeplink)
            }
            TEMPLATES -> {
                TemplateLinkRouter.resolve(deeplink)
            }
            THEMES -> ThemesRoute()
            BOARD -> BoardScreen()
            REPEATING_TASKS -> RepeatingLinkRouter.resolve(deeplink)
            UNPLANNED_TASKS -> UnplannedTasksScreen()
            UNPLANNED_NOTES -> UnplannedNotesRoute()
            WORKSPACE -> UserNavItem()
            CREATE_TASK -> NoteItemFactory.createTaskEntry()
            CREATE_NOTE -> NoteItemFactory.createLogEntry()
            REMINDERS -> RemindersLinkRouter.resolve(deeplink)
            ACCOUNT -> AccountLinkRouter.resolve(deeplink)
            ADD_ONS -> AddOnsLinkRouter.resolve(deeplink)
            STATISTICS -> StatisticsRoute.resolve(deeplink)
            TAGS -> TagDeepLinkHandler.resolve(deeplink)
            CALENDARS -> CalendarSyncRoute()
            else -> null
        }
    }

    fun handle(context: Context, uri: Uri): RouterPath? {
        val crashlytics = FirebaseCrashlytics.getInstance()

        val schemeName = if (uri.scheme != null) {
            uri.scheme!!
        } else {
            ""
        }

        val host = if (uri.host != null) {
            uri.host!!
        } else {
            ""
        }

        // An absent scheme was turned into "" above, so it also ends here.
        if (schemeName != SCHEME) {
            error { unsupportedSchemeMessage(schemeName) }
            crashlytics.log("Deeplink: unsupported scheme: $schemeName")
            logEvent(AnalyticsEvents.deeplinkError(schemeName, host, "unsupported scheme"))
            return null
        }

        d { describeUri(uri) }

        // parseDeeplink is used rather than Deeplink.parse, so the path keeps all its segments,
        // with only the edge slashes trimmed.
        val deeplink = parseDeeplink(uri)
        // Since the scheme already matched, this is reached only when the host is blank or absent.
        if (!deeplink.isValid) {
            logEvent(AnalyticsEvents.deeplinkError(deeplink.schemeName, deeplink.hostName, "invalid deeplink"))
            return null
        }

        val screen = resolveScreen(deeplink)
        if (screen != null) {
            logEvent(AnalyticsEvents.deeplinkOpen(schemeName, host))
            return screen
        }

        if (openStoreLink(context, deeplink)) {
            logEvent(AnalyticsEvents.deeplinkOpen(schemeName, host))
        } else {
            logEvent(AnalyticsEvents.deeplinkError(schemeName, host, "unsupported host"))
        }

        return null
    }
}
