/*
 * Schedules background sync after sign-in. It can first record onboarding completion for a login,
 * then enqueues periodic polling and full sync work on the application instance. A single shared
 * instance is exposed.
 */
package com.obnelor.reflog.features.user;

import app.journey.UserJourneyTracker;

import com.obnelor.reflog.ReflogApp;
import com.obnelor.reflog.core.networking.sync.FullSyncWorker;
import com.obnelor.reflog.core.networking.sync.PollingSyncWorker;
import com.obnelor.reflog.features.user.onboarding.OnboardingTasks;

import analytics.Analytics;
import analytics.AnalyticsEvents;
import kotlin.collections.MapsKt;

import kotlin.TuplesKt;

public final class AccountSyncScheduler {
   public static final AccountSyncScheduler INSTANCE = new AccountSyncScheduler();

   private AccountSyncScheduler() {
   }

   // Default-argument bridge: trackLogin falls back to false when bit 0 of the mask is set.
   public static void scheduleSync$default(AccountSyncScheduler scheduler, boolean trackLogin, int mask, Object marker) {
      if ((mask & 1) != 0) {
         trackLogin = false;
      }

      scheduler.scheduleSync(trackLogin);
   }

   /**
    * When trackLogin is true and no onboarding is pending, the version is set to "v2" before
    * logging. The event therefore carries the version read back afterwards, together with a login
    * count of 1.
    */
   public final void scheduleSync(boolean trackLogin) {
      if (trackLogin) {
         OnboardingTasks tasks = new OnboardingTasks(UserJourneyTracker.Companion.getInstance());
         if (!tasks.hasPendingOnboarding()) {
            tasks.setInteractiveOnboardingVersion("v2");
            Analytics.INSTANCE.log(AnalyticsEvents.INSTANCE.onboardingCompleted(tasks.getOnboardingVersion(), MapsKt.mapOf(TuplesKt.to("login", 1))));
         }
      }

      // This runs on every call, whatever the flag. For example, mask 1 in the bridge gives false,
      // so only the two workers are enqueued.
      ReflogApp app = ReflogApp.ServiceAccessor.getInstance();
      PollingSyncWorker.Companion.enqueuePeriodicWork(app);
      FullSyncWorker.Companion.enqueuePeriodicWork(app);
   }
}
