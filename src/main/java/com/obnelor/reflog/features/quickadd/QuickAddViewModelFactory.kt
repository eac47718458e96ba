/*
 * Builds QuickAddViewModel from the dependencies held by the factory. The checklist repository is
 * fetched from ChecklistRepositoryImpl.getInstance() rather than passed in.
 */
package com.obnelor.reflog.features.quickadd

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.mapper.BoardListRepository
import com.obnelor.reflog.core.preferences.SettingsPreferences
import com.obnelor.reflog.data.db.repository.ChecklistRepositoryImpl
import com.obnelor.reflog.data.db.repository.NoteRepository
import guard.FeatureGuard
import app.tags.TagRepository

/**
 * The checklist repository is the shared instance, taken on each create call instead of through
 * the constructor.
 */
class QuickAddViewModelFactory(
    private val noteRepository: NoteRepository,
    private val tagRepository: TagRepository,
    private val boardRepository: BoardListRepository,
    private val settingsPreferences: SettingsPreferences,
    private val featureGuard: FeatureGuard,
) : ViewModelProvider.Factory {

    /**
     * modelClass is never checked: each call builds a new QuickAddViewModel and returns it through
     * an unchecked cast to T.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return QuickAddViewModel(
            noteRepository,
            tagRepository,
            boardRepository,
            settingsPreferences,
            ChecklistRepositoryImpl.getInstance(),
            featureGuard,
        ) as T
    }
}
