/*
 * Extension helpers let callers run handlers on a NetworkResult and read its value or error
 * without casts, and headers builds the headers shared by API requests. forSuccess,
 * forSuccessWithCached and forError return the same result, so calls chain, e.g. result.forSuccess
 * { ... }.forError { ... }.
 */
package com.obnelor.reflog.core.networking

import com.obnelor.reflog.ReflogApp
import com.obnelor.reflog.utils.getLocale
import okhttp3.Headers
import session.SessionManager

fun <T> NetworkResult<T>.forSuccess(block: Function1<T, Unit>): NetworkResult<T> {
    // A success whose value is null does not invoke block.
    if (this.isSuccess() && getValue() != null) {
        block.invoke(this.getValue() as T)
    }

    return this
}

fun <T> NetworkResult<T>.forSuccessWithCached(block: Function2<T, Boolean, Unit>): NetworkResult<T> {
    if (this.isSuccess() && getValue() != null) {
        block.invoke(this.getValue() as T, isCached())
    }

    return this
}

/**
 * block may be null, and the result is returned unchanged either way.
 */
fun <T> NetworkResult<T>.forError(block: Function1<NetworkError, Unit>?): NetworkResult<T> {
    if (!this.isSuccess()) {
        block?.invoke(getError())
    }

    return this
}

fun <T> NetworkResult<T>.getOrNull(): T? {
    return if (this.isSuccess()) {
        this.getValue()
    } else {
        null
    }
}

fun <T> NetworkResult<T>.getErrorOrNull(): NetworkError? {
    return if (this.isSuccess()) {
        null
    } else {
        this.getError()
    }
}

/**
 * Gives text to show the user: the server message for API errors, the localized no-internet text
 * for connection problems, and null for JSON and generic errors.
 */
fun NetworkError.getUserError(): String? {
    return if (this is NetworkError.ApiError) {
        this.error?.msg
    } else if (this is NetworkError.NoInternetError) {
        this.message
    } else if (this is NetworkError.ConnectionError) {
        this.message
    } else {
        null
    }
}

fun headers(auth: Boolean): Headers {
    val account = SessionManager.getInstance()
    val builder = Headers.Builder()
        .add("Device", account.deviceId())
        .add("Accepted-Language", ReflogApp.getInstance().getLocale().toString())
        .add("App-Type", "Taskito Android")
        .add("App-Version", "26.11.2")
        .add("Package-Name", ReflogApp.getInstance().packageName)
        .add("Package-Version", ReflogApp.getInstance().versionName)

    // Authorization is added only when auth is requested and an access token is stored; otherwise
    // the request goes without it.
    if (auth) {
        val token = account.getString("access_token")
        if (token != null) {
            builder.add("Authorization", "Bearer $token")
        }
    }

    return builder.build()
}
