/*
 * Keeps two shared composable callbacks for the quick-add section, created once at class load. The
 * icon-with-label callback wraps QuickAddIconLabelContent, and the remove callback wraps
 * QuickAddRemoveContent.
 */
package com.obnelor.reflog.features.quickadd.components;

import q0.ComposableLambdas;

import zi.Callback2;

public final class QuickAddSectionComposables {
    public static final QuickAddSectionComposables INSTANCE = new QuickAddSectionComposables();
    /**
     * Both fields are public and non-final, so they can be reassigned, and the getters return
     * whatever they currently hold.
     */
    public static Callback2 iconContent = ComposableLambdas.lambdaInstance(-281560824, false, QuickAddIconLabelContent.INSTANCE);
    public static Callback2 removeContent = ComposableLambdas.lambdaInstance(839495886, false, QuickAddRemoveContent.INSTANCE);

    public final Callback2 getIconContent() {
        return iconContent;
    }

    public final Callback2 getRemoveContent() {
        return removeContent;
    }
}
