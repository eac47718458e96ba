/*
 * Exposes the FeatureGuard database through a singleton provider. The holder class creates the
 * instance on the first getInstance call, and every get fetches the value again, passes it through
 * Preconditions.checkNotNull and casts it.
 */
package persistence;

import di.Preconditions;
import di.Provider;

public final class DatabaseSupplier implements Provider {
    public static DatabaseSupplier getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public static FeatureGuard getDatabase() {
        return (FeatureGuard)Preconditions.checkNotNull(BarChartDateControlViewHolder.database());
    }

    @Override
    public FeatureGuard get() {
        return getDatabase();
    }

    private static abstract class InstanceHolder {
        private static final DatabaseSupplier INSTANCE = new DatabaseSupplier();
    }
}
