/*
 * Fetches the signed-in user's config from the "/config" endpoint and applies it. The entitlement
 * goes to PurchaseManager and the web-user flag goes to WebUserTracker. syncConfig returns early
 * unless a session is signed in and the sync logger reports "user_config" as due. The HTTP call
 * runs inside withIO and produces a NetworkResult. Missing connectivity, I/O errors, JSON errors
 * and error statuses all become NetworkError values there. Only a successful, non-null result is
 * applied, and only that path marks the key synced.
 */
package com.obnelor.reflog.features.user

import app.analytics.WebUserTracker
import auth.SessionManager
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
import com.obnelor.reflog.features.purchase.PurchaseManager
import com.obnelor.reflog.utils.printException
import com.obnelor.reflog.utils.withIO
import com.squareup.moshi.JsonDataException
import http.Request
import java.io.IOException
import java.net.ConnectException

internal object UserConfigSync {
    suspend fun syncConfig() {
        if (!SessionManager.getInstance().isSignedIn()) {
            return
        }
        // Checks the logger's "user_config" key against the 60000 passed here; the only markSynced
        // call for this key is in the success branch below.
        if (!PreferencesSyncLogger.getInstance().isDue("user_config", 60000)) {
            return
        }
        val result: NetworkResult<ConfigResponse> = withIO {
            val path = "/config"
            val params = arrayOf<Pair<String, Any?>>()
            val url = StringBuilder(AppUrlProvider.getInstance().getBaseUrl())
            url.append(path)
            var fromCache = false
            // Query parameters are appended as ?key=value&key=value
            var separator = "?"
            // params is empty, so this loop never runs and the URL is just the base URL plus
            // "/config".
            for (param in params) {
                url.append("" + separator + param.first + "=" + param.second)
                separator = "&"
            }
            val request = Request.Builder().url(url.toString()).get().headers(headers(true)).build()
            // The request is built before this check, but no call is made without connectivity;
            // the result is then a noInternet failure.
            if (!ConnectivityChecker.isConnected()) {
                return@withIO NetworkResult.failure(NetworkError.noInternet())
            }
            val client = NetworkClients.getClient()
            try {
                val response = client.newCall(request).execute()
                val body = response.body()?.string()
                // A response served from cache is still accepted; the flag travels with the parsed
                // config in the success result.
                if (response.cacheResponse() != null) {
                    fromCache = true
                }
                if (response.isSuccessful() && body != null) {
                    try {
                        val config = MoshiHelper.moshi.adapter(ConfigResponse::class.java).fromJson(body)
                        // A null parse result falls through to the error-body parse below, which
                        // yields an HttpError carrying the response's own code.
                        if (config != null) {
                            return@withIO NetworkResult.success(config, fromCache)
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
                    // A null body is parsed as "{}", so an empty error response still yields an
                    // HttpError with its status code.
                    val error = MoshiHelper.moshi.adapter(UserError::class.java).fromJson(body ?: "{}")
                    NetworkResult.failure(NetworkError.HttpError(response.code(), error))
                } catch (e: IOException) {
                    printException(e)
                    NetworkResult.failure(NetworkError.JsonError(e))
                } catch (e: JsonDataException) {
                    printException(e)
                    NetworkResult.failure(NetworkError.JsonError(e))
                }
            } catch (e: IOException) {
                printException(e)
                // Only ConnectException maps to connectionError; any other I/O failure, such as a
                // read timeout, becomes GenericError.
                val error = if (e is ConnectException) {
                    NetworkError.connectionError(e)
                } else {
                    NetworkError.GenericError(e)
                }
                NetworkResult.failure(error)
            }
        }
        if (result.isSuccess()) {
            val response = result.getOrNull()
            // The entitlement is optional and applied only when present; the web-user flag is
            // forwarded on every successful sync.
            if (response != null) {
                PreferencesSyncLogger.getInstance().markSynced("user_config")
                response.entitlement?.let { e -> PurchaseManager.getInstance().applyEntitlement(e) }
                WebUserTracker.setWebUser(response.isWebUser)
            }
        }
    }
}
