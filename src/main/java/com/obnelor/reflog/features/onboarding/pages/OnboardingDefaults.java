/*
 * Empty singleton with no state or behaviour beyond its INSTANCE.
 */
package com.obnelor.reflog.features.onboarding.pages;

public final class OnboardingDefaults {
    public static final OnboardingDefaults INSTANCE = new OnboardingDefaults();

    private OnboardingDefaults() {
    }
}
