/*
 * A stateless Action with one shared INSTANCE, as the private constructor allows no other.
 */
package com.obnelor.reflog.features.purchases.widgets.sublist;

import actions.Action;
public final class DefaultSublistItem implements Action {
    public static final DefaultSublistItem INSTANCE = new DefaultSublistItem();

    private DefaultSublistItem() {
    }
}
