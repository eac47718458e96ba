// Stand-in for AndroidX recyclerview-selection, which the registry does not serve: the members the
// app calls, written from its callers. A small working replacement (keys kept in order, predicate,
// observers, long press starts a selection and taps toggle while one is active, saved state).
package androidx.recyclerview.selection;

import android.os.Bundle;
import java.util.ArrayList;

/** Saves a selection into a Bundle and reads it back. */
public abstract class StorageStrategy<K> {
    abstract Bundle asBundle(Selection<K> selection);

    abstract Selection<K> asSelection(Bundle state);

    public static StorageStrategy<String> createStringStorage() {
        return new StorageStrategy<String>() {
            @Override
            Bundle asBundle(Selection<String> selection) {
                Bundle bundle = new Bundle();
                bundle.putStringArrayList("keys", new ArrayList<>(selection.keys));
                return bundle;
            }

            @Override
            Selection<String> asSelection(Bundle state) {
                Selection<String> selection = new Selection<>();
                ArrayList<String> keys = state.getStringArrayList("keys");
                if (keys != null) selection.keys.addAll(keys);
                return selection;
            }
        };
    }

    public static StorageStrategy<Long> createLongStorage() {
        return new StorageStrategy<Long>() {
            @Override
            Bundle asBundle(Selection<Long> selection) {
                Bundle bundle = new Bundle();
                long[] keys = new long[selection.size()];
                int i = 0;
                for (Long key : selection) keys[i++] = key;
                bundle.putLongArray("keys", keys);
                return bundle;
            }

            @Override
            Selection<Long> asSelection(Bundle state) {
                Selection<Long> selection = new Selection<>();
                long[] keys = state.getLongArray("keys");
                if (keys != null) for (long key : keys) selection.keys.add(key);
                return selection;
            }
        };
    }
}
