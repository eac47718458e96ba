/*
 * Runs only the last runnable passed to debounce, once delayMillis passes with no newer call.
 */
package app.ui

import android.os.Handler

class Debouncer(private val delayMillis: Long) {
    private val handler = Handler()
    fun cancel() {
        handler.removeCallbacksAndMessages(null)
    }
    fun debounce(runnable: Runnable) {
        cancel()
        handler.postDelayed(runnable, delayMillis)
    }
}
