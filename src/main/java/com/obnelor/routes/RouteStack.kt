/*
 * Keeps a last-in-first-out stack of RouterPath entries, optionally seeded with one initial route.
 * add can first call clear, which pops every entry and detaches each one. detachAll instead
 * unwinds to the root, removing the fragments from a caller's transaction and their saved state
 * from a bundle.
 */
package com.obnelor.routes

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import java.util.Stack

class RouteStack(route: RouterPath?) {

    private val stack: Stack<RouterPath> = Stack()

    init {
        if (route != null) {
            stack.push(route)
        }
    }

    private fun destroyEntry(entry: RouterPath) {
        entry.detach()
    }

    fun add(path: RouterPath, clearStack: Boolean = false) {
        if (clearStack) {
            clear()
        }

        stack.push(path)
    }

    fun clear() {
        while (!stack.isEmpty()) {
            val entry = stack.pop()
            destroyEntry(entry!!)
        }
    }

    // Pops every route above the root, removing its fragment and its saved state.
    fun detachAll(transaction: FragmentTransaction, fragmentStates: Bundle) {
        if (!isEmpty()) {
            // Stops once one entry remains, so the root route is kept; with size 4, three routes
            // are popped.
            while (size() != 1) {
                val path = stack.pop()
                val fragmentToRemove: Fragment? = path?.fragment

                if (fragmentToRemove != null) {
                    fragmentToRemove.exitTransition = null
                    transaction.remove(fragmentToRemove)
                }

                fragmentStates.remove(path!!.getFragmentClassName())
            }
        }
    }

    fun isEmpty(): Boolean = size() == 0

    /**
     * Returns the live stack rather than a copy, so callers' pushes and pops change this
     * RouteStack.
     */
    fun getPaths(): Stack<RouterPath> {
        return stack
    }

    fun pop(): RouterPath {
        return stack.pop()
    }

    fun size(): Int = stack.size

    fun top(): RouterPath {
        // Throws EmptyStackException when the stack is empty, as pop does.
        return stack.peek()
    }
}
