/*
 * Builds a SmartHubViewModel out of app-wide singletons. A CardTypeResolver made from the board
 * repository, purchase keeper, journey tracker, calendar permissions and free-trial manager works
 * on the IO dispatcher. A NoteSource fills the store role.
 */
package com.obnelor.reflog.features.smarthub

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.journey.UserJourneyTracker
import app.trial.FreeTrialManager
import com.obnelor.reflog.ReflogApp
import com.obnelor.reflog.data.freetrial.FreeTrialFactory
import com.obnelor.reflog.features.calendar.sync.CalendarSyncPermissions
import com.obnelor.reflog.features.purchase.SharedPrefsPurchaseKeeper

class SmartHubViewModelFactory : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        val app = ReflogApp.getInstance()
        val boardRepository = com.obnelor.reflog.data.db.repository.BoardRepository.getInstance()
        val purchaseKeeper = SharedPrefsPurchaseKeeper.instance
        val tracker = UserJourneyTracker.getInstance()
        val calendarSync = CalendarSyncPermissions(app)
        val noteSource = NoteSource(app = app)
        val cardFactory = CardFactory(context = app)
        val freeTrialManager = FreeTrialManager.instance
        val cardTypeResolver = CardTypeResolver(boardRepository, purchaseKeeper, tracker, calendarSync, freeTrialManager, kotlinx.coroutines.Dispatchers.IO)
        // modelClass is never checked, so the cast is unchecked and the result is always a
        // SmartHubViewModel.
        return SmartHubViewModel(cardTypeResolver, cardFactory, noteSource) as T
    }
}
