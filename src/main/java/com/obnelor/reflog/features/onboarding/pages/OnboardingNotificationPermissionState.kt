/*
 * Notification page state: whether permission is granted and a gotoNext flag, both false by
 * default.
 */
package com.obnelor.reflog.features.onboarding.pages

data class OnboardingNotificationPermissionState(val hasPermission: Boolean = false, val gotoNext: Boolean = false)
