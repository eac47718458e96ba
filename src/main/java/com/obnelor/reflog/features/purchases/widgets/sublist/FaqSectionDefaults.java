/*
 * Exposes one shared INSTANCE; its private constructor stops others being made.
 */
package com.obnelor.reflog.features.purchases.widgets.sublist;

public final class FaqSectionDefaults {
    public static final FaqSectionDefaults INSTANCE = new FaqSectionDefaults();

    private FaqSectionDefaults() {
    }
}
