/*
 * Loads the user's entitlements once and publishes them as EntitlementUiState. A LoadEntitlements
 * action starts loadEntitlements only while the state is uninitialized. That method marks the
 * state as loading and runs requestCouponEntitlements inside withIO. On success the response is
 * mapped to cards with toCards; on failure the items are cleared and the error flag is set.
 * requestCouponEntitlements turns every outcome into a NetworkResult rather than throwing.
 */
package com.obnelor.reflog.features.user.account.entitlements

import actions.Action
import com.obnelor.reflog.ObservableStateHolder
import com.obnelor.reflog.core.moshi.MoshiHelper
import com.obnelor.reflog.core.networking.AppUrlProvider
import com.obnelor.reflog.core.networking.ConnectivityChecker
import com.obnelor.reflog.core.networking.NetworkClients
import com.obnelor.reflog.core.networking.NetworkError
import com.obnelor.reflog.core.networking.NetworkResult
import com.obnelor.reflog.core.networking.UserError
import com.obnelor.reflog.core.networking.forError
import com.obnelor.reflog.core.networking.headers
import com.obnelor.reflog.core.networking.model.user.CouponEntitlementResponse
import com.obnelor.reflog.utils.printException
import com.obnelor.reflog.utils.withIO
import com.squareup.moshi.JsonDataException
import okhttp3.Request
import java.io.IOException
import java.net.ConnectException

class EntitlementsViewModel: ObservableStateHolder<EntitlementUiState>(EntitlementUiState()) {
    private fun loadEntitlements() {
        // initialized is set before the request and is never reset, so any later LoadEntitlements
        // is ignored, even after an error.
        updateValue(getCurrentValue().copy(initialized = true, loading = true, error = false))
        launch {
            val response = withIO { requestCouponEntitlements() }

            if (response.isSuccess()) {
                response.getValue()?.let {
                    val entitlements = it.toCards()
                    updateValue(getCurrentValue().copy(items = entitlements, loading = false, error = false))
                }
            }

            response.forError {
                it.printStackTrace()
                // A failure empties the list and sets error, which also ends the loading state.
                updateValue(getCurrentValue().copy(items = emptyList(), loading = false, error = true))
            }
        }
    }

    // Performs a GET on the entitlements endpoint and parses either the entitlements or the server's error body.
    private fun requestCouponEntitlements(vararg params: Pair<String, Any?>): NetworkResult<CouponEntitlementResponse> {
        val urlBuilder = StringBuilder(AppUrlProvider.getInstance().getBaseUrl())
        urlBuilder.append("/coupon_code/entitlements")
        // The first param is joined with ? and each later one with &. For example, ("page" to 2,
        // "size" to 10) gives /coupon_code/entitlements?page=2&size=10.
        var separator = "?"
        for (param in params) {
            urlBuilder.append("$separator${param.first}=${param.second}")
            separator = "&"
        }
        val url = urlBuilder.toString()
        val request = Request.Builder().url(url).get().headers(headers(true)).build()
        // With no connection, noInternet is returned before any client is used.
        if (!ConnectivityChecker.isConnected()) {
            return NetworkResult.failure(NetworkError.noInternet())
        }
        val client = NetworkClients.INSTANCE.client
        return try {
            val response = client.newCall(request).execute()
            // The body is read once into a string because both the success parse and the error
            // parse below need it.
            val body = response.body?.string()
            val fromCache = response.cacheResponse != null
            // If the response is successful but the body is missing or parses to null, control
            // falls through and the body is parsed as a UserError instead.
            if (response.isSuccessful && body != null) {
                try {
                    val value = MoshiHelper.moshi.adapter(CouponEntitlementResponse::class.java).fromJson(body)
                    if (value != null) {
                        return NetworkResult.success(value, fromCache)
                    }
                } catch (e: IOException) {
                    printException(e)
                    return NetworkResult.failure(NetworkError.JsonError(e))
                } catch (e: JsonDataException) {
                    printException(e)
                    return NetworkResult.failure(NetworkError.JsonError(e))
                }
            }
            try {
                // A missing body is parsed as an empty JSON object, so the ApiError still carries
                // the HTTP status code.
                val userError = MoshiHelper.moshi.adapter(UserError::class.java).fromJson(body ?: "{}")
                NetworkResult.failure(NetworkError.ApiError(response.code, userError))
            } catch (e: IOException) {
                printException(e)
                NetworkResult.failure(NetworkError.JsonError(e))
            } catch (e: JsonDataException) {
                printException(e)
                NetworkResult.failure(NetworkError.JsonError(e))
            }
        } catch (e: IOException) {
            printException(e)
            // A ConnectException becomes connectionError, and any other IOException becomes a
            // RequestError.
            val error = if (e is ConnectException) NetworkError.connectionError(e) else NetworkError.GenericError(e)
            NetworkResult.failure(error)
        }
    }

    override fun handleAction(action: Action) {
        when(action) {
            is EntitlementAction.LoadEntitlements -> {
                if (!getCurrentValue().initialized) {
                    loadEntitlements()
                }
            }
        }
    }
}
