/*
 * Holds the two p_2 content objects for the review UI. Each wraps a stateless singleton renderer
 * through q0.c_2.c with a fixed integer argument and false, and the getters return them.
 */
package com.obnelor.reflog.features.user.review;

import zi.p_2;

public final class ReviewComposables {
    public static final ReviewComposables INSTANCE = new ReviewComposables();
    public static p_2 headerContent = q0.c_2.c(-1294532629, false, ReviewHeaderContent.INSTANCE);
    public static p_2 iconContent = q0.c_2.c(130258818, false, ReviewSheetIcon.INSTANCE);

    public final p_2 getHeaderContent() {
        return headerContent;
    }

    public final p_2 getIconContent() {
        return iconContent;
    }
}
