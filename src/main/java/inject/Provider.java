package inject;

/** Injection provider type; {@link ScopedProvider} wraps one to cache its value. */
public interface Provider extends javax.inject.Provider {}
