/*
 * Defines the errors that network calls report as Throwables, each with a message and, for
 * connection, JSON and generic failures, the exception that caused it. The companion builds the
 * no-internet and connection errors from the same localized app string.
 */
package com.obnelor.reflog.core.networking

import com.obnelor.reflog.R
import com.obnelor.reflog.ReflogApp

sealed class NetworkError(message: String, cause: Throwable? = null): Throwable(message, cause) {
    class NoInternetError(message: String): NetworkError(message)
    class ConnectionError(message: String, error: Exception): NetworkError(message, error)
    /**
     * The message is the server-supplied msg, or empty when no UserError was parsed.
     */
    class ApiError(private val code: Int, val error: UserError?): NetworkError(error?.msg ?: "")
    class JsonError(error: Exception): NetworkError("json error", error)
    class GenericError(error: Exception): NetworkError("generic error", error)

    companion object {
        fun noInternet(): NoInternetError = NoInternetError(
            ReflogApp.getInstance().getString(R.string.error_not_connected_to_internet)
        )

        fun connectionError(error: Exception): ConnectionError = ConnectionError(
            ReflogApp.getInstance().getString(R.string.error_not_connected_to_internet),
            error
        )
    }
}
