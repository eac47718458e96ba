/*
 * Stateless singleton implementing Action, used as a divider marker in the subscription list.
 */
package com.obnelor.reflog.features.purchases.widgets.sublist;

import actions.Action;

public final class SectionDivider implements Action {
    public static final SectionDivider INSTANCE = new SectionDivider();

    private SectionDivider() {
    }
}
