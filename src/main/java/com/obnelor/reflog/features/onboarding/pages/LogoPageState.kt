/*
 * Records whether the logo page's intro animation has already run; it starts as false.
 */
package com.obnelor.reflog.features.onboarding.pages

data class LogoPageState(
    val animationCompleted: Boolean = false
)
