/*
 * Empty singleton holder; the private constructor leaves INSTANCE as the sole object.
 */
package com.obnelor.reflog.features.stats.charts;

public final class ChartsDefaults {

    public static final ChartsDefaults INSTANCE = new ChartsDefaults();

    private ChartsDefaults() {
    }
}
