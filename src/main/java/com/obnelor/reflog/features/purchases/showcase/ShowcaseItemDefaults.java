/*
 * Holds a single shared instance through INSTANCE; the private constructor stops any other
 * instance.
 */
package com.obnelor.reflog.features.purchases.showcase;

public final class ShowcaseItemDefaults {
    public static final ShowcaseItemDefaults INSTANCE = new ShowcaseItemDefaults();

    private ShowcaseItemDefaults() {
    }
}
