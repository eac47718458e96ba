package app.lifecycle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelStore;

/**
 * Narrows the inherited getLifecycle() to return Lifecycle and adds getViewModelStore.
 */
public interface StoreOwner extends LifecycleOwner {
    @Override
    Lifecycle getLifecycle();

    ViewModelStore getViewModelStore();
}
