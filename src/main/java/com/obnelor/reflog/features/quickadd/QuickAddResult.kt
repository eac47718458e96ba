/*
 * Outcome of a quick-add submission: a saved item with an optional destination, or an error
 * message.
 */
package com.obnelor.reflog.features.quickadd

sealed class QuickAddResult {
    data class Submitted(val mismatch: QuickAddSource?) : QuickAddResult()
    data class Error(val message: String) : QuickAddResult()
}
