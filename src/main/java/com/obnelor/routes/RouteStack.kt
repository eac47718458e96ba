package com.obnelor.routes

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import java.util.Stack

class RouteStack(route: TransitionRoute?) {

    private val stack: Stack<Router> = Stack()

    init {
        if (route != null) {
            stack.push(route)
        }
    }

    private fun destroyEntry(entry: Router) {
        entry.destroy()
    }

    fun push(path: Router, clearStack: Boolean = false) {
        if (clearStack) {
            // Existing entries are destroyed before the new one is pushed, so the stack then holds
            // only path.
            popAll()
        }

        stack.push(path)
    }

    fun popAll() {
        while (!stack.isEmpty()) {
            val entry = stack.pop()
            destroyEntry(entry!!)
        }
    }

    // Pops every route above the root, removing its fragment and its saved state.
    fun popToRoot(transaction: FragmentTransaction, fragmentStates: Bundle) {
        // The emptiness check is needed because on an empty stack size never reaches 1, so the
        // loop would pop until java.util.Stack throws EmptyStackException.
        if (!isEmpty) {
            while (size != 1) {
                val path = stack.pop()
                val fragmentToRemove: Fragment? = path?.fragment

                if (fragmentToRemove != null) {
                    fragmentToRemove.X1(null)
                    transaction.o(fragmentToRemove)
                }

                fragmentStates.remove(path!!.id)
            }
        }
    }

    val isEmpty: Boolean
        get() = size == 0

    fun getStack(): Stack<Router> {
        return stack
    }

    /**
     * Throws EmptyStackException on an empty stack.
     */
    fun pop(): Router? {
        return stack.pop()
    }

    val size: Int
        get() = stack.size

    fun peek(): Router {
        return stack.peek()
    }
}
