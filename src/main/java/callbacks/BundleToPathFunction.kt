package callbacks

/**
 * A subscriber that receives each value a ReplayEmitter publishes.
 */
fun interface BundleToPathFunction<T> : (T) -> Unit
