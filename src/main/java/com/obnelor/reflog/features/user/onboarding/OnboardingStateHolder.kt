/*
 * Keeps one shared holder, created lazily under a lock on the first getInstance call, whose
 * Onboarding delegate stays null until setDelegate replaces it.
 */
package com.obnelor.reflog.features.user.onboarding

class OnboardingStateHolder : Onboarding {

    private var delegate: Onboarding? = null

    fun setDelegate(delegate: Onboarding) {
        this.delegate = delegate
    }

    companion object {
        private val lazyInstance = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { OnboardingStateHolder() }
        @get:JvmName("instanceValue")
        private val instance get() = lazyInstance.value

        fun getInstance() = instance
    }
}
