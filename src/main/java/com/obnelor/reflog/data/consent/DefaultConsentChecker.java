/*
 * Answers isGranted by delegating to ConsentManager.INSTANCE.hasConsentDecision with no extra
 * logic.
 */
package com.obnelor.reflog.data.consent;

public final class DefaultConsentChecker implements ConsentChecker {
    @Override
    public boolean isGranted() {
        return ConsentManager.INSTANCE.hasConsentDecision();
    }
}
