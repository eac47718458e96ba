/*
 * Stateless singleton with no members beyond its shared INSTANCE.
 */
package com.obnelor.reflog.features.onboarding.pages;

public final class OnboardingPageHelper {
    public static final OnboardingPageHelper INSTANCE = new OnboardingPageHelper();

    private OnboardingPageHelper() {
    }
}
