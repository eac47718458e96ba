package app.lifecycle;

import androidx.lifecycle.m_2;
import androidx.lifecycle.w_2;

/**
 * Narrows the inherited a() to return m_2 and adds getViewModelStore.
 */
public interface StoreOwner extends w_2 {
    @Override
    m_2 a();

    ModelStore getViewModelStore();
}
