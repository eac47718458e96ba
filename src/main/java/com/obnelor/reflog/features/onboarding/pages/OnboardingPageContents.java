/*
 * Singleton holding the two onboarding page bodies as composable lambdas built once at class load;
 * the second page's lambda renders the first inside a ContentWrapper.
 */
package com.obnelor.reflog.features.onboarding.pages;

import androidx.compose.runtime.internal.ComposableLambdaKt;

import kotlin.jvm.functions.Function2;

public final class OnboardingPageContents {
    public static final OnboardingPageContents INSTANCE = new OnboardingPageContents();
    public static Function2 firstPageContent = ComposableLambdaKt.composableLambdaInstance(-149598849, false, FirstPageContent.INSTANCE);
    public static Function2 secondPageContent = ComposableLambdaKt.composableLambdaInstance(-344539598, false, SecondPageContent.INSTANCE);

    /**
     * The instance getters read the static fields, so every caller shares the same lambdas.
     */
    public final Function2 getFirstPageContent() {
        return this.firstPageContent;
    }

    public final Function2 getSecondPageContent() {
        return this.secondPageContent;
    }
}
