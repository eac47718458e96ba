/*
 * Reports network errors under a tag; an instance is itself a (NetworkError) -> Unit, so it can be
 * used directly as an error callback.
 */
package com.obnelor.reflog.core.networking

import com.obnelor.reflog.utils.e

class NetworkErrorLogger(val tag: String): (NetworkError) -> Unit {

    override fun invoke(error: NetworkError) {
        log(error)
    }

    fun log(error: NetworkError) {
        e(ErrorLogMessage(tag, error))
    }

    /**
     * The text is produced only when invoked, e.g. tag "Sync" and message "timeout" give "Sync
     * error: timeout".
     */
    class ErrorLogMessage(val tag: String, val error: NetworkError): () -> String {
        override fun invoke(): String {
            return "$tag error: ${error.message}"
        }
    }
}
