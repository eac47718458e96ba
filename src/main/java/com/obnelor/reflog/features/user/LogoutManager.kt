/*
 * Logs the user out and tears down everything tied to the session. confirmLogout is the UI entry
 * point: it counts unpushed rows, asks for confirmation, then calls performLogout behind a
 * progress dialog. performLogout posts to the logout endpoint on the IO dispatcher and turns the
 * HTTP outcome into a NetworkResult, then always runs finishLogout. finishLogout clears the
 * network cache, sign-in, sync workers, update polling, session, entitlement and local tables in a
 * fixed order. It then broadcasts "logged_out" on the main thread. Both performLogout and
 * finishLogout return early when no user is logged in, so repeated calls do nothing.
 */
package com.obnelor.reflog.features.user

import app.alarm.ReminderManager
import analytics.Analytics
import analytics.AnalyticsEvents
import android.content.Context
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.obnelor.reflog.MainActivity
import com.obnelor.reflog.R
import com.obnelor.reflog.ReflogApp
import com.obnelor.reflog.base.ResultBusEvents
import com.obnelor.reflog.base.BaseRouteFragment
import com.obnelor.reflog.base.ResultBus
import com.obnelor.reflog.core.moshi.MoshiHelper
import com.obnelor.reflog.core.networking.ApiRequests
import com.obnelor.reflog.core.networking.ConnectivityChecker
import com.obnelor.reflog.core.networking.NetworkClients
import com.obnelor.reflog.core.networking.NetworkError
import com.obnelor.reflog.core.networking.NetworkResult
import com.obnelor.reflog.core.networking.UserError
import com.obnelor.reflog.core.networking.forError
import com.obnelor.reflog.core.networking.getOrNull
import com.obnelor.reflog.core.networking.headers
import com.obnelor.reflog.core.networking.model.user.register.LogoutResponse
import com.obnelor.reflog.core.networking.repository.PreferencesSyncLogger
import com.obnelor.reflog.core.networking.repository.UpdatesPoll
import com.obnelor.reflog.core.networking.repository.UpdatesQueue
import com.obnelor.reflog.core.networking.sync.FullSyncWorker
import com.obnelor.reflog.core.networking.sync.PollingSyncWorker
import com.obnelor.reflog.core.networking.sync.SingleShotSyncWorker
import com.obnelor.reflog.data.notification.getNotificationColor
import com.obnelor.reflog.data.notification.NotificationHelper
import com.obnelor.reflog.data.notification.NotificationType
import com.obnelor.reflog.features.purchase.PurchaseManager
import com.obnelor.reflog.utils.PendingIntents
import com.obnelor.reflog.utils.d
import com.obnelor.reflog.utils.e
import com.obnelor.reflog.utils.printException
import com.obnelor.reflog.utils.showSnackbar
import com.obnelor.reflog.utils.themeDialogBuilder
import com.obnelor.reflog.utils.withIO
import com.obnelor.reflog.utils.withMain
import com.squareup.moshi.JsonDataException
import dialog2.createMessageDialog
import java.io.IOException
import java.net.ConnectException
import kotlinx.coroutines.launch
import app.login.GoogleLoginHelper
import session.SessionManager
import app.ui.fromResId

object LogoutManager {

    /**
     * Shown only for a forced logout. The value 1008 is both the pending-intent request code and
     * the notification id, so a second forced logout replaces the earlier notification instead of
     * stacking.
     */
    private fun showLogoutNotification(context: Context) {
        // The title joins the two strings with ": ", for example "Logged out: Session expired".
        val title = "${context.getString(R.string.title_logged_out)}: ${context.getString(R.string.title_session_expired)}"
        val text = context.getString(R.string.text_logged_out_due_to_expiry)

        val builder = NotificationCompat.Builder(context, NotificationType.TASK_REMINDERS.id)
                .setContentTitle(title)
                .setPriority(NotificationType.TASK_REMINDERS.priority)
                .setSmallIcon(R.drawable.ic_n)
                .setColor(context.getNotificationColor())
                .setAutoCancel(true)
                .apply {
                    setContentText(text)

                    // The big-text style shows the full message when the notification is expanded,
                    // while setContentText above covers the collapsed view.
                    val bigStyle = NotificationCompat.BigTextStyle()
                    bigStyle.bigText(text)
                    bigStyle.setBigContentTitle(title)

                    setStyle(bigStyle)
                }

        builder.setContentIntent(PendingIntents.newActivityIntent(
                context,
                1008,
                MainActivity.createIntent(context, null)))

        NotificationManagerCompat.from(context).notify(1008, builder.build())
    }

    /**
     * Returns true only when the server's parsed response has success equal to 1. It returns false
     * when already logged out, offline, or on any HTTP, request or parsing failure. Local teardown
     * still runs in every case except the already-logged-out one.
     */
    suspend fun performLogout(): Boolean {
        if (!SessionManager.getInstance().isLoggedIn()) {
            d { "User is already logged out" }
            return false
        }

        val url = "/logout"

        val response = withIO {
            val request = ApiRequests.requestBuilder(url)
                    .headers(headers(true))
                    .post(ApiRequests.toRequestBody(null))
                    .build()

            // Checking connectivity first skips the call entirely and yields a noInternet failure
            // without touching the client.
            val result: NetworkResult<LogoutResponse> = if (!ConnectivityChecker.isConnected()) {
                NetworkResult.failure(NetworkError.noInternet())
            } else {
                val client = NetworkClients.INSTANCE.client
                try {
                    val httpResponse = client.newCall(request).execute()
                    val body = httpResponse.body?.string()
                    // fromCache is true when the response was served from the HTTP cache rather
                    // than the network.
                    val fromCache = httpResponse.cacheResponse != null

                    // parsed stays null when the response is unsuccessful, the body is null, or
                    // Moshi returns null (a JSON null literal). Those cases fall through to the
                    // user-error branch below.
                    var parsed: NetworkResult<LogoutResponse>? = null
                    if (httpResponse.isSuccessful && body != null) {
                        try {
                            val data = MoshiHelper.moshi.adapter(LogoutResponse::class.java).fromJson(body)
                            if (data != null) {
                                parsed = NetworkResult.success(data, fromCache)
                            }
                        } catch (ex: IOException) {
                            printException(ex)
                            parsed = NetworkResult.failure(NetworkError.JsonError(ex))
                        } catch (ex: JsonDataException) {
                            printException(ex)
                            parsed = NetworkResult.failure(NetworkError.JsonError(ex))
                        }
                    }

                    // Unsuccessful or empty responses are read as a server-side user error
                    parsed ?: try {
                        // A missing body is read as "{}", so the ApiError still carries the HTTP
                        // status code. A 2xx response whose body parsed to null also lands here
                        // with its 2xx code.
                        val userError = MoshiHelper.moshi.adapter(UserError::class.java).fromJson(body ?: "{}")
                        NetworkResult.failure(NetworkError.ApiError(httpResponse.code, userError))
                    } catch (ex: IOException) {
                        printException(ex)
                        NetworkResult.failure(NetworkError.JsonError(ex))
                    } catch (ex: JsonDataException) {
                        printException(ex)
                        NetworkResult.failure(NetworkError.JsonError(ex))
                    }
                } catch (ex: IOException) {
                    printException(ex)
                    // A ConnectException becomes a connection error; every other IOException from
                    // execute or reading the body becomes a RequestError.
                    val error = if (ex is ConnectException) NetworkError.connectionError(ex) else NetworkError.GenericError(ex)
                    NetworkResult.failure(error)
                }
            }

            // Only logs the failure; the result is returned unchanged.
            result.forError { ex: NetworkError ->
                e { "$url error: ${ex.message}" }
            }

            return@withIO result
        }

        // A failed result gives null from getOrNull, and null == 1 is false, so any failure yields
        // false.
        val success = response.getOrNull()?.success == 1

        // Runs regardless of the server outcome, so the local logout never depends on the network
        // call succeeding.
        finishLogout(false)

        return success
    }

    /**
     * Wipes per-user tables, cancels reminder alarms and notifications, and clears the sync log,
     * all on the IO dispatcher.
     */
    private suspend fun clearLocalData() = withIO {
        val database = ReflogApp.database

        database.tagDao().clearForLogout()

        database.checkListDao().clearForLogout()

        database.bookmarkDao().clearForLogout()

        val reminderManager = ReminderManager.getInstance()
        val reminderDao = database.reminderDao()
        // Reminder ids are read and their alarms cancelled before the rows are deleted. After
        // clearForLogout the ids could no longer be queried, and those alarms would stay
        // scheduled.
        reminderDao.getAllReminderIdsToCancel().forEach {
            // Passes the id's hashCode as the first argument, together with the id itself.
            reminderManager.cancelById(it.hashCode(), it)
        }
        reminderDao.clearForLogout()

        val singleReminderDao = database.singleReminderDao()
        singleReminderDao.getAllReminderIdsToCancel().forEach {
            reminderManager.cancelById(it.hashCode(), it)
        }
        singleReminderDao.clearForLogout()

        database.boardDao().clearForLogout()

        database.repeatingTaskDao().clearForLogout()

        database.noteDao().clearForLogout()

        NotificationHelper.cancelAll(ReflogApp.getInstance())

        PreferencesSyncLogger(ReflogApp.getInstance()).clearAll()
    }

    /**
     * The forceLogout flag only selects the analytics event, is passed to SessionManager.logout,
     * and decides whether the expiry notification is shown.
     */
    suspend fun finishLogout(forceLogout: Boolean) {
        if (!SessionManager.getInstance().isLoggedIn()) {
            d { "User is already logged out" }
            return
        }

        if (forceLogout) {
            Analytics.track(AnalyticsEvents.userLogoutForced())
        } else {
            Analytics.track(AnalyticsEvents.userLogout())
        }

        // Sync workers, polling and the update queue are stopped before the session is logged out
        // and local data is cleared.
        NetworkClients.INSTANCE.clearCache()
        GoogleLoginHelper.getInstance().signOut()

        PollingSyncWorker.cancelAnyWork(ReflogApp.getInstance())
        FullSyncWorker.cancelAnyWork(ReflogApp.getInstance())
        SingleShotSyncWorker.cancelAnyWork(ReflogApp.getInstance())

        // getInstanceIfCreated avoids creating a poll or queue just to stop or clear it; when none
        // exists, nothing happens.
        UpdatesPoll.getInstanceIfCreated()?.stop()
        UpdatesQueue.getInstanceIfCreated()?.stop()

        SessionManager.getInstance().logout(forceLogout)

        // The sync log is also cleared in clearLocalData, through a fresh PreferencesSyncLogger
        // built on the app context.
        PreferencesSyncLogger.instance.clearAll()

        PurchaseManager.getInstance().clearEntitlement()

        clearLocalData()

        // ResultBus calls and the notification run on the main thread after the database work
        // finishes.
        withMain {
            ResultBus.postRestartTimeline()
            ResultBus.postUpdateTimeline()
            ResultBus.getFirstInstance().post("logged_out", ResultBusEvents.wrap(forceLogout))

            if (forceLogout) {
                showLogoutNotification(ReflogApp.getInstance())
            }
        }
    }

    fun confirmLogout(fragment: BaseRouteFragment, onLoggedOut: (Boolean) -> Unit) {
        fragment.launch(fragment.coroutineContext) {
            val logoutHelperDao = ReflogApp.database.logoutHelperDao()
            val unpushedCount = withIO {
                logoutHelperDao.getUnpushedCount()
            }

            // Example: 250 unpushed rows show "100+", 42 shows "42", and 0 picks the message
            // without a count.
            val message = if (unpushedCount > 0) {
                val countString = if (unpushedCount > 100) "100+" else unpushedCount.toString()
                fragment.getString(R.string.text_logout_with_unpushed_data, countString)
            } else {
                fragment.getString(R.string.text_logout_with_no_unpushed_data)
            }

            fragment.requireContext().themeDialogBuilder()
                    .setTitle(R.string.title_logout)
                    .setMessage(message)
                    .setPositiveButton(R.string.title_logout_positive) { _, _ ->
                        fragment.launch(fragment.coroutineContext) {
                            val progress = fragment.requireContext().createMessageDialog(fromResId(R.string.text_wait))
                            // The Boolean result is ignored. The snackbar and onLoggedOut(true)
                            // follow even when the server call failed, since local data is cleared
                            // either way. They also follow when the user was already logged out.
                            performLogout()

                            // The progress dialog stays up until performLogout has finished all
                            // local teardown, not just the network call.
                            progress.dismiss()
                            fragment.view?.showSnackbar(R.string.text_logout_success)

                            onLoggedOut.invoke(true)
                        }
                    }
                    .setNegativeButton(R.string.cta_cancel) { _, _ -> }
                    .show()
        }
    }
}
