/*
 * Provides a database name derived from an Android Context. Each get pulls a fresh Context from
 * the injected ContextProvider and passes it to the static lookup, which wraps
 * BarChartDateControlViewHolder's result in Preconditions.checkNotNull.
 */
package persistence;

import android.content.Context;
import di.Preconditions;
import di.Provider;
import providers.ContextProvider;

public final class DatabaseNameSupplier implements Provider {
    private final ContextProvider contextProvider;

    public DatabaseNameSupplier(ContextProvider contextProvider) {
        this.contextProvider = contextProvider;
    }

    public static DatabaseNameSupplier create(ContextProvider contextProvider) {
        return new DatabaseNameSupplier(contextProvider);
    }

    public static String getDatabaseName(Context context) {
        return Preconditions.checkNotNull(BarChartDateControlViewHolder.databaseName(context));
    }

    @Override
    public String get() {
        return getDatabaseName((Context) this.contextProvider.get());
    }
}
