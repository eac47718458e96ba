/*
 * Holds the final onboarding page's state, a single Boolean flag that defaults to false.
 */
package com.obnelor.reflog.features.onboarding.pages

data class FinalPageState(
    val unused: Boolean = false
)
