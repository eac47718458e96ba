/*
 * Singleton that, after a login-state change, may mark onboarding as done and then schedules the
 * periodic sync workers. When the user is logged in and onboarding is not yet completed, it sets
 * interactive onboarding to "v2" and logs an onboarding-completed event. That event carries the
 * onboarding version and an extra built from the pair "login" and 1. After that, the polling
 * worker and the full sync worker are enqueued.
 */
package com.obnelor.reflog.features.user;

import analytics.AnalyticsEvents;
import analytics.Analytics;
import app.journey.UserJourneyTracker;

import com.obnelor.reflog.ReflogApp;
import com.obnelor.reflog.core.networking.sync.FullSyncWorker;
import com.obnelor.reflog.core.networking.sync.PollingSyncWorker;
import com.obnelor.reflog.features.user.onboarding.OnboardingManager;

import kotlin.collections.MapsKt;

import kotlin.TuplesKt;

public final class UserSyncManager {
    public static final UserSyncManager INSTANCE = new UserSyncManager();

    private UserSyncManager() {
    }

    public final void updateSyncState(boolean isUserLoggedIn) {
        if (isUserLoggedIn) {
            OnboardingManager onboardingManager = new OnboardingManager(UserJourneyTracker.Companion.getInstance());
            if (!onboardingManager.isOnboardingCompleted()) {
                onboardingManager.setInteractiveOnboarding("v2");
                Analytics.INSTANCE.log(AnalyticsEvents.INSTANCE.onboardingCompleted(onboardingManager.getOnboardingVersion(), MapsKt.mapOf(TuplesKt.to("login", 1))));
            }
        }
        // This runs for both logged-in and logged-out calls, so every call enqueues both workers.
        ReflogApp app = ReflogApp.ServiceAccessor.getInstance();
        PollingSyncWorker.Companion.enqueuePeriodicWork(app);
        FullSyncWorker.Companion.enqueuePeriodicWork(app);
    }

    /**
     * Default-argument entry point: when bit 0 of mask is set, isUserLoggedIn becomes false. For
     * example, mask 1 behaves like updateSyncState(false), which skips onboarding and only
     * schedules the workers.
     */
    public static void updateSyncState$default(UserSyncManager userSyncManager, boolean isUserLoggedIn, int mask, Object marker) {
        if ((mask & 1) != 0) {
            isUserLoggedIn = false;
        }
        userSyncManager.updateSyncState(isUserLoggedIn);
    }
}
