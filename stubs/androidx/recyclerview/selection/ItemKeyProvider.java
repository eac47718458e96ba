// Stand-in for AndroidX recyclerview-selection, which the registry does not serve: the members the
// app calls, written from its callers. A small working replacement (keys kept in order, predicate,
// observers, long press starts a selection and taps toggle while one is active, saved state).
package androidx.recyclerview.selection;

/** Maps adapter positions to selection keys and back. */
public abstract class ItemKeyProvider<K> {
    public static final int SCOPE_MAPPED = 0;
    public static final int SCOPE_CACHED = 1;

    private final int scope;

    protected ItemKeyProvider(int scope) {
        this.scope = scope;
    }

    public final boolean hasAccess(int scope) {
        return scope == this.scope;
    }

    public abstract K getKey(int position);

    public abstract int getPosition(K key);
}
