/*
 * Holds the two onboarding page bodies as Compose lambdas that are created once in the static
 * initializer and handed out through getters. Each body is a stateless singleton Function2. Its
 * typed invoke first tries to skip recomposition and otherwise emits content, while its untyped
 * invoke unboxes the arguments and returns Unit. The welcome body calls welcomePage, and the
 * reminders body passes the welcome lambda into ReflogTheme.apply.
 */
package com.obnelor.reflog.features.onboarding.pages;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.internal.ComposableLambdaKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import app.theme2.ReflogTheme;

public final class OnboardingPages {
    public static final OnboardingPages INSTANCE = new OnboardingPages();
    public static Function2 remindersContent;
    public static Function2 welcomeContent;

    static {
        // The reminders body reads welcomeContent through its getter, so welcomeContent must be
        // assigned here before any composition can invoke it.
        welcomeContent = ComposableLambdaKt.composableLambdaInstance(-149598849, false, WelcomeContent.INSTANCE);
        remindersContent = ComposableLambdaKt.composableLambdaInstance(-344539598, false, RemindersContent.INSTANCE);
    }

    public final Function2 getWelcomeContent() {
        return welcomeContent;
    }

    public final Function2 getRemindersContent() {
        return remindersContent;
    }

    static final class WelcomeContent implements Function2 {
        public static final WelcomeContent INSTANCE = new WelcomeContent();

        public final void invoke(Composer composer, int changed) {
            // Nothing changed and recomposition may be skipped.
            if ((changed & 3) == 2 && composer.getSkipping()) {
                composer.skipToGroupEnd();
                return;
            }
            OnboardingComposables.welcomePage(null, composer, 0, 1);
        }

        @Override
        public Object invoke(Object composer, Object changed) {
            invoke((Composer) composer, ((Number) changed).intValue());
            return Unit.INSTANCE;
        }
    }

    static final class RemindersContent implements Function2 {
        public static final RemindersContent INSTANCE = new RemindersContent();

        public final void invoke(Composer composer, int changed) {
            // Nothing changed and recomposition may be skipped.
            if ((changed & 3) == 2 && composer.getSkipping()) {
                composer.skipToGroupEnd();
                return;
            }
            ReflogTheme.apply(OnboardingPages.INSTANCE.getWelcomeContent(), composer, 6);
        }

        @Override
        public Object invoke(Object composer, Object changed) {
            invoke((Composer) composer, ((Number) changed).intValue());
            return Unit.INSTANCE;
        }
    }
}
