/*
 * Passes an int and two strings, in order, to the fragment's onSwiped, just as the primary
 * callback does.
 */
package com.obnelor.reflog.features.board

internal class SecondarySwipeCallback(private val receiver: BoardScreenFragment) : (Int, String, String) -> Unit {
    operator override fun invoke(
        p1: Int,
        p2: String,
        p3: String
    ) {
        receiver.onSwiped(p1, p2, p3)
    }
}
