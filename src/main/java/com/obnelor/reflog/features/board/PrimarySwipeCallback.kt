/*
 * A function object that passes an int and two strings, unchanged and in order, to the fragment's
 * onSwiped.
 */
package com.obnelor.reflog.features.board

internal class PrimarySwipeCallback(private val receiver: BoardScreenFragment) : (Int, String, String) -> Unit {
    operator override fun invoke(
        p1: Int,
        p2: String,
        p3: String
    ) {
        receiver.onSwiped(p1, p2, p3)
    }
}
