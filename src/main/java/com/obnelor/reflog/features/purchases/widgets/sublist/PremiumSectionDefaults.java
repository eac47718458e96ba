/*
 * Supplies a single shared Action instance that has no state or behaviour of its own.
 */
package com.obnelor.reflog.features.purchases.widgets.sublist;

import actions.Action;

public final class PremiumSectionDefaults implements Action {
    public static final PremiumSectionDefaults INSTANCE = new PremiumSectionDefaults();

    private PremiumSectionDefaults() {
    }
}
