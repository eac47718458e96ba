/*
 * Empty singleton whose private constructor leaves INSTANCE as its only instance.
 */
package com.obnelor.reflog.features.onboarding.pages;

public final class OnboardingPageUtils {
    public static final OnboardingPageUtils INSTANCE = new OnboardingPageUtils();

    private OnboardingPageUtils() {
    }
}
