/*
 * Talks to the account orders endpoint: it reads the orders already linked to the user's account,
 * filters local in-app and subscription purchases against them, and posts purchases to be linked.
 * fetchAssignedOrders sends a GET and runAssignTransaction sends a POST. Both run inside
 * userStore.runQuery and inside withIO, and check connectivity before calling. Each parses a
 * successful body into AssignedOrderResponse and any other reply into a UserError wrapped in
 * ApiError, then reduces the NetworkResult with getOrNull. The class keeps no state of its own
 * beyond userStore, so the calls can run in any order.
 */
package com.obnelor.reflog.data.purchases.orders

import analytics.AnalyticsEvents
import analytics.logEvent
import app.settings.Settings
import com.obnelor.reflog.core.moshi.MoshiHelper
import com.obnelor.reflog.core.networking.ApiRequests
import com.obnelor.reflog.core.networking.ConnectivityChecker
import com.obnelor.reflog.core.networking.HttpClientProvider
import com.obnelor.reflog.core.networking.NetworkError
import com.obnelor.reflog.core.networking.NetworkResult
import com.obnelor.reflog.core.networking.UserError
import com.obnelor.reflog.core.networking.forError
import com.obnelor.reflog.core.networking.getOrNull
import com.obnelor.reflog.core.networking.headers
import com.obnelor.reflog.core.networking.model.orders.AssignOrder
import com.obnelor.reflog.core.networking.model.orders.AssignOrderRequest
import com.obnelor.reflog.core.networking.model.orders.AssignedOrderResponse
import com.obnelor.reflog.core.networking.AppUrlProvider
import com.obnelor.reflog.utils.error
import com.obnelor.reflog.utils.printException
import com.obnelor.reflog.utils.withIO
import com.squareup.moshi.JsonDataException
import okhttp3.Request
import search.PurchaseWrapper
import java.io.IOException
import java.net.ConnectException

class OrderAssignmentRepository(private val userStore: Settings) {

    // Keeps only the purchases whose tokens are not part of the assigned orders.
    fun excludeAssigned(assigned: AssignedOrderResponse, inapp: List<PurchaseWrapper>, subs: List<PurchaseWrapper>): List<PurchaseWrapper> {
        // Tokens from the response are put into maps only so they can be looked up by key. If a
        // token appears twice, the later entry wins, which is harmless because only its presence
        // is checked.
        val purchaseTokens = assigned.purchases.associateBy { it.token }
        val subTokens = assigned.subs.associateBy { it.token }
        val unassigned: MutableList<PurchaseWrapper> = mutableListOf()

        // In-app purchases are checked only against assigned.purchases, and subscriptions only
        // against assigned.subs. Results keep input order with in-app first: in-app tokens [a, b]
        // with b assigned and subs [c] unassigned give [a, c].
        inapp.mapNotNullTo(unassigned) {
            if (purchaseTokens[it.purchaseTokenAlias] == null) {
                it
            } else {
                null
            }
        }

        subs.mapNotNullTo(unassigned) {
            if (subTokens[it.purchaseTokenAlias] == null) {
                it
            } else {
                null
            }
        }

        // Returns a read-only copy of the list that was filled.
        return unassigned.toList()
    }

    /**
     * Returns the parsed response, or null whenever the NetworkResult is a failure (offline, I/O
     * error, JSON error or API error), because getOrNull reduces it.
     */
    suspend fun fetchAssignedOrders(refetch: Boolean): AssignedOrderResponse? {
        return userStore.runQuery {
            withIO {
                // The refetch flag is sent as "1" or "0", giving for example base +
                // "/account/orders?refetch=1".
                val params = arrayOf("refetch" to if (refetch) "1" else "0")
                val urlBuilder = StringBuilder(AppUrlProvider.getInstance().getBaseUrl())
                urlBuilder.append("/account/orders")
                // Query parameters are appended in order: the first after "?", the rest after "&".
                var separator = "?"
                for ((key, value) in params) {
                    urlBuilder.append("$separator$key=$value")
                    separator = "&"
                }
                val url = urlBuilder.toString()

                val request = Request.Builder()
                        .url(url)
                        .get()
                        .headers(headers(shouldAuthorize = true))
                        .build()

                // When offline, no call is made and the result is a noInternet failure.
                val result = if (ConnectivityChecker.isConnected()) {
                    try {
                        // execute() blocks the calling thread, which is why the whole request sits
                        // inside withIO.
                        val response = NetworkClients.INSTANCE.client.newCall(request).execute()
                        // The body can be read only once, so it is kept in data for both the
                        // success parse and the error parse.
                        val data = response.body?.string()

                        // OkHttp sets networkResponse to null when the reply came only from cache,
                        // so this flag is true only when the server was actually reached.
                        val isRefetched = response.networkResponse != null

                        if (response.isSuccessful && data != null) {
                            try {
                                val resp = MoshiHelper.moshi.adapter(AssignedOrderResponse::class.java).fromJson(data)
                                // A successful body that parses to JSON null falls through and is
                                // reported below as an ApiError carrying the success code.
                                if (resp != null) {
                                    // return@withIO leaves the lambda early with the success,
                                    // skipping the error parse below.
                                    return@withIO NetworkResult.success(resp, isRefetched)
                                }

                            } catch (e: IOException) {
                                printException(e)
                                return@withIO NetworkResult.failure<AssignedOrderResponse>(NetworkError.JsonError(e))
                            } catch (e: JsonDataException) {
                                printException(e)
                                return@withIO NetworkResult.failure<AssignedOrderResponse>(NetworkError.JsonError(e))
                            }
                        }

                        // Reached for a non-2xx code, a missing body or a body that parses to
                        // null. A missing body is parsed as "{}", so an ApiError with the status
                        // code is still produced.
                        try {
                            val json = data ?: "{}"
                            val error = MoshiHelper.moshi.adapter(UserError::class.java).fromJson(json)
                            NetworkResult.failure<AssignedOrderResponse>(NetworkError.ApiError(response.code, error))
                        } catch (e: IOException) {
                            printException(e)
                            NetworkResult.failure<AssignedOrderResponse>(NetworkError.JsonError(e))
                        }
                    } catch (e: IOException) {
                        printException(e)
                        // A ConnectException becomes a connection error, and any other IOException
                        // becomes a GenericError.
                        val error = if (e is ConnectException) NetworkError.connectionError(e) else NetworkError.GenericError(e)
                        NetworkResult.failure<AssignedOrderResponse>(error)
                    }
                } else {
                    NetworkResult.failure<AssignedOrderResponse>(NetworkError.noInternet())
                }

                result
            }.getOrNull()
        }
    }

    /**
     * Returns true only when the POST got a successful reply whose body parses to a non-null
     * AssignedOrderResponse. Every other outcome, including a null from runQuery, returns false.
     */
    suspend fun runAssignTransaction(inapp: List<PurchaseWrapper>, subs: List<PurchaseWrapper>): Boolean {
        val isAssigned = userStore.runQuery {
            val inappAlias = inapp.map { AssignOrder(skuAlias = it.skuAlias, token = it.purchaseTokenAlias) }
            val subsAlias = subs.map { AssignOrder(skuAlias = it.skuAlias, token = it.purchaseTokenAlias) }
            // The constructor takes the subscription list first and the in-app list second, so
            // these positional arguments must not be swapped.
            val assignRequest = AssignOrderRequest(subsAlias, inappAlias)
            val r = withIO {

                val request = ApiRequests.request("/account/orders")
                        .headers(headers(shouldAuthorize = true))
                        .post(ApiRequests.body(assignRequest))
                        .build()

                val result = if (ConnectivityChecker.isConnected()) {
                    val resp = try {
                        val response = NetworkClients.INSTANCE.client.newCall(request).execute()
                        val data = response.body?.string()

                        val isRefetched = response.networkResponse != null

                        // Here null means "fall back to the error parse", which does the same job
                        // as the early return in fetchAssignedOrders.
                        val parsed = if (response.isSuccessful && data != null) {
                            try {
                                val resp = MoshiHelper.moshi.adapter(AssignedOrderResponse::class.java).fromJson(data)
                                if (resp != null) {
                                    NetworkResult.success(resp, isRefetched)
                                } else {
                                    null
                                }
                            } catch (e: IOException) {
                                printException(e)
                                NetworkResult.failure<AssignedOrderResponse>(NetworkError.JsonError(e))
                            } catch (e: JsonDataException) {
                                printException(e)
                                NetworkResult.failure<AssignedOrderResponse>(NetworkError.JsonError(e))
                            }
                        } else {
                            null
                        }

                        // Used for a non-2xx code, a missing body or a body that parses to null.
                        // The result becomes an ApiError carrying response.code.
                        parsed ?: run {
                            try {
                                val json = data ?: "{}"
                                val error = MoshiHelper.moshi.adapter(UserError::class.java).fromJson(json)
                                NetworkResult.failure<AssignedOrderResponse>(NetworkError.ApiError(response.code, error))
                            } catch (e: IOException) {
                                printException(e)
                                NetworkResult.failure<AssignedOrderResponse>(NetworkError.JsonError(e))
                            }
                        }
                    } catch (e: IOException) {
                        printException(e)
                        val error = if (e is ConnectException) NetworkError.connectionError(e) else NetworkError.GenericError(e)
                        NetworkResult.failure<AssignedOrderResponse>(error)
                    }

                    resp
                } else {
                    NetworkResult.failure<AssignedOrderResponse>(NetworkError.noInternet())
                }

                // Failures are only logged here, and the same result is still returned to
                // getOrNull.
                result.forError {
                    error { "/account/orders error: ${it.message}" }
                }

                result
            }.getOrNull()

            // The analytics event is sent only after a successful assignment.
            if (r != null) {
                logEvent(AnalyticsEvents.assignOrders)
            }

            r != null
        }

        // runQuery can yield null, and that case counts as not assigned.
        return isAssigned ?: false
    }
}
