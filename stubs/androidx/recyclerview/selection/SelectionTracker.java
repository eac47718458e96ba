// Stand-in for AndroidX recyclerview-selection, which the registry does not serve: the members the
// app calls, written from its callers. A small working replacement (keys kept in order, predicate,
// observers, long press starts a selection and taps toggle while one is active, saved state).
package androidx.recyclerview.selection;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import androidx.recyclerview.widget.RecyclerView;
import java.util.ArrayList;
import java.util.List;

/** Holds the selection of a RecyclerView and tells observers and the adapter of each change. */
public abstract class SelectionTracker<K> {
    public abstract void addObserver(SelectionObserver<K> observer);

    public abstract boolean hasSelection();

    public abstract Selection<K> getSelection();

    public abstract boolean clearSelection();

    public abstract boolean select(K key);

    public abstract boolean deselect(K key);

    public abstract boolean isSelected(K key);

    public abstract void onSaveInstanceState(Bundle state);

    public abstract void onRestoreInstanceState(Bundle state);

    /** Callbacks for selection changes. */
    public abstract static class SelectionObserver<K> {
        public void onItemStateChanged(K key, boolean selected) {
        }

        public void onSelectionRefresh() {
        }

        public void onSelectionChanged() {
        }

        public void onSelectionRestored() {
        }
    }

    /** Decides which keys and positions may change state. */
    public abstract static class SelectionPredicate<K> {
        public abstract boolean canSetStateForKey(K key, boolean nextState);

        public abstract boolean canSetStateAtPosition(int position, boolean nextState);

        public abstract boolean canSelectMultiple();
    }

    /** Builds a tracker and attaches its touch handling to the RecyclerView. */
    public static final class Builder<K> {
        private final String selectionId;
        private final RecyclerView recyclerView;
        private final ItemKeyProvider<K> keyProvider;
        private final ItemDetailsLookup<K> detailsLookup;
        private final StorageStrategy<K> storage;
        private SelectionPredicate<K> predicate = new SelectionPredicate<K>() {
            @Override
            public boolean canSetStateForKey(K key, boolean nextState) {
                return true;
            }

            @Override
            public boolean canSetStateAtPosition(int position, boolean nextState) {
                return true;
            }

            @Override
            public boolean canSelectMultiple() {
                return true;
            }
        };

        /**
         * Takes the arguments without checks, unlike the library's Builder, which rejects a null
         * or blank selection id and null collaborators.
         */
        public Builder(String selectionId, RecyclerView recyclerView, ItemKeyProvider<K> keyProvider,
                       ItemDetailsLookup<K> detailsLookup, StorageStrategy<K> storage) {
            this.selectionId = selectionId;
            this.recyclerView = recyclerView;
            this.keyProvider = keyProvider;
            this.detailsLookup = detailsLookup;
            this.storage = storage;
        }

        public Builder<K> withSelectionPredicate(SelectionPredicate<K> predicate) {
            this.predicate = predicate;
            return this;
        }

        public SelectionTracker<K> build() {
            DefaultTracker<K> tracker = new DefaultTracker<>(selectionId, recyclerView, keyProvider, predicate, storage);
            // Only long press and single tap are handled, and inSelectionHotspot is never asked.
            // So a tap can't start a selection here, unlike the library, where a tap in an item's
            // selection hotspot selects it.
            GestureDetector gestures = new GestureDetector(recyclerView.getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public void onLongPress(MotionEvent e) {
                    K key = keyAt(e);
                    if (key != null) tracker.select(key);
                }

                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    K key = keyAt(e);
                    if (key == null || !tracker.hasSelection()) return false;
                    return tracker.isSelected(key) ? tracker.deselect(key) : tracker.select(key);
                }
            });
            recyclerView.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
                @Override
                public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                    gestures.onTouchEvent(e);
                    return false;
                }
            });
            return tracker;
        }

        private K keyAt(MotionEvent e) {
            ItemDetailsLookup.ItemDetails<K> details = detailsLookup.getItemDetails(e);
            return details == null ? null : details.getSelectionKey();
        }
    }

    private static final class DefaultTracker<K> extends SelectionTracker<K> {
        private final String stateKey;
        private final RecyclerView recyclerView;
        private final ItemKeyProvider<K> keyProvider;
        private final SelectionPredicate<K> predicate;
        private final StorageStrategy<K> storage;
        private final Selection<K> selection = new Selection<>();
        private final List<SelectionObserver<K>> observers = new ArrayList<>();

        DefaultTracker(String selectionId, RecyclerView recyclerView, ItemKeyProvider<K> keyProvider,
                       SelectionPredicate<K> predicate, StorageStrategy<K> storage) {
            this.stateKey = "androidx.recyclerview.selection:" + selectionId;
            this.recyclerView = recyclerView;
            this.keyProvider = keyProvider;
            this.predicate = predicate;
            this.storage = storage;
        }

        @Override
        public void addObserver(SelectionObserver<K> observer) {
            observers.add(observer);
        }

        @Override
        public boolean hasSelection() {
            return !selection.isEmpty();
        }

        @Override
        public Selection<K> getSelection() {
            return selection;
        }

        @Override
        public boolean clearSelection() {
            if (selection.isEmpty()) return false;
            for (K key : new ArrayList<>(selection.keys)) setState(key, false);
            notifyChanged();
            return true;
        }

        @Override
        public boolean select(K key) {
            if (selection.contains(key) || !predicate.canSetStateForKey(key, true)) return false;
            if (!predicate.canSelectMultiple()) {
                for (K other : new ArrayList<>(selection.keys)) setState(other, false);
            }
            setState(key, true);
            notifyChanged();
            return true;
        }

        @Override
        public boolean deselect(K key) {
            if (!selection.contains(key) || !predicate.canSetStateForKey(key, false)) return false;
            setState(key, false);
            notifyChanged();
            return true;
        }

        @Override
        public boolean isSelected(K key) {
            return selection.contains(key);
        }

        @Override
        public void onSaveInstanceState(Bundle state) {
            if (!selection.isEmpty()) state.putBundle(stateKey, storage.asBundle(selection));
        }

        @Override
        public void onRestoreInstanceState(Bundle state) {
            Bundle saved = state == null ? null : state.getBundle(stateKey);
            if (saved == null) return;
            for (K key : storage.asSelection(saved)) {
                if (predicate.canSetStateForKey(key, true)) setState(key, true);
            }
            for (SelectionObserver<K> observer : observers) observer.onSelectionRestored();
        }

        private void setState(K key, boolean selected) {
            if (selected) selection.keys.add(key); else selection.keys.remove(key);
            int position = keyProvider.getPosition(key);
            RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
            // Notifies without a payload, unlike the library, which passes
            // SelectionTracker.SELECTION_CHANGED_MARKER so that adapters can rebind only the
            // selection state.
            if (adapter != null && position != RecyclerView.NO_POSITION) adapter.notifyItemChanged(position);
            for (SelectionObserver<K> observer : observers) observer.onItemStateChanged(key, selected);
        }

        private void notifyChanged() {
            for (SelectionObserver<K> observer : observers) observer.onSelectionChanged();
        }
    }
}
