/*
 * Lets a ViewModelProvider create the onboarding view models. The requested class is compared with
 * eight registered classes, and the match is built with its no-argument constructor. Any other
 * class throws a RuntimeException, including a subclass of a registered one.
 */
package com.obnelor.reflog.features.onboarding.pages

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.obnelor.reflog.features.onboarding.pages.routine.RoutineViewModel

class OnboardingViewModelFactory : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Classes are compared by equality, so each unchecked cast to T holds because the new
        // instance is exactly of type modelClass.
        return when (modelClass) {
            LogoPageViewModel::class.java -> LogoPageViewModel() as T
            OnboardingLoginViewModel::class.java -> OnboardingLoginViewModel() as T
            OnboardingTasksPage::class.java -> OnboardingTasksPage() as T
            OnboardingReminderViewModel::class.java -> OnboardingReminderViewModel() as T
            RoutineViewModel::class.java -> RoutineViewModel() as T
            OnboardingCalendarViewModel::class.java -> OnboardingCalendarViewModel() as T
            OnboardingStartViewModel::class.java -> OnboardingStartViewModel() as T
            NotificationPermissionPage::class.java -> NotificationPermissionPage() as T
            else -> throw RuntimeException("ViewModel not registered in factory: $modelClass")
        }
    }
}
