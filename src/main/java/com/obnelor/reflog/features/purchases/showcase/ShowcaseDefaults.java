/*
 * Offers one shared instance and nothing else; the private constructor blocks any others.
 */
package com.obnelor.reflog.features.purchases.showcase;

public final class ShowcaseDefaults {
    public static final ShowcaseDefaults INSTANCE = new ShowcaseDefaults();

    private ShowcaseDefaults() {
    }
}
