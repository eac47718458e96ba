/*
 * Builds closeable coroutine scopes: one that wraps an existing scope, and one with its own
 * SupervisorJob, so a failing child does not cancel its siblings. JOB_KEY is the key CloseableSet
 * uses to store a view-model scope.
 */
package app.viewmodel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlin.coroutines.EmptyCoroutineContext

internal const val JOB_KEY =
    "androidx.lifecycle.viewmodel.internal.ViewModelCoroutineScope.JOB_KEY"

fun CoroutineScope.toCloseableScope() = CloseableCoroutineScope(this)

/**
 * Tries the immediate main dispatcher first; if that throws NotImplementedError or IllegalStateException, the
 * scope falls back to an empty context, so the caller always gets a scope.
 */
fun createMainCloseableScope(): CloseableCoroutineScope {
    return try {
        CloseableCoroutineScope(Dispatchers.Main.immediate + SupervisorJob())
    } catch (e: NotImplementedError) {
        CloseableCoroutineScope(EmptyCoroutineContext + SupervisorJob())
    } catch (e: IllegalStateException) {
        CloseableCoroutineScope(EmptyCoroutineContext + SupervisorJob())
    }
}
