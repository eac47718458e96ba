/*
 * Backs the account screen: it loads the signed-in user's email and sync status, fetches the
 * profile over HTTP, redeems codes and runs a manual sync. handleAction routes each action to a
 * method that does its work inside launch and publishes results through updateState and
 * postEffect. Loading and a successful redeem both end in onSyncFinished, which calls
 * fetchProfile. fetchProfile runs executeRequest on the IO dispatcher and turns the NetworkResult
 * into state or a message. The isRedeeming and isPolling flags stop a second redeem or poll from
 * starting while one is running.
 */
package com.obnelor.reflog.features.user.account

import com.obnelor.reflog.AppStrings
import com.obnelor.reflog.base.BaseViewModel2
import com.obnelor.reflog.core.moshi.MoshiHelper
import com.obnelor.reflog.core.networking.AppUrlProvider
import com.obnelor.reflog.core.networking.HttpClientProvider
import com.obnelor.reflog.core.networking.NetworkError
import com.obnelor.reflog.core.networking.NetworkResult
import com.obnelor.reflog.core.networking.NetworkStatus
import com.obnelor.reflog.core.networking.UserError
import com.obnelor.reflog.core.networking.forError
import com.obnelor.reflog.core.networking.forSuccessWithCached
import com.obnelor.reflog.core.networking.getUserError
import com.obnelor.reflog.core.networking.headers
import com.obnelor.reflog.core.networking.model.user.ProfileResponse
import com.obnelor.reflog.core.networking.repository.UpdatesPoll
import com.obnelor.reflog.core.networking.repository.UpdatesQueue
import com.obnelor.reflog.core.db.dao.LogoutHelperDao
import com.obnelor.reflog.data.user.account.RedeemCodeUseCase
import com.obnelor.reflog.features.purchase.SubStatusStore
import com.obnelor.reflog.utils.d
import com.obnelor.reflog.utils.getErrorMessage
import com.obnelor.reflog.utils.printException
import com.obnelor.reflog.utils.printThrowable
import com.obnelor.reflog.utils.withIO
import analytics.AnalyticsEvents
import analytics.Analytics
import analytics.SkipCta
import sync.SyncLogger
import logging.EventLogger
import datetime.DateTimeUtils
import preferences.PreferencesProvider
import resources.ImageResources
import actions.Action
import events.UiEvent
import progress.Progress
import com.squareup.moshi.JsonDataException
import okhttp3.Request
import java.io.IOException
import java.net.ConnectException
import java.time.ZonedDateTime

/**
 * Starts from an empty AccountState. LogoutHelperDao is used only for its count of unsynced
 * changes.
 */
class AccountViewModel(
        private val redeemCodeUseCase: RedeemCodeUseCase,
        private val syncLogger: SyncLogger,
        private val unsyncedCountProvider: LogoutHelperDao,
        private val eventLogger: EventLogger
) : BaseViewModel2<AccountState>(AccountState()) {

    /**
     * Set when the redeem coroutine starts and cleared as soon as the use case returns, before the
     * response is handled. A redeem requested during that window returns early.
     */
    private var isRedeeming = false
    /**
     * Cleared only after UpdatesQueue.flushAll returns, so a refresh requested while the poll or
     * the flush is running is ignored.
     */
    private var isPolling = false
    private var isLoading = false

    override fun handleAction(action: Action) {
        when (action) {
            is AccountAction.Load -> loadAccountState()
            is AccountAction.RedeemCode -> redeemCode(action.code)
            is AccountAction.Refresh -> pollUpdates()
            is AccountAction.ProfileRefresh -> applySyncStatus()
        }
    }

    private fun loadAccountState() {
        // The coroutine below sets isLoading to true, so a later Load action returns here.
        if (isLoading) return

        // With no current user, only ReminderBanners.Empty is posted and the state is left
        // unchanged.
        val prefs = PreferencesProvider.getPreferences().currentUser() ?: run {
            postEffect(ReminderBanners.Empty)
            return
        }

        launch {
            val syncStatus = fetchSyncStatus()
            isLoading = true
            updateState(state.copy(email = prefs.email, syncData = syncStatus))
            // Passing false skips clearing the HTTP cache, so this profile fetch may be answered
            // from the cache.
            onSyncFinished(false)
        }
    }

    /**
     * The cached flag from forSuccessWithCached is passed on so applyProfile can tell a cached
     * response from a fresh one.
     */
    private fun fetchProfile() {
        launch {
            withIO {
                executeRequest("/profile")
            }
            .forSuccessWithCached { response, cached ->
                applyProfile(response, cached)
            }
            .forError { err ->
                reportProfileError(err)
            }
        }
    }

    private suspend fun fetchSyncStatus(): SyncStatus {
        // The value is stored as a Double. Any value above zero is treated as a timestamp, and
        // zero or a negative value means the account has never synced.
        val lastSuccess = syncLogger.getDouble("sync_poll_called")

        // toLong drops any fraction. For example, 1.7E12 becomes 1700000000000 before conversion,
        // and 0.0 gives a null lastSyncedAt.
        val lastSynced: ZonedDateTime? = if (lastSuccess > 0) DateTimeUtils.toDateTime(lastSuccess.toLong()) else null
        val unsyncedCount = withIO { unsyncedCountProvider.getUnsyncedCount() }

        return SyncStatus(
                lastSyncedAt = lastSynced,
                changesPending = unsyncedCount
        )
    }

    private fun redeemCode(code: String) {
        // Blank codes and codes under four characters are dropped with no message. "abc" is
        // rejected and "abcd" goes ahead. "    " is rejected by isBlank even though its length is
        // 4.
        if (code.isBlank() || code.length < 4 || isRedeeming) {
            return
        }

        launch {
            isRedeeming = true
            postEffect(Progress.Loading)

            // The use case is called directly, not through withIO.
            val response = redeemCodeUseCase.redeem(code)

            postEffect(Progress.Done())

            isRedeeming = false
            if (response.isSuccess) {
                response.data?.let {
                    val msg = it.message
                    postEffect(UiEvent.Message(ImageResources.fromString(msg)))
                    // Any positive success value refreshes the profile with the cache cleared.
                    if (it.success > 0) {
                        onSyncFinished(true)
                    }

                    // Only success == 1 logs a success event. A value of 2 still refreshes the
                    // profile at the line above but logs the failure event for its code type.
                    when (it.codeType) {
                        "coupon" -> {
                            if (it.success == 1) {
                                Analytics.log(AnalyticsEvents.codeCouponSuccess(code))
                            } else {
                                Analytics.log(AnalyticsEvents.codeCouponFailure(code))
                            }
                        }
                        "referral" -> {
                            if (it.success == 1) {
                                Analytics.log(AnalyticsEvents.codeReferralSuccess(code))
                            } else {
                                Analytics.log(AnalyticsEvents.codeReferralFailure(code))
                            }
                        }
                        else -> {
                            if (it.success == 1) {
                                Analytics.log(AnalyticsEvents.codeRedeemSuccess(code, it.codeType))
                            } else {
                                Analytics.log(AnalyticsEvents.codeRedeemFailure(code, it.codeType))
                            }
                        }
                    }
                }
            }
            // forError runs on the same response whatever the outcome of the isSuccess branch. It
            // shows the error's own message, or the redeem_code_error string when there is none.
            response
                    .forError {
                        postEffect(UiEvent.Message(it.getErrorMessage(ImageResources.fromRes(AppStrings.redeem_code_error))))

                        Analytics.log(AnalyticsEvents.codeRedeemError(code))
                    }
        }
    }

    /**
     * A successful sync or redeem calls HttpClientProvider.clearCache() before the profile is
     * fetched again.
     */
    private fun onSyncFinished(success: Boolean) {
        if (success) {
            HttpClientProvider.clearCache()
        }

        fetchProfile()
    }

    private fun applySyncStatus() {
        launch {
            val syncStatus = fetchSyncStatus()
            updateState(state.copy(syncData = syncStatus))
        }
    }

    private fun pollUpdates() {
        if (isPolling) return

        eventLogger.log(AnalyticsEvents.userManualSyncTriggered())
        // When offline, the sync status is still reloaded so the pending-change count stays
        // current.
        val networkOn = NetworkStatus.isConnected()

        if (!networkOn) {
            postEffect(UiEvent.Message(ImageResources.fromRes(AppStrings.no_internet_error)))
            applySyncStatus()
            return
        }

        launch {
            isPolling = true
            // The pair holds whether a poll ran, then the poll result.
            val outcome = withIO { UpdatesPoll.pollIndividually(true, "account") }
            val hasPolled = outcome.first
            val result = outcome.second

            // Runs whether or not the poll succeeded.
            UpdatesQueue.flushAll()
            isPolling = false

            // The failure message is shown if either no poll ran or it returned no result.
            if (result == null || !hasPolled) {
                postEffect(UiEvent.Message(ImageResources.fromRes(AppStrings.sync_failed_error)))
            }
            applySyncStatus()
        }
    }

    private fun applyProfile(response: ProfileResponse, cached: Boolean) {
        d { "response: $cached -- $response" }
        // Only a response not taken from the cache updates the entitlement. Cached responses still
        // update the email, referral and link fields below.
        if (!cached) {
            response.entitlement?.let { SubStatusStore.getInstance().setEntitlement(it) }
        }

        SkipCta.setWebUser(response.isWebUser)
        updateState(state.copy(
                email = response.email,
                verificationMethod = response.verificationMethod,
                referral = response.referral,
                couponTermsLink = response.couponTcLink
        ))
    }

    private fun reportProfileError(err: NetworkError) {
        // A message appears only when the error maps to a user error whose text resolves to a
        // string. Every error is still logged below.
        err.getUserError()?.let { userError -> ImageResources.toStr(userError)?.let { postEffect(UiEvent.Message(ImageResources.fromString(it))) }
        }

        printThrowable(err)
    }

    /**
     * Makes a blocking call, so callers must run it off the main thread, as fetchProfile does with
     * withIO.
     */
    private suspend fun executeRequest(endpoint: String, vararg params: Pair<String, Any>): NetworkResult<ProfileResponse> {
        // base url + endpoint, then the params as a query string
        val builder = StringBuilder(AppUrlProvider.getInstance().getBaseUrl())
        builder.append(endpoint)
        // The first pair is joined with "?" and later pairs with "&". For example, ("a" to 1, "b"
        // to 2) gives "/profile?a=1&b=2". Keys and values are appended without encoding.
        var separator = "?"
        for ((key, value) in params) {
            builder.append("$separator$key=$value")
            separator = "&"
        }
        val url = builder.toString()

        val request = Request.Builder()
                .url(url)
                .get()
                .headers(headers(true))
                .build()

        // The request is built first but never sent when offline.
        val networkStatus = NetworkStatus.isConnected()
        if (!networkStatus) {
            return NetworkResult.failure(NetworkError.noInternet())
        }

        val client = HttpClientProvider.getClient()
        return try {
            val response = client.newCall(request).execute()

            // The body can be read only once, so it is kept as a string for both parsing attempts.
            // A non-null cacheResponse means OkHttp's cache took part in the answer.
            val body = response.body?.string()
            val isCachedResponse = response.cacheResponse != null

            if (response.isSuccessful && body != null) {
                try {
                    val parsed = MoshiHelper.moshi.adapter(ProfileResponse::class.java).fromJson(body)
                    // A body of "null" parses to null and falls through to the error parsing
                    // below. The result is ApiError with the success code.
                    if (parsed != null) {
                        return NetworkResult.success(parsed, isCachedResponse)
                    }
                } catch (e: IOException) {
                    printException(e)
                    return NetworkResult.failure(NetworkError.ParseError(e))
                } catch (e: JsonDataException) {
                    printException(e)
                    return NetworkResult.failure(NetworkError.ParseError(e))
                }
            }

            try {
                // This branch runs for non-success codes, a missing body, or a body that parsed to
                // null. A missing body is parsed as "{}".
                val err: UserError? = MoshiHelper.moshi.adapter(UserError::class.java).fromJson(body ?: "{}")
                NetworkResult.failure(NetworkError.ApiError(response.code, err))
            } catch (e: IOException) {
                printException(e)
                NetworkResult.failure(NetworkError.ParseError(e))
            }
        } catch (e: IOException) {
            printException(e)
            val err = if (e is ConnectException) {
                NetworkError.connectionError(e)
            } else {
                NetworkError.Generic(e)
            }

            NetworkResult.failure(err)
        }
    }
}
