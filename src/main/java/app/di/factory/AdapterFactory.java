/*
 * A provider whose create returns a single shared factory and whose get passes
 * AdapterModule.createAdapter's result through ob.d_2.d and returns it as an Adapter.
 */
package app.di.factory;

public final class AdapterFactory implements ob.b_2 {
    public static AdapterFactory create() {
        return InstanceHolder.INSTANCE;
    }

    public static Adapter provide() {
        return (Adapter) ob.d_2.d(AdapterModule.createAdapter());
    }

    @Override
    public Adapter get() {
        return provide();
    }

    /**
     * The holder class loads only on the first create call, so INSTANCE is built once, lazily.
     */
    private static abstract class InstanceHolder {
        private final static AdapterFactory INSTANCE = new AdapterFactory();
    }
}
