/*
 * Decides whether natural-language parsing of quick-add note text may run.
 */
package com.obnelor.reflog.features.note.shared;

import app.experiments.Feature;
import app.experiments.FeatureChecks;
import app.notify.NlpAvailability;

public final class QuickAddNlpGate {
    public static final QuickAddNlpGate INSTANCE = new QuickAddNlpGate();

    private QuickAddNlpGate() {
    }

    public final boolean isNlpEnabled() {
        // The feature flag is checked first, so NLP availability is queried only when the flag is
        // on.
        if (!FeatureChecks.isEnabled(Feature.NOTE_CREATE_NLP)) {
            return false;
        }
        return NlpAvailability.INSTANCE.isAvailable();
    }
}
