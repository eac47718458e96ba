/*
 * Keeps one lazily created shared holder, reached through getInstance, that stores an
 * OnboardingDelegate passed to setDelegate; reading it before that call throws.
 */
package com.obnelor.reflog.features.user.onboarding

class OnboardingDelegateHolder : OnboardingDelegate {
    private lateinit var delegate: OnboardingDelegate

    fun setDelegate(delegate: OnboardingDelegate) {
        this.delegate = delegate
    }

    companion object {
        private val instance: OnboardingDelegateHolder by lazy { OnboardingDelegateHolder() }

        fun getInstance() = instance
    }
}
