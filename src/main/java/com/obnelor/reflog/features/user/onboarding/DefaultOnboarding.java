/*
 * Declares an empty implementation of Onboarding with no members of its own.
 */
package com.obnelor.reflog.features.user.onboarding;

public final class DefaultOnboarding implements Onboarding {
}
