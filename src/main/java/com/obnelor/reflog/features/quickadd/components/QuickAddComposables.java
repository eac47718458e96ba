/*
 * Holds one composable Callback2 created once at class load. It wraps QuickAddFabContent.INSTANCE
 * through ComposableLambdas.lambdaInstance, and getContent returns that shared callback.
 */
package com.obnelor.reflog.features.quickadd.components;

import q0.ComposableLambdas;

import zi.Callback2;

public final class QuickAddComposables {
    public static final QuickAddComposables INSTANCE = new QuickAddComposables();
    public static Callback2 content = ComposableLambdas.lambdaInstance(1000597100, false, QuickAddFabContent.INSTANCE);

    public final Callback2 getContent() {
        return content;
    }
}
