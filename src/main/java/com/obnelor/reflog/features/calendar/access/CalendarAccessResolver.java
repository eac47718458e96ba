/*
 * Works out the user's calendar access tier. getAccessLevel reads three live inputs on each call:
 * any purchase entitlement, an active calendar trial and the calendar freemium flag. It hands them
 * to resolveAccessLevel, a pure mapping that can also be called directly with fixed booleans.
 */
package com.obnelor.reflog.features.calendar.access;

import app.trial.FreeTrialManager;
import com.obnelor.reflog.features.purchase.PurchaseManager;
import experiments.FeatureFlag2;
import experiments.FeatureFlagsKt;
import premium.PremiumFeature;

public final class CalendarAccessResolver {
    public static final CalendarAccessResolver INSTANCE = new CalendarAccessResolver();

    private CalendarAccessResolver() {
    }

    public static CalendarAccessLevel getAccessLevel() {
        boolean premium = PurchaseManager.Companion.getInstance().hasAnyEntitlement();
        boolean trialCalendar = FreeTrialManager.Companion.getInstance().getRepository().isActive(PremiumFeature.CALENDAR);
        boolean freemium = FeatureFlagsKt.isEnabled(FeatureFlag2.CALENDAR_FREEMIUM);
        return INSTANCE.resolveAccessLevel(premium, trialCalendar, freemium);
    }

    /**
     * Checks run in priority order, so premium beats trial and trial beats freemium. For example,
     * (false, true, true) gives TRIAL, and (false, false, false) gives LEGACY.
     */
    public final CalendarAccessLevel resolveAccessLevel(boolean premium, boolean trialCalendar, boolean freemium) {
        if (premium) {
            return CalendarAccessLevel.PREMIUM;
        }
        if (trialCalendar) {
            return CalendarAccessLevel.TRIAL;
        }
        return freemium ? CalendarAccessLevel.FREEMIUM : CalendarAccessLevel.LEGACY;
    }
}
