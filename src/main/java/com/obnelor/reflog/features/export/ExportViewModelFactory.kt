/*
 * Builds ExportViewModel, combining the cache directory, week start, feature guard, resource
 * provider and initial filters passed into the factory with the repository singletons and the
 * app's event logger.
 */
package com.obnelor.reflog.features.export

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.obnelor.reflog.ReflogApp
import com.obnelor.reflog.data.db.repository.BoardRepository
import com.obnelor.reflog.data.db.repository.NoteRepositoryImpl as NoteRepository
import com.obnelor.reflog.utils.ResourceProvider
import export.filter.ExportFilters
import guard.FeatureGuard
import java.io.File
import java.time.DayOfWeek

class ExportViewModelFactory(
    private val cacheDir: File,
    private val weekStart: DayOfWeek,
    private val featureGuard: FeatureGuard,
    private val resourceProvider: ResourceProvider,
    private val initialFilters: ExportFilters?
) : ViewModelProvider.Factory {
    /**
     * modelClass is ignored and the result is cast without a check, so this factory should only be
     * asked for ExportViewModel.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return ExportViewModel(
            noteRepository = NoteRepository.getInstance(),
            boardRepository = BoardRepository.getInstance(),
            cacheDir = cacheDir,
            weekStart = weekStart,
            featureGuard = featureGuard,
            resourceProvider = resourceProvider,
            eventLogger = ReflogApp.getInstance().getInitializers(),
            initialFilters = initialFilters
        ) as T
    }
}
