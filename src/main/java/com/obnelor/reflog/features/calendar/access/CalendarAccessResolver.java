package com.obnelor.reflog.features.calendar.access;

import app.features.Feature;
import app.trial.FreeTrialManager;
import com.obnelor.reflog.features.purchase.PurchaseManager;
import experiments.FeatureFlag;
import experiments.FeatureFlagsKt;

public final class CalendarAccessResolver {
    public static final CalendarAccessResolver INSTANCE = new CalendarAccessResolver();

    private CalendarAccessResolver() {
    }

    /**
     * All three sources are read before resolving, even when premium alone decides.
     */
    public final CalendarAccessLevel getAccessLevel() {
        boolean premium = PurchaseManager.Companion.getInstance().isPremium();
        boolean trialCalendar = FreeTrialManager.Companion.getInstance().getRepository().isFeatureAvailable(Feature.CALENDAR);
        boolean freemium = FeatureFlagsKt.isEnabled(FeatureFlag.CALENDAR_FREEMIUM);
        return resolveAccessLevel(premium, trialCalendar, freemium);
    }

    /**
     * Precedence is premium, then trial, then freemium, then legacy. Premium and trial both true
     * gives PREMIUM.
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
