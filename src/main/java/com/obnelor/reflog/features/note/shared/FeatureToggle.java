/*
 * Read and write contract for a single on/off feature flag.
 */
package com.obnelor.reflog.features.note.shared;

public interface FeatureToggle {

    boolean isEnabled();

    void setEnabled(boolean enabled);
}
