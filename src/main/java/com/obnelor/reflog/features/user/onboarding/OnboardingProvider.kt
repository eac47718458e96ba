/*
 * Keeps one lazily created OnboardingProvider that the whole app reaches through getInstance. The
 * provider is itself an Onboarding and holds a replaceable Onboarding delegate, which setDelegate
 * assigns.
 */
package com.obnelor.reflog.features.user.onboarding

class OnboardingProvider: Onboarding {
    companion object {
        private val instanceHolder: Lazy<OnboardingProvider> =
            lazy { createInstance() }

        private fun createInstance(): OnboardingProvider {
            return OnboardingProvider()
        }

        fun getInstance(): OnboardingProvider = instanceHolder.value
    }

    private var delegate: Onboarding? = null

    fun setDelegate(delegate: Onboarding) {
        this.delegate = delegate
    }

}
