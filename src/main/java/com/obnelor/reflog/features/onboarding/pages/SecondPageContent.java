/*
 * Composable body of the second onboarding page, drawing the first page's content lambda inside
 * ContentWrapper.
 */
package com.obnelor.reflog.features.onboarding.pages;

import androidx.compose.runtime.Composer;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import ui.ContentWrapperKt;

final class SecondPageContent implements Function2 {
    public static final SecondPageContent INSTANCE = new SecondPageContent();

    SecondPageContent() {
    }

    public final void render(Composer $composer, int $changed) {
        if ((($changed & 3) != 2) || !$composer.getSkipping()) {
            // Reading getFirstPageContent loads OnboardingPageContents if it is not loaded yet;
            // the lambda is handed to ContentWrapper rather than called here.
            ContentWrapperKt.ContentWrapper(OnboardingPageContents.INSTANCE.getFirstPageContent(), $composer, 6);
        } else {
            $composer.skipToGroupEnd();
        }
    }

    @Override
    public Object invoke(Object composer, Object changed) {
        render((Composer) composer, ((Number) changed).intValue());
        return Unit.INSTANCE;
    }
}
