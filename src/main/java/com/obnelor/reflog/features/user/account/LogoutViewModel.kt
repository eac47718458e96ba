/*
 * Drives an account screen: it loads the signed-in user's profile and local sync status into the
 * view state, redeems codes and runs a manual sync on request. Each user action reaches
 * handleAction, which hands it to a private routine that starts a coroutine with launch, does I/O
 * through withIO and reports back through setState or emit. Sync status is read from the
 * timestamp store and the DAO's unsynced count, and the profile comes from a GET to the profile
 * path whose result feeds both the state and the purchase manager. The plain flags isRedeeming and
 * isPolling stop a second redeem or sync from starting while one is still running.
 */
package com.obnelor.reflog.features.user.account

import com.obnelor.reflog.R
import com.obnelor.reflog.base.BaseViewModel2
import com.obnelor.reflog.core.db.dao.LogoutHelperDao
import com.obnelor.reflog.core.moshi.MoshiHelper
import com.obnelor.reflog.core.networking.AppUrlProvider
import com.obnelor.reflog.core.networking.ConnectivityChecker
import com.obnelor.reflog.core.networking.NetworkClients
import com.obnelor.reflog.core.networking.NetworkError
import com.obnelor.reflog.core.networking.NetworkResult
import com.obnelor.reflog.core.networking.UserError
import com.obnelor.reflog.core.networking.forError
import com.obnelor.reflog.core.networking.forSuccessWithCached
import com.obnelor.reflog.core.networking.getUserError
import com.obnelor.reflog.core.networking.headers
import com.obnelor.reflog.core.networking.model.user.ProfileResponse
import com.obnelor.reflog.core.networking.repository.UpdatesPoll
import com.obnelor.reflog.core.networking.repository.UpdatesQueue
import com.obnelor.reflog.data.user.account.RedeemCodeRepository as RedeemCodeUseCase
import com.obnelor.reflog.features.purchase.PurchaseManager
import com.obnelor.reflog.utils.d
import com.obnelor.reflog.utils.getErrorMessage
import com.obnelor.reflog.utils.printException
import com.obnelor.reflog.utils.printThrowable
import com.obnelor.reflog.utils.withIO
import analytics.Analytics
import analytics.AnalyticsEvents
import app.analytics.WebUserTracker
import app.events.UiEffect
import session.SessionManager
import cache.TimestampStore
import logging.Logger
import logging.log
import time.util.EpochConverter
import processing.ProcessingState as RegisterUiEvent
import app.ui.TextResources as TextUtils2
import actions.Action
import com.squareup.moshi.JsonDataException
import okhttp3.Request
import java.io.IOException
import java.net.ConnectException

class LogoutViewModel(
        private val redeemCodeUseCase: RedeemCodeUseCase,
        private val syncLogger: TimestampStore,
        private val unsyncedCountProvider: LogoutHelperDao,
        private val eventLogger: Logger
) : BaseViewModel2<AccountState>(AccountState()) {

    /**
     * Dismiss runs a full server sync, while Refresh only re-reads local sync data and makes no
     * network call.
     */
    override fun handleAction(action: Action) {
        when (action) {
            is AccountAction.Load -> loadAccount()
            is AccountAction.RedeemCode -> redeemCode(action.code)
            is AccountAction.Dismiss -> {
                syncWithServer()
            }
            is AccountAction.Refresh -> {
                refreshSyncInfo()
            }
        }
    }

    private fun loadAccount() {
        // Once a load has set isSyncing in the state, later Load actions return here, so the
        // profile request goes out once per view model.
        if (state.initialized) {
            return
        }

        val user = SessionManager.getInstance().getUser()
        // With no signed-in user there is no account to show, so the screen is asked to navigate
        // back and no request is made.
        if (user == null) {
            emit(AccountEvent.NavigateBack)
            return
        }

        launch {
            val syncData = fetchSyncInfo()
            setState(
                state.copy(
                    initialized = true,
                    email = user.email,
                    syncData = syncData
                )
            )
            // Sync data is set before the network call, so the local status shows even if the
            // profile request fails.
            fetchNetworkValues(false)
        }
    }

    private suspend fun fetchSyncInfo(): SyncData {
        // A value of zero or less means no poll time was stored, and it yields a null
        // lastUpdatedAt.
        val value = syncLogger.getDouble("sync_poll_called")

        val time = if (value > 0) {
            // The stored double is truncated to a whole epoch value, so 1500.7 becomes 1500.
            EpochConverter.toZonedDateTime(value.toLong())
        } else {
            null
        }

        val count = withIO { unsyncedCountProvider.getUnsyncedCount() }

        return SyncData(lastFetched = time, unsyncedCount = count)
    }

    private fun redeemCode(code: String) {
        // Codes shorter than four characters are dropped without any message: "ab1" is ignored
        // while "ab12" goes through.
        if (code.isBlank() || code.length < 4 || isRedeeming) {
            return
        }

        launch {
            isRedeeming = true
            emit(RegisterUiEvent.Loading)
            val result = redeemCodeUseCase.redeemCode(code)
            // This event is sent after every redeem call, whatever its result, right after the
            // loading event sent before it.
            emit(RegisterUiEvent.Idle())
            isRedeeming = false

            if (result.isSuccess()) {
                val data = result.getValue()
                if (data != null) {
                    emit(UiEffect.ShowSnackbar(TextUtils2.fromText(data.message)))
                    // Any positive success value refetches the profile with the cache cleared, so
                    // the fresh response is not cached and its entitlement gets saved.
                    if (data.success > 0) {
                        fetchNetworkValues(true)
                    }
                    // Tracking uses success == 1 rather than > 0, so a success value of 2
                    // refetches the profile but is tracked as a failure.
                    val ev = when (data.codeType) {
                        "coupon" -> {
                            if (data.success == 1) {
                                AnalyticsEvents.codeCouponSuccess(code)
                            } else {
                                AnalyticsEvents.codeCouponFailure(code)
                            }
                        }

                        "referral" -> {
                            if (data.success == 1) {
                                AnalyticsEvents.codeReferralSuccess(code)
                            } else {
                                AnalyticsEvents.codeReferralFailure(code)
                            }
                        }

                        else -> {
                            if (data.success == 1) {
                                AnalyticsEvents.codeRedeemSuccess(code, data.codeType)
                            } else {
                                AnalyticsEvents.codeRedeemFailure(code, data.codeType)
                            }
                        }
                    }

                    Analytics.track(ev)
                }
            }

            result.forError {
                emit(UiEffect.ShowSnackbar(it.getErrorMessage(TextUtils2.fromResource(R.string.s_code_redeem_error))))
                Analytics.track(AnalyticsEvents.codeRedeemError(code))
            }
        }
    }

    /**
     * Plain fields rather than view state, set and cleared inside the launched blocks to guard
     * against overlapping runs.
     */
    private var isRedeeming = false
    private var isPolling = false

    private fun fetchNetworkValues(shouldClearCache: Boolean) {
        if (shouldClearCache) {
            NetworkClients.INSTANCE.clearCache()
        }

        launch {
            val networkResult: NetworkResult<ProfileResponse> = withIO {
                val path = "/profile"
                val params = arrayOf<Pair<String, Any>>()
                // The params array is empty, so the URL is the base URL plus "/profile"; with
                // entries it would get "?a=1&b=2".
                val builder = StringBuilder(AppUrlProvider.getInstance().getBaseUrl())
                builder.append(path)
                var separator = "?"
                for ((key, value) in params.copyOf()) {
                    builder.append("$separator$key=$value")
                    separator = "&"
                }
                val url = builder.toString()
                val request = Request.Builder().url(url).get().headers(headers(true)).build()

                // The connectivity check comes before any call, so when offline the result is a
                // noInternet failure and no request is sent.
                if (!ConnectivityChecker.isConnected()) {
                    return@withIO NetworkResult.failure(NetworkError.noInternet())
                }

                val client = NetworkClients.INSTANCE.client
                try {
                    val response = client.newCall(request).execute()
                    // The body can be read only once, so it is kept as a string for both the
                    // success parse and the error parse.
                    val body = response.body?.string()
                    // true when the response was served from the HTTP cache
                    val cached = response.cacheResponse != null
                    if (response.isSuccessful && body != null) {
                        try {
                            val parsed = MoshiHelper.moshi.adapter(ProfileResponse::class.java).fromJson(body)
                            // A null parse result falls through to the error parse below instead
                            // of counting as success.
                            if (parsed != null) {
                                return@withIO NetworkResult.success(parsed, cached)
                            }
                        } catch (e: IOException) {
                            printException(e)
                            return@withIO NetworkResult.failure(NetworkError.JsonError(e))
                        } catch (e: JsonDataException) {
                            printException(e)
                            return@withIO NetworkResult.failure(NetworkError.JsonError(e))
                        }
                    }

                    try {
                        // A missing body is parsed as "{}", so a server error still yields a
                        // ServerError carrying the HTTP status code.
                        val error = MoshiHelper.moshi.adapter(UserError::class.java).fromJson(body ?: "{}")
                        NetworkResult.failure(NetworkError.ApiError(response.code, error))
                    } catch (e: IOException) {
                        printException(e)
                        NetworkResult.failure(NetworkError.JsonError(e))
                    } catch (e: JsonDataException) {
                        printException(e)
                        NetworkResult.failure(NetworkError.JsonError(e))
                    }
                } catch (e: IOException) {
                    printException(e)
                    // Connection refusals are told apart from other transport failures, which
                    // become RequestError.
                    val error = if (e is ConnectException) {
                        NetworkError.connectionError(e)
                    } else {
                        NetworkError.GenericError(e)
                    }
                    NetworkResult.failure(error)
                }
            }

            networkResult.forSuccessWithCached { result: ProfileResponse, cached ->
                d { "response: $cached -- $result" }
                // The entitlement is saved only from a fresh network response, never from a cached
                // copy.
                if (!cached) {
                    val entitlement = result.entitlement
                    if (entitlement != null) {
                        PurchaseManager.getInstance().saveEntitlement(entitlement)
                    }
                }

                WebUserTracker.setWebUser(result.isWebUser == 1)

                // Only the profile fields change, and isSyncing and syncData carry over from the
                // current state.
                setState(
                    state.copy(
                        email = result.email,
                        verificationMethod = result.verificationMethod,
                        referral = result.referral,
                        couponTermsLink = result.couponTcLink
                    )
                )
            }.forError {
                // A snackbar appears only when the error has a user error that sanitizes to a
                // non-null value, while every error is printed.
                it.getUserError()?.let { userError -> TextUtils2.nullIfEmpty(userError) }?.apply {
                    emit(
                        UiEffect.ShowSnackbar(TextUtils2.fromText(this))
                    )
                }
                printThrowable(it)
            }
        }
    }

    private fun refreshSyncInfo() {
        launch {
            val info = fetchSyncInfo()
            setState(state.copy(syncData = info))
        }
    }

    private fun syncWithServer() {
        if (isPolling) {
            return
        }

        // The trigger is logged before the connectivity check, so offline attempts are recorded
        // too.
        eventLogger.log(AnalyticsEvents.userManualSyncTriggered())

        if (!ConnectivityChecker.isConnected()) {
            emit(UiEffect.ShowSnackbar(TextUtils2.fromResource(R.string.a9_sync_fail_no_internet)))
            // Even offline, the local sync info is re-read so the shown unsynced count stays
            // current.
            refreshSyncInfo()
            return
        }

        launch {
            isPolling = true
            val (shouldPoll, result) = withIO {
                return@withIO UpdatesPoll.pollIndividually(true, "account")
            }

            // The update queue is flushed after every poll, whether or not the poll succeeded.
            UpdatesQueue.flushAll()

            isPolling = false
            // Failure is reported when the poll returned no result or said no poll should run.
            if (result == null || !shouldPoll) {
                emit(UiEffect.ShowSnackbar(TextUtils2.fromResource(R.string.account_sync_failure)))
            }
            // The sync info is re-read last so that the new poll time and unsynced count show up.
            refreshSyncInfo()
        }
    }

}
