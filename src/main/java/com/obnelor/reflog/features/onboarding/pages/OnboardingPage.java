/*
 * Contract for one onboarding step: a title, a state holder, a view factory that receives a
 * callback, and flags for skipping and going back.
 */
package com.obnelor.reflog.features.onboarding.pages;

import android.content.Context;
import android.view.ViewGroup;

import com.obnelor.reflog.features.onboarding.OnboardingHolder;

import kotlin.jvm.functions.Function1;

public interface OnboardingPage {
    String getTitle();

    androidx.lifecycle.c0_2 getState();

    OnboardingHolder createView(androidx.fragment.app.o_2 owner, Context context, ViewGroup parent, Function1 callback);

    boolean isSkippable();

    boolean isBackEnabled();

    /**
     * Default flag answers for implementations: neither skipping nor back navigation is allowed
     * unless a page overrides them.
     */
    abstract class Defaults {
        public static <STATE> boolean isSkippableByDefault(OnboardingPage page) {
            return false;
        }

        public static <STATE> boolean isBackEnabledByDefault(OnboardingPage page) {
            return false;
        }
    }
}
