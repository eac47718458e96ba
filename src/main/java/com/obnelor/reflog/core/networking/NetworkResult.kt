/*
 * Wraps the outcome of a network call in one field that holds either the success payload or a
 * private Failure carrying a NetworkError. isFailure tells the two apart by type. Results are
 * built only through the companion factories, and a failure is never marked cached.
 */
package com.obnelor.reflog.core.networking

class NetworkResult<T> private constructor(private val value: Any?, private val cached: Boolean) {

    companion object {

        fun <T> success(value: T, isCached: Boolean): NetworkResult<T> {
            return NetworkResult(value, isCached)
        }

        fun <T> failure(exception: NetworkError): NetworkResult<T> {
            return NetworkResult(
                Failure(
                    exception = exception
                ),
                false
            )
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun getValue(): T? = value as T?
    fun getError(): NetworkError = (value as Failure).exception
    fun isFailure(): Boolean = value is Failure
    fun isSuccess(): Boolean = !isFailure()

    fun isCached(): Boolean {
        return this.cached
    }
    override fun toString(): String {
        return if (isFailure())
            "Request failed: ${getError()}"
        else "Request was successful: ${getValue()}"
    }

    private class Failure(val exception: NetworkError)
}
