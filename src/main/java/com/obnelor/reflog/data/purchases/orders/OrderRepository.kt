/*
 * Reads and updates, through the server's /account/orders endpoint, the store purchases tied to
 * the user's account. fetchOrders sends a GET with a refetch flag, and assignOrdersInTransaction
 * POSTs sku and token pairs. Each runs inside userStore.fetchData, does its blocking network work
 * in withIO, and maps every outcome to a NetworkResult. That result is then collapsed to a
 * nullable response or a Boolean. filterUnassigned compares a response of the kind fetchOrders
 * returns with local purchase lists and keeps the purchases whose tokens it lacks, which is the
 * input assignOrdersInTransaction takes.
 */
package com.obnelor.reflog.data.purchases.orders

import analytics.Analytics
import analytics.AnalyticsEvents
import billing.PurchaseItem
import com.obnelor.reflog.core.moshi.MoshiHelper
import com.obnelor.reflog.core.networking.ApiRequests
import com.obnelor.reflog.core.networking.AppUrlProvider
import com.obnelor.reflog.core.networking.ConnectivityChecker
import com.obnelor.reflog.core.networking.NetworkClients
import com.obnelor.reflog.core.networking.NetworkError
import com.obnelor.reflog.core.networking.NetworkResult
import com.obnelor.reflog.core.networking.UserError
import com.obnelor.reflog.core.networking.forError
import com.obnelor.reflog.core.networking.getOrNull
import com.obnelor.reflog.core.networking.headers
import com.obnelor.reflog.core.networking.model.orders.AssignOrder
import com.obnelor.reflog.core.networking.model.orders.AssignOrderRequest
import com.obnelor.reflog.core.networking.model.orders.AssignedOrderResponse
import com.obnelor.reflog.utils.e
import com.obnelor.reflog.utils.printException
import com.obnelor.reflog.utils.withIO
import com.squareup.moshi.JsonDataException
import okhttp3.Request
import app.prefs.PreferenceStore
import java.io.IOException
import java.net.ConnectException

/**
 * userStore is used only as the fetchData wrapper around both network calls.
 */
class OrderRepository(private val userStore: PreferenceStore) {

    /**
     * Returns the parsed response, or null for no connectivity, HTTP errors, unparsable JSON or
     * I/O failures; exceptions are printed but the caller cannot tell these cases apart.
     */
    suspend fun fetchOrders(refetch: Boolean): AssignedOrderResponse? {
        val args = arrayOf("refetch" to (if (refetch) "1" else "0"))

        return userStore.fetchData {
            val result: NetworkResult<AssignedOrderResponse> = withIO {
                // Base url + path + query string ("?k=v&k=v")
                val builder = StringBuilder(AppUrlProvider.getInstance().getBaseUrl())
                builder.append("/account/orders")
                // The first pair gets "?" and later ones "&", so refetch=true yields base +
                // "/account/orders?refetch=1".
                var separator = "?"
                for ((key, value) in args) {
                    builder.append("$separator$key=$value")
                    separator = "&"
                }
                val url = builder.toString()

                val request = Request.Builder()
                    .url(url)
                    .get()
                    .headers(headers(true))
                    .build()

                // Connectivity is checked before any call is made, so offline requests fail fast
                // with noInternet.
                if (!ConnectivityChecker.isConnected()) {
                    return@withIO NetworkResult.failure(NetworkError.noInternet())
                }

                val client = NetworkClients.INSTANCE.client
                try {
                    // execute blocks the thread, which is why the whole block runs in withIO.
                    val response = client.newCall(request).execute()
                    // The body is read once into a string here, so both the success parse and the
                    // error parse below reuse this value.
                    val body = response.body?.string()
                    // True when OkHttp answered from its cache; passed through in the success
                    // result.
                    val fromCache = response.cacheResponse != null
                    if (response.isSuccessful && body != null) {
                        try {
                            val parsed = MoshiHelper.moshi.adapter(AssignedOrderResponse::class.java).fromJson(body)
                            // If the adapter yields null, control falls through to the error
                            // parse. For example, a 200 response whose body is null becomes
                            // ApiError(200, ...).
                            if (parsed != null) {
                                return@withIO NetworkResult.success(parsed, fromCache)
                            }
                        } catch (e: IOException) {
                            printException(e)
                            return@withIO NetworkResult.failure(NetworkError.JsonError(e))
                        } catch (e: JsonDataException) {
                            printException(e)
                            return@withIO NetworkResult.failure(NetworkError.JsonError(e))
                        }
                    }

                    // Unsuccessful or empty response: try to read the server's error payload
                    try {
                        // A missing body is replaced by "{}", so an unsuccessful response without
                        // a body still yields an ApiError carrying the HTTP status code.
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
                    // Refused or failed connections map to connectionError; every other I/O
                    // failure from the call or the body read maps to GenericError.
                    val error = if (e is ConnectException) NetworkError.connectionError(e) else NetworkError.GenericError(e)
                    NetworkResult.failure(error)
                }
            }
            result.getOrNull()
        }
    }

    /**
     * Matches purchases only by token. In-app items are checked only against
     * assignedOrders.purchases and subscriptions only against assignedOrders.subs. The output
     * lists all unmatched in-app items first, then unmatched subscriptions, each in input order.
     * Duplicate items in the input lists are kept, and empty response lists return every input
     * item.
     */
    fun filterUnassigned(
        assignedOrders: AssignedOrderResponse,
        inAppPurchases: List<PurchaseItem>,
        subscriptionPurchases: List<PurchaseItem>
    ): List<PurchaseItem> {

        val iapPurchases = assignedOrders.purchases.map { it.token to it }.toMap()
        val subscriptions = assignedOrders.subs.map { it.token to it }.toMap()

        val unassignedPurchases = mutableListOf<PurchaseItem>()

        inAppPurchases.forEach {
            if (!iapPurchases.containsKey(it.purchaseToken)) {
                unassignedPurchases.add(it)
            }
        }

        subscriptionPurchases.forEach {
            if (!subscriptions.containsKey(it.purchaseToken)) {
                unassignedPurchases.add(it)
            }
        }

        return unassignedPurchases
    }

    /**
     * Returns true only when the POST succeeds and parses; any failure, or a null from fetchData,
     * gives false.
     */
    suspend fun assignOrdersInTransaction(
        inAppPurchases: List<PurchaseItem>,
        subscriptions: List<PurchaseItem>
    ): Boolean {

        return userStore.fetchData {
            val iapOrders = inAppPurchases.map {
                AssignOrder(it.sku, it.purchaseToken)
            }

            val subOrders = subscriptions.map {
                AssignOrder(it.sku, it.purchaseToken)
            }

            // The constructor takes subscription orders first, then in-app orders.
            val payload = AssignOrderRequest(subOrders, iapOrders)
            val result: NetworkResult<AssignedOrderResponse> = withIO {
                val request = ApiRequests.requestBuilder("/account/orders")
                    .headers(headers(true))
                    .post(ApiRequests.toRequestBody(payload))
                    .build()

                // The labeled run lets early returns leave only this block, so the forError
                // logging below sees every failure path.
                val networkResult: NetworkResult<AssignedOrderResponse> = run request@{
                    if (!ConnectivityChecker.isConnected()) {
                        return@request NetworkResult.failure(NetworkError.noInternet())
                    }

                    val client = NetworkClients.INSTANCE.client
                    try {
                        val response = client.newCall(request).execute()
                        val body = response.body?.string()
                        val fromCache = response.cacheResponse != null
                        if (response.isSuccessful && body != null) {
                            try {
                                val parsed = MoshiHelper.moshi.adapter(AssignedOrderResponse::class.java).fromJson(body)
                                if (parsed != null) {
                                    return@request NetworkResult.success(parsed, fromCache)
                                }
                            } catch (e: IOException) {
                                printException(e)
                                return@request NetworkResult.failure(NetworkError.JsonError(e))
                            } catch (e: JsonDataException) {
                                printException(e)
                                return@request NetworkResult.failure(NetworkError.JsonError(e))
                            }
                        }

                        // Unsuccessful or empty response: try to read the server's error payload
                        try {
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
                        val error = if (e is ConnectException) NetworkError.connectionError(e) else NetworkError.GenericError(e)
                        NetworkResult.failure(error)
                    }
                }

                // Logs the failure and leaves the result unchanged; successes pass through without
                // logging.
                networkResult.forError { error ->
                    e { "/account/orders error: ${error.message}" }
                }
                networkResult
            }
            val assignedOrders = result.getOrNull()
            if (assignedOrders != null) {
                // The analytics event is recorded only for a successful assignment.
                Analytics.log(AnalyticsEvents.assignOrders)
            }
            assignedOrders != null
        } ?: false

    }

}
