/*
 * Supplies one shared Closeable whose close does nothing, whatever arguments the factory receives.
 */
package app.util;

import java.io.Closeable;

public final class NoopCloseable implements Closeable {
   private static final NoopCloseable EMPTY = new NoopCloseable(false, null);

   /**
    * Arguments are ignored.
    */
   private NoopCloseable(boolean enabled, Handle handle) {
   }

   // Always hands out the shared instance, whose close does nothing.
   public static NoopCloseable of(boolean enabled, Tag tag) {
      return EMPTY;
   }

   @Override
   public final void close() {
   }
}
