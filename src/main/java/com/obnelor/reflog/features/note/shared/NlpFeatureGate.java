/*
 * Decides whether note creation uses natural-language parsing: the NOTE_CREATE_NLP feature flag is
 * checked first, and the language gate is consulted only when that flag is on.
 */
package com.obnelor.reflog.features.note.shared;

import experiments.FeatureFlag2;
import experiments.FeatureFlagsKt;

import app.reminders.NlpLanguageGate;

public final class NlpFeatureGate {
    public static final NlpFeatureGate INSTANCE = new NlpFeatureGate();

    private NlpFeatureGate() {
    }

    // Requires both the feature flag and the gate's own check.
    public final boolean isNlpEnabled() {
        // Returning here short-circuits, so shouldUseNlp is never called while the flag is off.
        if (!FeatureFlagsKt.isEnabled(FeatureFlag2.NOTE_CREATE_NLP)) {
            return false;
        }
        return NlpLanguageGate.INSTANCE.shouldUseNlp();
    }
}
