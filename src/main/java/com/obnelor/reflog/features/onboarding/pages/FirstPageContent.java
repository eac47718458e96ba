/*
 * Composable body of the first onboarding page, drawing OnboardingContent with its default
 * arguments.
 */
package com.obnelor.reflog.features.onboarding.pages;

import androidx.compose.runtime.Composer;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

final class FirstPageContent implements Function2 {
    public static final FirstPageContent INSTANCE = new FirstPageContent();

    FirstPageContent() {
    }

    public final void render(Composer $composer, int $changed) {
        // Compose skip check: when the low two change bits equal 2 and the composer allows
        // skipping, nothing is redrawn.
        if ((($changed & 3) != 2) || !$composer.getSkipping()) {
            OnboardingPagesKt.OnboardingContent(null, $composer, 0, 1);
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
