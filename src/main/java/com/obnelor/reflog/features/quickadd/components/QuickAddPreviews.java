/*
 * Publishes the icon and remove previews as static p_2 values, each made once by c_2.c from its
 * singleton and a fixed number.
 */
package com.obnelor.reflog.features.quickadd.components;

import mj.p_2;

import p0.c_2;

public final class QuickAddPreviews {
    public static final QuickAddPreviews INSTANCE = new QuickAddPreviews();
    public static p_2 iconPreview = c_2.c(-281560824, false, QuickAddIconPreview.INSTANCE);
    public static p_2 removePreview = c_2.c(839495886, false, QuickAddRemovePreview.INSTANCE);

    public final p_2 getIconPreview() {
        return iconPreview;
    }

    public final p_2 getRemovePreview() {
        return removePreview;
    }
}
