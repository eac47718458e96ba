package com.obnelor.reflog.core.db

import java.util.concurrent.Executors

/** Runs [block] on a thread of its own: Room refuses database work on the main thread, which is the test's thread. */
fun <T> offMain(block: () -> T): T {
    val executor = Executors.newSingleThreadExecutor()
    try {
        return executor.submit(block).get()
    } finally {
        executor.shutdown()
    }
}
