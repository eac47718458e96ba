package app.input

import android.view.KeyEvent

/**
 * Inline value class, so most uses pass the bare KeyEvent without a separate wrapper allocation.
 */
@JvmInline
value class KeyEventWrapper(val nativeKeyEvent: KeyEvent) {
    // Keeps the "KeyEvent(...)" form regardless of the wrapper's class name
    override fun toString(): String {
        return "KeyEvent(nativeKeyEvent=$nativeKeyEvent)"
    }
}
