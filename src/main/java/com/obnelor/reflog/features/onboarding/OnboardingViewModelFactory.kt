/*
 * Returns a new OnboardingViewModel for any requested class. The cast to T is unchecked.
 */
package com.obnelor.reflog.features.onboarding

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class OnboardingViewModelFactory: ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return OnboardingViewModel() as T
    }

}
