package callbacks

/**
 * A callback that takes nothing, such as the unsubscribe handle a ReplayEmitter returns.
 */
fun interface NoArgAction : () -> Unit
