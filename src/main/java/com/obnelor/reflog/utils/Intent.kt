/*
 * Launches other apps and system screens through intents: email, links, sharing text or files,
 * settings pages, store pages and calendar events. Email, links, sharing and calendar routes go
 * through showIntentChooser, which wraps the intent in a system chooser and adds a new-task flag
 * when the context is not an Activity. Settings and store screens are started directly, each only
 * after canStartIntent confirms a handler exists, so a device without one gets no screen and no
 * crash. The notification and battery launches also log an analytics event.
 */
package com.obnelor.reflog.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.CalendarContract
import android.provider.Settings

import androidx.core.content.FileProvider

import analytics.Analytics
import analytics.AnalyticsEvents
import app.checklist.Checklist2
import app.tasks.Note2

import com.obnelor.reflog.R.string as ResourceIds
import com.obnelor.reflog.features.user.register.DeviceInfo

import app.checklist.ChecklistFormatter

import app.ui.UiText
import app.ui.toStringValue

import java.io.File

const val EMAIL = "hello@todoapp.example"
const val WEBSITE_URL = "https://todoapp.example"
const val PLAYSTORE_URL = "https://play.google.com/store/apps/details?id=com.obnelor.reflog"
const val PLAYSTORE_SHORT_URL = "http://bit.ly/todoapp"
const val PLAYSTORE_SUBSCRIPTION_URL = "https://play.google.com/store/account/subscriptions"
const val APPLE_STORE_URL = "https://apps.apple.com/app/idAPP_STORE_ID"
const val REDDIT_URL = "https://reddit.com/r/todoapp"
const val PRIVACY_POLICY_URL = "https://todoapp.example/privacy-policy"
const val TERMS_CONDITIONS_URL = "https://todoapp.example/terms-of-service"
const val TWITTER_URL = "https://x.com/TodoApp"
const val INSTAGRAM_URL = "https://instagram.com/todoapp"
const val FB_URL = "https://facebook.com/todoapp"
const val BLOG_URL = "https://todoapp.example/blog"
const val DOWNLOAD_APP_URL = "https://todoapp.example/download-app"
const val WEB_APP_URL = "https://app.todoapp.example"
const val WEB_APP_INFO_URL = "https://todoapp.example/web"
const val HELP_CENTER = "https://todoapp.example/help-center"
const val USER_GUIDE = "https://todoapp.example/user-guide"
const val TRANSLATIONS_URL = "https://todoapp.example/translations"

/**
 * Must match the authority of the FileProvider the app declares, or exportFile cannot build a
 * content URI.
 */
const val FILEPROVIDER_AUTHORITY = "com.obnelor.reflog.provider"

/**
 * ACTION_SENDTO with a bare mailto: URI limits the choices to email apps, while the recipients and
 * body travel as extras.
 */
fun Context.mailTo(emails: Array<String>, body: String, chooserTitle: String = "") {
    val mailIntent = Intent(Intent.ACTION_SENDTO)
    mailIntent.type = "text/plain"
    mailIntent.data = Uri.parse("mailto:")
    mailIntent.putExtra(Intent.EXTRA_EMAIL, emails)
    mailIntent.putExtra(Intent.EXTRA_TEXT, body)

    showIntentChooser(mailIntent, chooserTitle)
}

fun Context.openLink(link: String) {
    openUrl(link)
}

private fun Context.openUrl(url: String) {
    showIntentChooser(Intent(Intent.ACTION_VIEW, Uri.parse(url)), getString(ResourceIds.openLinkWith))
}

fun Context.shareNote(note: Note2, checklist: Checklist2?) {
    shareItem(note.title, note.description, checklist)
}

/**
 * Builds the text as the title, then the description after a blank line if it is not blank, then
 * one formatted checklist line per item after another blank line.
 */
private fun Context.shareItem(title: String, description: String, checklist: Checklist2?) {
    val builder = StringBuilder()
    builder.append(title)
    if (description.isNotBlank()) {
        builder.append("\n\n")
        builder.append(description)
    }

    // The checklist section is added only when this chain yields a non-null list.
    checklist?.items?.emptyAsNull()?.let {
        builder.append("\n\n")

        it.forEach { item ->
            builder.append(" ")
            builder.append(ChecklistFormatter.format(item))
            builder.append("\n")
        }
    }

    val sendIntent = Intent(Intent.ACTION_SEND)
    sendIntent.type = "text/plain"
    // trim removes the newline appended after the last checklist item, and any leading or trailing
    // whitespace from the title or description.
    sendIntent.putExtra(Intent.EXTRA_TEXT, builder.trim())
    showIntentChooser(sendIntent, getString(ResourceIds.shareWith))
}

fun Context.shareMessage(message: String) {
    val sendIntent = Intent(Intent.ACTION_SEND)
    // The inner intent carries a new-task flag, while the chooser built in showIntentChooser gets
    // its own flag only from that function's rules.
    sendIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
    sendIntent.putExtra(Intent.EXTRA_TEXT, message)
    sendIntent.type = "text/plain"

    showIntentChooser(sendIntent, getString(ResourceIds.shareWith))
}

fun Context.exportFile(message: UiText, file: File, mimeType: String, filename: String = "") {
    // The file must lie under a path shared by the provider with this authority; otherwise
    // getUriForFile throws.
    val uri = FileProvider.getUriForFile(this, FILEPROVIDER_AUTHORITY, file)

    val sendIntent = Intent(Intent.ACTION_SEND)
        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        .putExtra(Intent.EXTRA_STREAM, uri)
        .putExtra(Intent.EXTRA_TITLE, filename)
        .setType(mimeType)

    showIntentChooser(sendIntent, message.toStringValue(this))
}

/**
 * The chooser is always started without a canStartIntent check; newTask forces a new task even
 * from an Activity.
 */
fun Context.showIntentChooser(intent: Intent, title: String, newTask: Boolean = false) {
    val chooser = Intent.createChooser(intent, title)
    // Starting an activity from a non-Activity context, such as an Application or Service,
    // requires FLAG_ACTIVITY_NEW_TASK, so the flag is ORed in, keeping any flags the chooser
    // already has.
    if (newTask || this !is Activity) {
        chooser.flags = chooser.flags or Intent.FLAG_ACTIVITY_NEW_TASK
    }

    startActivity(chooser)
}

fun Context.canStartIntent(intent: Intent): Boolean {
    // A null result means no installed activity handles the intent; callers use this to skip
    // startActivity rather than hit ActivityNotFoundException.
    return intent.resolveActivity(packageManager) != null
}

fun Context.openNotificationSettings(channelId: String?) {
    // A null or blank channel id falls back to the app-wide notification screen, which logs the
    // analytics event itself, so the event is logged once on either path.
    if (channelId.isNullOrBlank()) {
        openNotificationSettings()
    } else {
        val intent = Intent("android.settings.CHANNEL_NOTIFICATION_SETTINGS")

        intent.putExtra("android.provider.extra.APP_PACKAGE", packageName)
        intent.putExtra("android.provider.extra.CHANNEL_ID", channelId)

        if (canStartIntent(intent)) {
            startActivity(intent)
        }


        // Logged whether or not a settings screen was actually started.
        Analytics.log(AnalyticsEvents.settingsNotificationsOpened())
    }
}

fun Context.openNotificationSettings() {
    val intent = Intent("android.settings.APP_NOTIFICATION_SETTINGS")
        .putExtra("android.provider.extra.APP_PACKAGE", packageName)

    if (canStartIntent(intent)) {
        startActivity(intent)
    }

    Analytics.log(AnalyticsEvents.settingsNotificationsOpened())
}

fun Context.openPermissionSettings() {
    // The package: data URI and the three extras all name this app, so the details screen opens
    // for it rather than for a generic list.
    val intent = Intent("android.settings.APPLICATION_DETAILS_SETTINGS")
    intent.data = Uri.parse("package:${packageName}")
    intent.putExtra("app_package", packageName)
    intent.putExtra("app_uid", applicationInfo.uid)
    intent.putExtra("android.provider.extra.APP_PACKAGE", packageName)
    if (canStartIntent(intent)) {
        startActivity(intent)
    }
}

fun Context.openFullScreenIntentSettings() {
    val intent = Intent("android.settings.MANAGE_APP_USE_FULL_SCREEN_INTENT")
    intent.data = Uri.parse("package:${packageName}")
    intent.putExtra("app_package", packageName)
    intent.putExtra("app_uid", applicationInfo.uid)
    intent.putExtra("android.provider.extra.APP_PACKAGE", packageName)
    if (canStartIntent(intent)) {
        startActivity(intent)
    }
}

fun Context.openScheduleAlarmSettings() {
    val intent = Intent("android.settings.REQUEST_SCHEDULE_EXACT_ALARM")
    intent.data = Uri.parse("package:${packageName}")
    intent.putExtra("app_package", packageName)
    intent.putExtra("app_uid", applicationInfo.uid)
    intent.putExtra("android.provider.extra.APP_PACKAGE", packageName)
    if (canStartIntent(intent)) {
        startActivity(intent)
    }
}

fun Context.openBatterySettings() {
    // Uses the same app-details screen as openPermissionSettings; the analytics event below is
    // logged even if no screen could be started.
    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
    intent.data = Uri.parse("package:${packageName}")
    intent.putExtra("app_package", packageName)
    intent.putExtra("app_uid", applicationInfo.uid)
    intent.putExtra("android.provider.extra.APP_PACKAGE", packageName)
    if (canStartIntent(intent)) {
        startActivity(intent)
    }

    Analytics.log(AnalyticsEvents.settingsBatteryOptimizationOpened())
}

fun Context.openWebApp() {
    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(WEB_APP_URL))
    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK

    if (canStartIntent(intent)) {
        startActivity(intent)
    }
}

fun Context.openPlaystore() {
    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(PLAYSTORE_URL))
    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK

    if (canStartIntent(intent)) {
        startActivity(intent)
    }
}

fun Context.openAppleStore() {
    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(APPLE_STORE_URL))
    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK

    if (canStartIntent(intent)) {
        startActivity(intent)
    }
}

fun Context.openPlayStoreSubscription(sku: String) {
    // For sku "pro" this yields the subscription page URL followed by "?sku=pro&package=" and this
    // app's package name, then opens it through the link chooser.
    val url = "$PLAYSTORE_SUBSCRIPTION_URL?sku=$sku&package=$packageName"
    openLink(url)
}

fun Context.shareApp() {
    // DOWNLOAD_APP_URL fills the format argument of the shareAppMessage string resource.
    shareMessage(getString(ResourceIds.shareAppMessage, DOWNLOAD_APP_URL))
}

fun Context.addToCalendar(note: Note2) {
    val intent = Intent(Intent.ACTION_EDIT)
    // ACTION_EDIT with the calendar event item type opens an event editor prefilled from the
    // extras.
    intent.type = "vnd.android.cursor.item/event"
    intent.putExtra(CalendarContract.Events.TITLE, note.title)
    intent.putExtra(CalendarContract.Events.DESCRIPTION, note.description)
    intent.putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, false)

    // The begin time is set only when the note has a timestamp; the extra expects epoch
    // milliseconds, so 1700000000 seconds becomes 1700000000000.
    note.timestamp?.zonedDateTime?.let { start ->
        intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, start.toEpochSecond() * 1000)
    }

    showIntentChooser(intent, getString(ResourceIds.openWith))
}

fun Context.openCalendarEventDetails(eventId: Long, startAt: Long, newTask: Boolean = false) {
    val baseUri = CalendarContract.Events.CONTENT_URI

    // Appends "events" and the id to the calendar provider URI, so eventId 42 gives a URI ending
    // in events/42; startAt is passed on as the begin time in epoch milliseconds.
    val uri = CalendarContract.CONTENT_URI.buildUpon().appendPath("events")
        .appendEncodedPath(eventId.toString())
        .build()

    val intent = Intent(Intent.ACTION_VIEW)
        .setData(uri)
        .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, startAt)

    // With newTask true the flag is set on both the inner intent and, through showIntentChooser,
    // on the chooser.
    if (newTask) {
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
    }

    showIntentChooser(intent, getString(ResourceIds.openWith), newTask)
}

/**
 * Recomputed on every access from DeviceInfo for the current context.
 */
private val Context.deviceInfo: String get() = DeviceInfo.describeDevice(this)

/**
 * Package name and the value of packageVersionName(), separated by a space.
 */
private val Context.appInfo: String get() = "$packageName ${packageVersionName()}"

fun Context.reportBug() {
    // The leading blank lines leave room at the top for the user to describe the problem above the
    // device and app details.
    val body = "\n\n\n\n\n--------\nThis data will help us figure out the issue.\n\n${deviceInfo}\n\n${appInfo}"
    mailTo(arrayOf(EMAIL), body, getString(ResourceIds.shareWith))
}

fun Context.openDisplaySettings() {
    val intent = Intent(Settings.ACTION_DISPLAY_SETTINGS)
    if (canStartIntent(intent)) {
        startActivity(intent)
    }
}

/**
 * Each of these page openers goes through openUrl, so the user picks a browser from a chooser
 * titled with openLinkWith.
 */
fun Context.openPrivacyPolicy() {
    openUrl(PRIVACY_POLICY_URL)
}

fun Context.openSubreddit() {
    openUrl(REDDIT_URL)
}

fun Context.openTranslationsPage() {
    openUrl(TRANSLATIONS_URL)
}

fun Context.openUserGuide() {
    openUrl(USER_GUIDE)
}

fun Context.openHelpCenter() {
    openUrl(HELP_CENTER)
}
