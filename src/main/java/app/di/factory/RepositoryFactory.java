/*
 * A provider whose create returns a single shared factory and whose get passes
 * AdapterModule.createRepository's result through ob.d_2.d and casts it to Adapter.
 */
package app.di.factory;

public final class RepositoryFactory implements ob.b_2 {
    public static RepositoryFactory create() {
        return InstanceHolder.INSTANCE;
    }

    public static Adapter provide() {
        return (Adapter) ob.d_2.d(AdapterModule.createRepository());
    }

    @Override
    public Adapter get() {
        return provide();
    }

    /**
     * The holder class initializes only when create first touches it, so the single instance is
     * built lazily.
     */
    private static abstract class InstanceHolder {
        private final static RepositoryFactory INSTANCE = new RepositoryFactory();
    }
}
