/*
 * Declares an empty interface with no methods, implemented by DefaultOnboarding.
 */
package com.obnelor.reflog.features.user.onboarding;

public interface Onboarding {
}
