/*
 * Starts periodic background sync and, for a logged-in user, reports onboarding completion.
 * setupSync checks the v2 onboarding marker; when it is not set, it marks version v2 and logs an
 * onboarding-completed analytics event carrying the user id and a login entry of 1. After that it
 * enqueues the periodic polling and full sync workers whether or not the user is logged in.
 */
package com.obnelor.reflog.features.user;

import app.journey.UserJourneyTracker;

import com.obnelor.reflog.ReflogApp;
import com.obnelor.reflog.core.networking.sync.FullSyncWorker;
import com.obnelor.reflog.core.networking.sync.PollingSyncWorker;
import com.obnelor.reflog.features.user.onboarding.OnboardingState;

import analytics.AnalyticsEvents;
import analytics.AnalyticsKt;

import kotlin.collections.w0_2;

import zi.b0_2;

public final class UserSetup {
    public static final UserSetup instance = new UserSetup();

    private UserSetup() {
    }

    public final void setupSync(boolean loggedIn) {
        // When loggedIn is false, the onboarding check is skipped entirely and only the workers
        // are enqueued.
        if (loggedIn) {
            UserJourneyTracker.Companion companion = UserJourneyTracker.Companion;
            OnboardingState onboardingState = new OnboardingState(companion.getInstance());
            if (!onboardingState.isV2Tracked()) {
                onboardingState.markVersion("v2");
                AnalyticsKt.logEvent(AnalyticsEvents.INSTANCE.onboardingCompleted(onboardingState.getUserId(), w0_2.i(
                     b0_2.a("login", Integer.valueOf(1))
                )));
            }
        }

        // Both workers are enqueued on every call, so repeated calls request the same periodic
        // work again.
        ReflogApp app = ReflogApp.ServiceAccessor.getInstance();
        PollingSyncWorker.Companion.enqueuePeriodicWork(app);
        FullSyncWorker.Companion.enqueuePeriodicWork(app);
    }

    /**
     * If bit 0 of the mask is set, the caller's loggedIn value is replaced with false; for
     * example, mask 1 with z=true still calls setupSync(false).
     */
    public static void setupSync$default(UserSetup userSetup, boolean z, int i, Object obj) {
        if ((i & 1) != 0) {
            z = false;
        }

        userSetup.setupSync(z);
    }
}
