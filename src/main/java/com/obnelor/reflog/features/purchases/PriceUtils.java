/*
 * Converts a nullable fraction into a whole percentage.
 */
package com.obnelor.reflog.features.purchases;

public abstract class PriceUtils {
    public static final int toPercent(Float fraction) {
        // Null gives 0. The cast truncates toward zero, so 0.456f gives 45 and -0.5f gives -50.
        return fraction != null ? (int) (fraction.floatValue() * 100) : 0;
    }
}
