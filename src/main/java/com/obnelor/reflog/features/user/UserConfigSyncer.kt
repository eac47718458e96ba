/*
 * Fetches the logged-in user's remote config and applies it locally. The fetch is skipped when the
 * user is not logged in or when PreferencesSyncLogger says "user_config" does not need syncing
 * yet. The request runs inside withIO and yields a NetworkResult: success with the parsed
 * ConfigResponse, or one of the failure kinds (no internet, parsing, API or I/O error). Only a
 * success with data marks the key as synced and updates the entitlement and the analytics web-user
 * flag, so any failure leaves the next call free to try again.
 */
package com.obnelor.reflog.features.user

import analytics.Analytics
import app.analytics.WebUserTracker
import session.SessionManager
import com.obnelor.reflog.core.moshi.MoshiHelper
import com.obnelor.reflog.core.networking.AppUrlProvider
import com.obnelor.reflog.core.networking.ConnectivityChecker
import com.obnelor.reflog.core.networking.NetworkClients
import com.obnelor.reflog.core.networking.NetworkError
import com.obnelor.reflog.core.networking.NetworkResult
import com.obnelor.reflog.core.networking.UserError
import com.obnelor.reflog.core.networking.headers
import com.obnelor.reflog.core.networking.model.user.ConfigResponse
import com.obnelor.reflog.core.networking.repository.PreferencesSyncLogger
import com.obnelor.reflog.features.purchase.SubStatusStore
import com.obnelor.reflog.utils.printException
import com.obnelor.reflog.utils.withIO
import com.squareup.moshi.JsonDataException
import okhttp3.Request
import java.io.IOException
import java.net.ConnectException

object UserConfigSyncer {

    suspend fun syncConfig() {
        val user = SessionManager.getInstance()
        if (!user.isLoggedIn()) {
            return
        }

        // The second argument is the interval given to shouldSync for this key; markSynced is
        // called only after a successful result further down.
        if (!PreferencesSyncLogger.instance.shouldSync("user_config", 60000)) {
            return
        }

        // With an empty params array the loop adds no query string, so the URL is the base URL
        // followed by "/config".
        val result: NetworkResult<ConfigResponse> = withIO {
            val params = arrayOf<Pair<String, Any>>()
            val url = StringBuilder(AppUrlProvider.getInstance().getBaseUrl())
            url.append("/config")
            var separator = "?"
            for ((key, value) in params) {
                url.append("$separator$key=$value")
                separator = "&"
            }

            val request = Request.Builder()
                .url(url.toString())
                .get()
                .headers(headers(true))
                .build()

            // Checked after the request is built but before any network call, returning a
            // no-internet failure without touching the client.
            if (!ConnectivityChecker.isConnected()) {
                return@withIO NetworkResult.failure(NetworkError.noInternet())
            }

            val client = NetworkClients.INSTANCE.client
            try {
                val response = client.newCall(request).execute()
                val body = response.body?.string()
                // Marks whether the response came from the HTTP cache.
                val cached = response.cacheResponse != null
                // A success status whose body parses to null falls through to the error-parsing
                // branch below, as does any non-success status.
                if (response.isSuccessful && body != null) {
                    try {
                        val config = MoshiHelper.moshi.adapter(ConfigResponse::class.java).fromJson(body)
                        if (config != null) {
                            return@withIO NetworkResult.success(config, cached)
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
                    // A missing body is parsed as "{}" so that an ApiError can still carry the
                    // HTTP status code.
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
                // ConnectException is reported separately as a connection error, and every other
                // IOException from the call becomes an IOError.
                val error = if (e is ConnectException) {
                    NetworkError.connectionError(e)
                } else {
                    NetworkError.GenericError(e)
                }
                NetworkResult.failure(error)
            }
        }

        if (result.isSuccess()) {
            result.getValue()?.let {
                PreferencesSyncLogger.instance.remove("user_config")
                // The entitlement is stored only when the response includes one; otherwise the
                // stored entitlement stays as it is.
                it.entitlement?.let { entitlement ->
                    SubStatusStore.instance.setEntitlement(entitlement)
                }
                WebUserTracker.setWebUser(it.isWebUser == 1)
            }
        }
    }
}
