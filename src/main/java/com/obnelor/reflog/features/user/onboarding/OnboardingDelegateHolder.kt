/*
 * Keeps one lazily created shared holder, reached through getInstance, that stores an
 * Onboarding passed to setDelegate; reading it before that call throws.
 */
package com.obnelor.reflog.features.user.onboarding

class OnboardingDelegateHolder : Onboarding {
    private lateinit var delegate: Onboarding

    fun setDelegate(delegate: Onboarding) {
        this.delegate = delegate
    }

    companion object {
        @get:JvmName("instanceValue")
        private val instance: OnboardingDelegateHolder by lazy { OnboardingDelegateHolder() }

        fun getInstance() = instance
    }
}
