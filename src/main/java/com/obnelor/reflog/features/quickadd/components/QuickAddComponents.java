/*
 * Holds one p_2, built at class load around QuickAddLambda.INSTANCE.
 */
package com.obnelor.reflog.features.quickadd.components;

import mj.p_2;

import q0.c_2;

public final class QuickAddComponents {
    public static final QuickAddComponents INSTANCE = new QuickAddComponents();
    /**
     * Not final, so any code may replace it; the getter returns whatever value is current.
     */
    public static p_2 quickAddLambda = c_2.c(1000597100, false, QuickAddLambda.INSTANCE);

    public final p_2 getQuickAddLambda() {
        return quickAddLambda;
    }
}
