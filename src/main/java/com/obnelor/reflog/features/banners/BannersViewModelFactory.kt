/*
 * Builds a BannersViewModel whatever class is requested. Its DefaultBannerController is wired from
 * application-wide singletons and new helper objects. One BannerLoggerPrefs instance is shared by
 * the controller and its BannerEligibilityChecker.
 */
package com.obnelor.reflog.features.banners

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.journey.UserJourneyTracker
import com.obnelor.reflog.ReflogApp
import com.obnelor.reflog.data.consent.DefaultConsentChecker
import com.obnelor.reflog.data.db.repository.TaskCountRepository
import com.obnelor.reflog.data.notification.NotificationBuilderFactory

class BannersViewModelFactory: ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        val prefs = BannerLoggerPrefs(ReflogApp.getInstance())

        // The cast is unchecked at runtime because of type erasure, so this factory only suits
        // requests for BannersViewModel.
        @Suppress("UNCHECKED_CAST")
        return BannersViewModel(DefaultBannerController(
                ReflogApp.getInstance(),
                prefs,
                BannerEligibilityChecker(
                        prefs,
                        UserJourneyTracker.getInstance(),
                        TaskCountRepository(),
                        NotificationBuilderFactory(),
                        DefaultConsentChecker()),
                BannerActionDispatcher())) as T
    }

}
