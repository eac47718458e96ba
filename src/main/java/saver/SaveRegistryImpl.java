/*
 * Keeps previously restored values per key and live value providers per key, both as
 * insertion-ordered maps of lists. consumeValue hands out restored values first-in first-out for
 * each key, and registerValue appends providers. saveState merges the unconsumed restored values
 * with freshly invoked providers and checks each value against the canBeSaved function given at
 * construction. The Registration returned by registerValue edits the same registered map through
 * getRegistrations.
 */
package saver;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class SaveRegistryImpl implements SaveRegistry {
   @NotNull
   private final Function1 valueChecker;
   @NotNull
   private final Map restored;
   @NotNull
   private final Map registered;

   public SaveRegistryImpl(@Nullable Map<String, ? extends List<? extends Object>> restoredState, @NotNull Function1 canBeSaved) {
      super();
      this.valueChecker = canBeSaved;
      Map map;
      // A null restoredState leaves restored as a new empty map; otherwise restored is a mutable
      // copy, so consuming values never touches the caller's map.
      if (restoredState != null) {
         Map copy = MapsKt.toMutableMap(restoredState);
         if (copy != null) {
            map = copy;
            this.restored = map;
            this.registered = new LinkedHashMap();
            return;
         }
      }

      map = new LinkedHashMap();
      this.restored = map;
      this.registered = new LinkedHashMap();
   }

   @NotNull
   public static final Map getRegistrations(SaveRegistryImpl registry) {
      return registry.registered;
   }

   @Override
   public boolean canBeSaved(@NotNull Object value) {
      return ((Boolean)this.valueChecker.invoke(value)).booleanValue();
   }

   @Override
   @NotNull
   public Map<String, List<Object>> saveState() {
      // Starts from the unconsumed restored values, so a key that nobody consumed survives another
      // save round.
      Map result = MapsKt.toMutableMap(this.restored);
      Iterator iterator = this.registered.entrySet().iterator();

      while(iterator.hasNext()) {
         Entry entry = (Entry)iterator.next();
         String key = (String)entry.getKey();
         List providers = (List)entry.getValue();
         // A single provider returning null writes nothing for its key and leaves any restored
         // entry in place; several providers keep their nulls so positions line up, so outputs 1
         // and null save as [1, null].
         if (providers.size() == 1) {
            Object value = ((Function0)providers.get(0)).invoke();
            if (value != null) {
               if (!this.canBeSaved(value)) {
                  String message = s0.b_2.b(value);
                  throw new IllegalStateException(message.toString());
               }

               result.put(key, CollectionsKt.listOf(value));
            }
         } else {
            ArrayList toSave = new ArrayList(providers.size());
            int size = providers.size();

            for(int i = 0; i < size; ++i) {
               Object value = ((Function0)providers.get(i)).invoke();
               // A null value skips the check; any other value must pass canBeSaved, or saving
               // aborts with IllegalStateException.
               if (value != null && !this.canBeSaved(value)) {
                  String message = s0.b_2.b(value);
                  throw new IllegalStateException(message.toString());
               }

               toSave.add(value);
            }

            result.put(key, toSave);
         }
      }

      return result;
   }

   @Override
   @Nullable
   public Object consumeValue(@NotNull String key) {
      List valuesList = (List)this.restored.remove(key);
      if (valuesList == null) {
         return null;
      } else {
         // An empty list is consumed and gives null, just like an absent key.
         if (valuesList.isEmpty()) {
            return null;
         }

         // The remaining values are put back, so [x, y, z] returns x now and leaves [y, z] for the
         // next call with the same key.
         if (valuesList.size() > 1) {
            Map restoredMap = this.restored;
            int from = 1;
            int to = valuesList.size();
            List rest = valuesList.subList(from, to);
            restoredMap.put(key, rest);
         }

         return valuesList.get(0);
      }
   }

   @Override
   @NotNull
   public SaveRegistry.Registration registerValue(@NotNull final String key, @NotNull final Function0 valueProvider) {
      // When s0.i_2.b(key) holds, registration fails with IllegalArgumentException instead.
      if (!s0.i_2.b(key)) {
         List providers = (List)this.registered.get(key);
         Object list;
         if (providers == null) {
            list = new ArrayList();
            this.registered.put(key, list);
         } else {
            list = providers;
         }

         providers = (List)list;
         // Several providers may share a key, and saveState writes them in the order they were
         // registered.
         providers.add(valueProvider);
         return new SaveRegistry.Registration() {
            @Override
            public void unregister() {
               // The key is removed first and put back only if providers remain, so a key with no
               // providers drops out; in a LinkedHashMap the re-put key also moves to the end of
               // iteration order.
               List providers = (List)SaveRegistryImpl.getRegistrations(SaveRegistryImpl.this).remove(key);
               if (providers != null) {
                  providers.remove(valueProvider);
               }

               if (providers != null && !providers.isEmpty()) {
                  SaveRegistryImpl.getRegistrations(SaveRegistryImpl.this).put(key, providers);
               }

            }
         };
      } else {
         throw new IllegalArgumentException("Registered key is empty or blank");
      }
   }
}
