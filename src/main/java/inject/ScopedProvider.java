/*
 * Memoizes another Provider: the first get call runs the wrapped provider under double-checked
 * locking, caches its result in a volatile field, then drops the wrapped provider, so later calls
 * return the cached object with one volatile read and no locking.
 */
package inject;

/** A {@link Provider} wrapper which memoizes the return value of another {@link Provider}. */
public final class ScopedProvider implements Provider {
  /**
   * Private sentinel meaning nothing is cached yet, so a provider that returns null still has its
   * null cached and is not called again.
   */
  private static final Object UNINITIALIZED = new Object();

  private volatile Object instance = UNINITIALIZED;
  private volatile Provider provider;

  private ScopedProvider(Provider provider) {
    this.provider = provider;
  }

  /**
   * A null argument fails at once with NullPointerException from requireNonNull.
   */
  public static Provider of(Provider provider) {
    Preconditions.requireNonNull(provider);

    // Avoid ScopedProvider of ScopedProvider
    if (provider instanceof ScopedProvider) {
      return provider;
    }
    return new ScopedProvider(provider);
  }

  /**
   * Fails only when a reentrant get already stored a value during provider.get() and that value is
   * a different object; the identical object is accepted.
   */
  private static Object reuseOrCheck(Object prev, Object next) {
    if (prev == UNINITIALIZED) {
      return next;
    }
    if (prev != next) {
      throw new IllegalStateException(
          "Scoped provider was invoked recursively returning "
              + "different results: "
              + prev
              + " & "
              + next
              + ". This is likely due to a circular dependency.");
    }
    return next;
  }

  @Override
  public Object get() {
    Object result = instance;

    if (result == UNINITIALIZED) {
      synchronized (this) {
        // Re-read under the lock so only one thread ever runs the wrapped provider.
        result = instance;
        if (result == UNINITIALIZED) {
          Provider provider = this.provider;
          result = provider.get();

          instance = reuseOrCheck(instance, result);

          // The instance is cached now, so the provider is no longer needed.
          this.provider = null;
        }
      }
    }

    return result;
  }
}
