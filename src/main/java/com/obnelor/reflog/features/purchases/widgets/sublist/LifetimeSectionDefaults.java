/*
 * Holds one shared INSTANCE, with a private constructor so no other exists.
 */
package com.obnelor.reflog.features.purchases.widgets.sublist;

public final class LifetimeSectionDefaults {
    public static final LifetimeSectionDefaults INSTANCE = new LifetimeSectionDefaults();

    private LifetimeSectionDefaults() {
    }
}
