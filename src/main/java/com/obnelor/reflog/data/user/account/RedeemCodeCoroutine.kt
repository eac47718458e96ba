/*
 * Posts a body to a redeem path and turns the outcome into a NetworkResult of RedeemCodeResponse.
 * The request is built first. A run block then returns early for no connectivity, for a parsed
 * success, or for each kind of failure. Every result then passes through one logging step that
 * reports failures with the path. A successful response with a parsable body becomes a success,
 * flagged as cached when it came from the HTTP cache; anything else is parsed as a UserError and
 * carries the HTTP status code.
 */
package com.obnelor.reflog.data.user.account

import com.obnelor.reflog.core.moshi.MoshiHelper
import com.obnelor.reflog.core.networking.ApiRequests
import com.obnelor.reflog.core.networking.ConnectivityChecker
import com.obnelor.reflog.core.networking.NetworkClients
import com.obnelor.reflog.core.networking.NetworkError
import com.obnelor.reflog.core.networking.NetworkResult
import com.obnelor.reflog.core.networking.UserError
import com.obnelor.reflog.core.networking.forError
import com.obnelor.reflog.core.networking.headers
import com.obnelor.reflog.core.networking.model.user.RedeemCodeResponse
import com.obnelor.reflog.utils.e
import com.obnelor.reflog.utils.printException
import com.squareup.moshi.JsonDataException
import java.io.IOException
import java.net.ConnectException

/**
 * IOException and JsonDataException are mapped to failures here, on the success and the error path.
 */
suspend fun redeemCode(redeemPath: String, body: Any?, withHeaders: Boolean): NetworkResult<RedeemCodeResponse> {
    val request = ApiRequests.requestBuilder(redeemPath)
            .headers(headers(withHeaders))
            .post(ApiRequests.toRequestBody(body))
            .build()

    // run supplies the label that lets each branch return@run its result while the failure logging
    // below still runs for all of them.
    val result = run {
        if (!ConnectivityChecker.isConnected()) {
            return@run NetworkResult.failure<RedeemCodeResponse>(NetworkError.noInternet())
        }

        try {
            return@run NetworkClients.INSTANCE.client.newCall(request)
                    .execute()
                    .let { response ->
                        val cached = response.cacheResponse != null
                        // A response body can be read only once, so it is kept as a string for
                        // both the success parse and the error parse below; reading it can also
                        // throw an IOException, which the outer catch handles.
                        val body = response.body?.string()

                        if (response.isSuccessful && body != null) {
                            try {
                                val responseValue= MoshiHelper.moshi.adapter(RedeemCodeResponse::class.java).fromJson(body)
                                // A null from fromJson, as for a body of just "null", falls
                                // through to the error-body parse instead of giving a success.
                                if (responseValue != null) {
                                    return@run NetworkResult.success<RedeemCodeResponse>(responseValue, cached)
                                }

                            } catch (exception: IOException) {
                                printException(exception)
                                return@run NetworkResult.failure<RedeemCodeResponse>(NetworkError.JsonError(exception))
                            } catch (exception: JsonDataException) {
                                printException(exception)
                                return@run NetworkResult.failure<RedeemCodeResponse>(NetworkError.JsonError(exception))
                            }
                        }

                        // Unsuccessful or unparsable response: read the server's error body instead
                        try {
                            // With no body, "{}" is parsed so that an ApiError with the status
                            // code is still produced; a successful response that yielded no value
                            // also ends up here.
                            val userError = MoshiHelper.moshi.adapter(UserError::class.java).fromJson(body ?: "{}")
                            NetworkResult.failure<RedeemCodeResponse>(NetworkError.ApiError(response.code, userError))
                        } catch (exception: IOException) {
                            printException(exception)
                            NetworkResult.failure<RedeemCodeResponse>(NetworkError.JsonError(exception))
                        } catch (exception: JsonDataException) {
                            printException(exception)
                            NetworkResult.failure<RedeemCodeResponse>(NetworkError.JsonError(exception))
                        }
                    }
        } catch (e: IOException) {
            printException(e)
            val error = when (e) {
                is ConnectException -> NetworkError.connectionError(e)
                else -> NetworkError.GenericError(e)
            }

            return@run NetworkResult.failure<RedeemCodeResponse>(error)
        }
    }

    // Only failures are logged; a success passes through unchanged.
    result.forError { error ->
        e { "$redeemPath error: ${error.message}" }
    }

    return result
}
