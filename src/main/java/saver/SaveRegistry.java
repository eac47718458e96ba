/*
 * Contract for saving and restoring state: values are registered under string keys, saved into a
 * map from key to list, and read back by key, and each registration returns a handle that can undo
 * it.
 */
package saver;

import java.util.List;
import java.util.Map;

import kotlin.jvm.functions.Function0;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface SaveRegistry {
   boolean canBeSaved(@NotNull Object value);

   @NotNull
   Map<String, List<Object>> saveState();

   @Nullable
   Object consumeValue(@NotNull String key);

   @NotNull
   SaveRegistry.Registration registerValue(@NotNull String key, @NotNull Function0 valueProvider);

   public interface Registration {
      void unregister();
   }
}
