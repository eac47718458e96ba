/*
 * Lists which verification methods a level unlocks, using one shared instance made in the static
 * initializer.
 */
package com.obnelor.reflog.features.user.account.verify;

import java.util.ArrayList;
import java.util.List;

public final class AvailableVerifyMethods {
    public static final AvailableVerifyMethods INSTANCE;

    private AvailableVerifyMethods() {
    }

    /**
     * Cumulative by level: null or below 1 yields an empty list, 1 yields EMAIL_PIN, and 2 or more
     * adds PASSWORD after it; each call returns a new ArrayList.
     */
    public final List<VerificationMethod> availableFor(Integer level) {
        List<VerificationMethod> methods = new ArrayList<VerificationMethod>();
        if (level != null) {
            if (level.intValue() >= 1) {
                methods.add(VerificationMethod.EMAIL_PIN);
            }
            if (level.intValue() >= 2) {
                methods.add(VerificationMethod.PASSWORD);
            }
        }
        return methods;
    }

    static {
        AvailableVerifyMethods instance = new AvailableVerifyMethods();
        INSTANCE = instance;
    }
}
