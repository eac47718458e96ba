/*
 * Exposes the sheet preview content as a static p_2, created once by c_2.c from its singleton with
 * a fixed number.
 */
package com.obnelor.reflog.features.quickadd.components;

import mj.p_2;

import p0.c_2;

public final class QuickAddSheetPreviews {
    public static final QuickAddSheetPreviews INSTANCE = new QuickAddSheetPreviews();
    public static p_2 content = c_2.c(1000597100, false, QuickAddSheetPreviewContent.INSTANCE);

    public final p_2 getContent() {
        return content;
    }
}
