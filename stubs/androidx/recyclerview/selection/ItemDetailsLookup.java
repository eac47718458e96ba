// Stand-in for AndroidX recyclerview-selection, which the registry does not serve: the members the
// app calls, written from its callers. A small working replacement (keys kept in order, predicate,
// observers, long press starts a selection and taps toggle while one is active, saved state).
package androidx.recyclerview.selection;

import android.view.MotionEvent;

/** Tells the tracker which item, if any, lies under a touch. */
public abstract class ItemDetailsLookup<K> {
    public abstract ItemDetails<K> getItemDetails(MotionEvent e);

    /** The adapter position and selection key of one item. */
    public abstract static class ItemDetails<K> {
        public abstract int getPosition();

        public abstract K getSelectionKey();

        public boolean inSelectionHotspot(MotionEvent e) {
            return false;
        }

        public boolean inDragRegion(MotionEvent e) {
            return false;
        }
    }
}
