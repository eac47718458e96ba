/*
 * Wrappers that launch work in GlobalScope on the main thread, or switch the current coroutine to
 * the IO or main dispatcher and return the block's result.
 */
package com.obnelor.reflog.utils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

fun onMain(block: suspend CoroutineScope.() -> Unit) {
    GlobalScope.launch(Dispatchers.Main) {
        block()
    }
}

/**
 * The returned Job lets callers cancel before the delay ends, which skips block; delay suspends
 * rather than blocking the main thread.
 */
fun withDelay(time: Int, block: suspend () -> Unit): Job {
    return GlobalScope.launch {
        withContext(Dispatchers.Main) {
            delay(time.toLong())
            block()
        }
    }
}

suspend inline fun <T> withIO(noinline block: suspend CoroutineScope.() -> T): T {
    return withContext(Dispatchers.IO, block)
}

suspend inline fun <T> withMain(noinline block: suspend CoroutineScope.() -> T): T {
    return withContext(Dispatchers.Main, block)
}
