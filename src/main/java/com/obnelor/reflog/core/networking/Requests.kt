package com.obnelor.reflog.core.networking

import com.obnelor.reflog.ReflogApp
import com.obnelor.reflog.utils.getLocale
import kk.t_2
import session.SessionManager

/**
 * The block is skipped for a null success value as well as for failures; the cast is unchecked, so
 * a wrong T fails where the block uses the value.
 */
fun <T> NetworkResult.forSuccess(block: Function1<T, Unit>): NetworkResult {
    if (this.isSuccess() && getValue() != null) {
        @Suppress("UNCHECKED_CAST")
        block.invoke(this.getValue() as T)
    }

    return this
}

fun <T> NetworkResult.forSuccessWithCached(block: Function2<T, Boolean, Unit>): NetworkResult {
    if (this.isSuccess() && getValue() != null) {
        @Suppress("UNCHECKED_CAST")
        block.invoke(this.getValue() as T, isCached())
    }

    return this
}

fun <T> NetworkResult.forError(block: Function1<NetworkError, Unit>?): NetworkResult {
    if (!this.isSuccess()) {
        block?.invoke(getError())
    }

    return this
}

/**
 * Returns null both for failures and for a null success value.
 */
fun <T> NetworkResult.getOrNull(): T? {
    return if (this.isSuccess()) {
        @Suppress("UNCHECKED_CAST")
        this.getValue() as T
    } else {
        null
    }
}

fun <T> NetworkResult.getErrorOrNull(): NetworkError? {
    return if (this.isSuccess()) {
        null
    } else {
        this.getError()
    }
}

/**
 * Only these three kinds carry user-facing text; JSON and generic errors give null.
 */
fun NetworkError.getUserError(): String? {
    return if (this is NetworkError.ApiError) {
        this.error?.message
    } else if (this is NetworkError.NoInternetError) {
        this.message
    } else if (this is NetworkError.ConnectionError) {
        this.message
    } else {
        null
    }
}

fun headers(auth: Boolean): t_2 {
    val account = SessionManager.getInstance()
    val builder = t_2.a_2()
        .b("Device", account.deviceId())
        .b("Accepted-Language", ReflogApp.instance.getLocale().toString())
        .b("App-Type", "Taskito Android")
        .b("App-Version", "26.11.2")
        .b("Package-Name", ReflogApp.instance.packageName)
        .b("Package-Version", ReflogApp.instance.packageVersion())

    // Without a stored access token the header is left out, even when auth is requested.
    if (auth) {
        val token = account.getString("access_token")
        if (token != null) {
            builder.b("Authorization", "Bearer $token")
        }
    }

    return builder.i()
}
