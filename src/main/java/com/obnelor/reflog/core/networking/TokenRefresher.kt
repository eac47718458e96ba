/*
 * Obtains new access tokens from the /refresh endpoint with the stored refresh token, either
 * synchronously for TokenAuthenticator or in the background through refreshIfNeeded.
 * refreshAccessToken makes the blocking call, turns its outcome into a NetworkResult, saves the
 * new token and reports success or failure to Analytics. refreshIfNeeded decides whether an early
 * refresh is due from the date stored for the access token and the last recorded attempt, and
 * scheduleRefresh runs it in a launched coroutine.
 */
package com.obnelor.reflog.core.networking

import analytics.Analytics
import com.obnelor.reflog.core.moshi.MoshiHelper
import com.obnelor.reflog.core.networking.model.user.register.RefreshTokenResponse
import com.obnelor.reflog.utils.d
import com.obnelor.reflog.utils.printException
import com.obnelor.reflog.utils.withIO
import com.squareup.moshi.JsonDataException
import app.logging.Event as AnalyticsEvent
import java.io.IOException
import java.net.ConnectException
import java.time.ZonedDateTime
import app.journey.UserJourneyTracker
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okhttp3.Headers
import app.prefs.PreferenceStore
import session.SessionManager
import text.nullIfBlank
import time.util.DateUtils
import time.util.EpochConverter
import time.util.MonthUtils

object TokenRefresher {

    private fun newTokenMessage(result: NetworkResult<RefreshTokenResponse>): String {
        // the token itself is not written to the log
        return "NEW TOKEN: " + result.getValue()?.let { "<hidden>" }
    }

    /**
     * While offline nothing is launched, so the refresh_token_attempted marker that
     * refreshIfNeeded reads is not set either.
     */
    private fun scheduleRefresh(store: PreferenceStore) {
        if (!ConnectivityChecker.isConnected()) {
            return
        }

        val tracker = UserJourneyTracker.getInstance()

        GlobalScope.launch {
            withIO {
                val refreshToken = store.getString("refresh_token")
                refreshToken?.nullIfBlank()?.let { validRefreshToken ->
                    refreshAccessToken(store, validRefreshToken)
                }
            }

            // Set after the withIO block returns, whether the refresh worked or not, so
            // refreshIfNeeded can space out attempts.
            tracker.setStartPage("refresh_token_attempted")
        }
    }

    /**
     * Blocks the calling thread on the HTTP call and returns the new non-blank access token, or
     * null on any failure.
     */
    fun refreshAccessToken(store: PreferenceStore, refreshToken: String): String? {
        // The refresh token, not the access token, is sent as the bearer credential.
        val headers = Headers.Builder().add("Authorization", "Bearer $refreshToken").build()
        val requestBuilder = ApiRequests.requestBuilder("/refresh").headers(headers).post(ApiRequests.toRequestBody(null))
        val client = NetworkClients.INSTANCE.plainClient
        val request = requestBuilder.build()

        val result: NetworkResult<RefreshTokenResponse> = run {
            try {
                val response = client.newCall(request).execute()
                val body = response.body?.string()
                val cached = response.cacheResponse != null
                // A successful body that parses to null falls through to the error parsing below
                // instead of returning.
                if (response.isSuccessful && body != null) {
                    try {
                        val value = MoshiHelper.moshi.adapter(RefreshTokenResponse::class.java).fromJson(body)
                        if (value != null) {
                            return@run NetworkResult.success(value, cached)
                        }
                    } catch (e: IOException) {
                        printException(e)
                        return@run NetworkResult.failure<RefreshTokenResponse>(NetworkError.JsonError(e))
                    } catch (e: JsonDataException) {
                        printException(e)
                        return@run NetworkResult.failure<RefreshTokenResponse>(NetworkError.JsonError(e))
                    }
                }

                // unsuccessful response or empty payload: read the server's error
                try {
                    // Without a body, "{}" is parsed, so the ApiError still carries the HTTP
                    // status code.
                    val error = MoshiHelper.moshi.adapter(UserError::class.java).fromJson(body ?: "{}")
                    NetworkResult.failure<RefreshTokenResponse>(NetworkError.ApiError(response.code, error))
                } catch (e: IOException) {
                    printException(e)
                    NetworkResult.failure<RefreshTokenResponse>(NetworkError.JsonError(e))
                } catch (e: JsonDataException) {
                    printException(e)
                    NetworkResult.failure<RefreshTokenResponse>(NetworkError.JsonError(e))
                }
            } catch (e: IOException) {
                printException(e)
                // Only ConnectException maps to the user-facing connection error; other I/O
                // failures become GenericError.
                val error = if (e is ConnectException) NetworkError.connectionError(e) else NetworkError.GenericError(e)
                NetworkResult.failure<RefreshTokenResponse>(error)
            }
        }

        return if (result.isSuccess()) {
            d { newTokenMessage(result) }
            Analytics.track(AnalyticsEvent("token_refresh_successful"))
            // A success with a blank access token yields null, which callers treat like a failure
            // even though success was already tracked.
            val newToken = (result.getValue() as RefreshTokenResponse).accessToken.nullIfBlank()

            newToken?.let {
                store.putString(newToken, (result.getValue() as RefreshTokenResponse).expiry)
            }

            newToken
        } else {
            Analytics.track(AnalyticsEvent("token_refresh_failed"))
            null
        }
    }

    fun refreshIfNeeded() {
        val account = SessionManager.getInstance()
        if (!account.isSignedIn()) {
            return
        }

        // The date stored under access_token serves as the token's issue time; when none exists,
        // the current time is stored and no refresh happens this round.
        val tokenIssued = account.getDateTime("access_token")
        if (tokenIssued == null) {
            account.putDateTime("access_token", ZonedDateTime.now())
            return
        }

        val now = ZonedDateTime.now()
        val triedAgo = UserJourneyTracker.getInstance().getLongValue("refresh_token_attempted")?.let {
            EpochConverter.toZonedDateTime(it)
        }

        if (DateUtils.dateDiff(now.toLocalDate(), tokenIssued.toLocalDate()) < 25) {
            return
        }

        // A recorded attempt blocks another until MonthUtils.timeDiff reaches 120, e.g. 119
        // returns here and 120 goes on.
        if (triedAgo != null) { // avoid need to refresh too often
            val hours = MonthUtils.timeDiff(now, triedAgo)
            if (hours < 120) {
                return
            }
        }

        // The refresh runs in the background, so this method returns before any new token is
        // stored.
        scheduleRefresh(account)
    }
}
