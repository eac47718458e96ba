/*
 * Exposes one shared INSTANCE; the private constructor prevents creating more.
 */
package com.obnelor.reflog.features.purchases.widgets.sublist;

public final class ExtraSectionDefaults {
    public static final ExtraSectionDefaults INSTANCE = new ExtraSectionDefaults();

    private ExtraSectionDefaults() {
    }
}
