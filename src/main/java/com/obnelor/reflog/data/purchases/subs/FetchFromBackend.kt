/*
 * Sends purchases' sku, token and auto-renew flag to the backend in a single JSON POST and returns
 * the subscription statuses it reports, or null on any failure. The whole exchange runs inside
 * withIO. When there is no connection it fails straight away; otherwise a successful body is
 * parsed as GoogleSubStatusResponse, and anything else is read as a UserError. Every failure is
 * logged before getOrNull turns it into null.
 */
package com.obnelor.reflog.data.purchases.subs

import billing2.PurchaseWrapper
import com.obnelor.reflog.core.moshi.MoshiHelper
import com.obnelor.reflog.core.networking.NetworkClients
import com.obnelor.reflog.core.networking.NetworkError
import com.obnelor.reflog.core.networking.NetworkResult
import com.obnelor.reflog.core.networking.ConnectivityChecker as NetworkStatus
import com.obnelor.reflog.core.networking.ApiRequests as RequestFactory
import com.obnelor.reflog.core.networking.UserError
import com.obnelor.reflog.core.networking.forError
import com.obnelor.reflog.core.networking.getOrNull
import com.obnelor.reflog.core.networking.headers
import com.obnelor.reflog.core.networking.model.orders.GoogleSubStatus
import com.obnelor.reflog.core.networking.model.orders.GoogleSubStatusItem
import com.obnelor.reflog.core.networking.model.orders.GoogleSubStatusRequest
import com.obnelor.reflog.core.networking.model.orders.GoogleSubStatusResponse
import com.obnelor.reflog.utils.e
import com.obnelor.reflog.utils.printException
import com.obnelor.reflog.utils.withIO
import com.squareup.moshi.JsonDataException
import java.io.IOException
import java.net.ConnectException

suspend fun fetchFromBackend(list: List<PurchaseWrapper>): List<GoogleSubStatus>? {
    return postSubStatusRequest(list)
}

private suspend fun postSubStatusRequest(list: List<PurchaseWrapper>): List<GoogleSubStatus>? {
    // Each purchase becomes one item, in the same order as the input list.
    val request = GoogleSubStatusRequest(list.map { GoogleSubStatusItem(it.sku, it.purchaseToken, it.isAutoRenewing) })

    val wrapper: NetworkResult<GoogleSubStatusResponse> = withIO {
        val path = "/orders/google/subs"
        val httpRequest = RequestFactory.requestBuilder(path)
            .headers(headers(false))
            .post(RequestFactory.toRequestBody(request))
            .build()

        // Connectivity is checked first, so no call is made while offline.
        val result: NetworkResult<GoogleSubStatusResponse> = if (!NetworkStatus.isConnected()) {
            NetworkResult.failure(NetworkError.noInternet())
        } else {
            try {
                val response = NetworkClients.INSTANCE.client.newCall(httpRequest).execute()
                val body = response.body?.string()
                // Set when the response came from the HTTP cache, and carried into the success
                // result.
                val fromCache = response.cacheResponse != null

                // A successful response with a parsable body is the result; otherwise it's read as an error.
                var parsed: NetworkResult<GoogleSubStatusResponse>? = null
                if (response.isSuccessful && body != null) {
                    parsed = try {
                        // If fromJson yields null, parsed stays null, and the response then falls
                        // through to the error parsing below.
                        MoshiHelper.moshi.adapter(GoogleSubStatusResponse::class.java).fromJson(body)
                            ?.let { NetworkResult.success(it, fromCache) }
                    } catch (e: IOException) {
                        printException(e)
                        NetworkResult.failure(NetworkError.JsonError(e))
                    } catch (e: JsonDataException) {
                        printException(e)
                        NetworkResult.failure(NetworkError.JsonError(e))
                    }
                }

                // Reached for a non-2xx response, a null body, or a body that parsed to null. A
                // null body is read as "{}", so an ApiError still carries the status code.
                parsed ?: try {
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
                // ConnectException is an IOException, so it is checked here to report a connection
                // error instead of a generic IO error.
                val error = if (e is ConnectException) NetworkError.connectionError(e) else NetworkError.GenericError(e)
                NetworkResult.failure(error)
            }
        }

        result.forError { e { path + " error: " + it.message } }
        result
    }

    // Null for any failure, and also when a successful response has no subs.
    return wrapper.getOrNull()?.subs
}
