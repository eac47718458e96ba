/*
 * Creates onboarding view models for ViewModelProvider. It matches the requested class against a
 * fixed list and calls that class's no-argument constructor, throwing for any class not listed.
 */
package com.obnelor.reflog.features.onboarding.pages

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.obnelor.reflog.features.onboarding.pages.routine.RoutineViewModel

class PageViewModelFactory : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Matching uses exact class equality, so a subclass of a listed type falls through to the
        // exception. The unchecked cast to T holds because each branch builds exactly the class it
        // matched.
        return when (modelClass) {
            BaseViewModel2::class.java -> BaseViewModel2() as T
            CompletionViewModel::class.java -> CompletionViewModel() as T
            OnboardingViewModel2::class.java -> OnboardingViewModel2() as T
            ReminderViewModel::class.java -> ReminderViewModel() as T
            RoutineViewModel::class.java -> RoutineViewModel() as T
            CalendarSyncViewModel::class.java -> CalendarSyncViewModel() as T
            OnboardingViewModel::class.java -> OnboardingViewModel() as T
            IntroViewModel::class.java -> IntroViewModel() as T
            NotificationPermissionViewModel::class.java -> NotificationPermissionViewModel() as T

            else -> throw RuntimeException("ViewModel not registered in factory: $modelClass")
        }
    }
}
