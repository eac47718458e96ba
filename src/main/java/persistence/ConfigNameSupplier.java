/*
 * Supplies a config name through a singleton provider. The holder class creates the instance on
 * the first getInstance call, and every get fetches the name again from
 * BarChartDateControlViewHolder through Preconditions.checkNotNull.
 */
package persistence;

import di.Preconditions;
import di.Provider;

public final class ConfigNameSupplier implements Provider {
    public static ConfigNameSupplier getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public static String getConfigName() {
        return Preconditions.checkNotNull(BarChartDateControlViewHolder.configName());
    }

    @Override
    public String get() {
        return getConfigName();
    }

    private static abstract class InstanceHolder {
        private static final ConfigNameSupplier INSTANCE = new ConfigNameSupplier();
    }
}
