/*
 * Gates a CSV export shortcut behind the feature guard and, only when the guard reports success,
 * opens a Compose bottom sheet for the given prefill. The sheet counts matching notes on the IO
 * dispatcher, writes a CSV into the cache directory and hands the file to exportFile for sharing
 * as text/csv. Navigation to the purchase screen or the full export screen goes through
 * fragment.path, so a null path drops it without notice. Callers enter through show; everything
 * else runs from its callbacks.
 */
package com.obnelor.reflog.features.export.quickexport

import android.content.Context
import android.view.View
import androidx.compose.runtime.Composable
import analytics.Analytics
import analytics.AnalyticsEvents
import app.mapper.BoardListRepository
import com.obnelor.reflog.R
import com.obnelor.reflog.base.BaseRouteFragment
import com.obnelor.reflog.compose.components.ComposeSheetHost
import com.obnelor.reflog.data.db.repository.BoardRepository as BoardListRepositoryProvider
import com.obnelor.reflog.data.db.repository.NoteRepositoryImpl
import com.obnelor.reflog.features.export.ExportRoute
import com.obnelor.reflog.features.export.toQuery
import com.obnelor.reflog.features.export.csv.CsvExporter
import com.obnelor.reflog.features.purchases.PurchaseFeatureUi
import com.obnelor.reflog.utils.ResourceProvider
import com.obnelor.reflog.utils.exportFile
import com.obnelor.reflog.utils.withIO
import com.obnelor.reflog.utils.getWeekStart
import com.obnelor.reflog.data.db.repository.NoteRepository as NoteDao2
import app.platform.ContextResourceProvider
import app.ui.UiText
import export.filter.ExportFilters
import guard.FeatureGuard
import premium.PremiumFeature as Feature
import java.io.File
import java.time.DayOfWeek
import java.time.ZonedDateTime

/**
 * Shows the quick-export sheet: gates the feature, counts the matching notes,
 * exports them as CSV and shares the file, or opens the full export screen.
 */
class QuickExportSheet(
    private val fragment: BaseRouteFragment,
    private val sheetHost: ComposeSheetHost,
    private val featureGuard: FeatureGuard,
    private val source: String,
    private val noteRepository: NoteDao2 = NoteRepositoryImpl.getInstance(),
    private val boardRepository: BoardListRepository = BoardListRepositoryProvider.getInstance(),
    private val resourceProvider: ResourceProvider = ContextResourceProvider(fragment.requireContext())
) {

    fun show(root: View, prefill: ExportSource) {
        // Logged on every call before the guard decides, so the event counts taps that end in
        // upgrade or cancel too.
        Analytics.log(AnalyticsEvents.csvExportEntryPointTapped(source))
        // onUpgrade forwards the guard's fromShortcut flag into the purchase route, the secondary
        // action opens the full export screen without the prefill, and cancelling does nothing.
        featureGuard.guardFeature(
            view = root,
            feature = Feature.CSV_EXPORT_SHORTCUT,
            source = source,
            onSuccess = { showComposeSheet(prefill) },
            onUpgrade = { fromShortcut ->
                fragment.path?.pushPathToRouter(
                    PurchaseFeatureUi.getFeatureRoute(
                        Feature.CSV_EXPORT_SHORTCUT,
                        fromShortcut
                    )
                )
            },
            onSecondaryAction = { fragment.path?.pushPathToRouter(ExportRoute()) },
            onCancelled = {}
        )
    }

    private fun showComposeSheet(prefill: ExportSource) {
        // requireContext throws if the fragment is detached, so the fragment must still be
        // attached when the guard's success callback runs.
        val context = fragment.requireContext()
        // Filters, week start and cache directory are computed once here and captured by the
        // sheet, so the count and the export both use the same filters.
        val filters = prefill.createQuery()
        val weekStart = context.getWeekStart()
        // cacheDir stays nullable here, but the export dereferences it with !!, so a null would
        // only fail when the export is tapped.
        val cacheDir = context.cacheDir
        // The host supplies dismiss, which serves both as the sheet's dismiss handler and as the
        // step before opening the full export screen.
        sheetHost.show { dismiss ->
            QuickExportContent(
                context = context,
                prefill = prefill,
                filters = filters,
                weekStart = weekStart,
                cacheDir = cacheDir,
                dismiss = dismiss
            )
        }
    }

    /**
     * Composable member, so it reads the repositories and resource provider from the enclosing
     * instance.
     */
    @Composable
    private fun QuickExportContent(
        context: Context,
        prefill: ExportSource,
        filters: ExportFilters,
        weekStart: DayOfWeek,
        cacheDir: File?,
        dismiss: () -> Unit,
    ) {
        // The count loads the full matching list and takes its size, reading the current time on
        // each load so relative ranges resolve at counting time. The export passes the prefill's
        // sources as extra columns. Opening export dismisses the sheet first, before navigating.
        QuickExportBottomSheet(
            title = prefill.getTitle(context),
            loadNoteCount = {
                withIO { noteRepository.queryNotes(filters.toQuery(ZonedDateTime.now(), weekStart)).size }
            },
            onExportCsv = {
                val fileName = prefill.fileName(context)
                val exportResult = CsvExporter.export(
                    settings = filters,
                    firstDayOfWeek = weekStart,
                    destination = cacheDir!!,
                    exportName = fileName,
                    noteRepository = noteRepository,
                    boardRepository = boardRepository,
                    resources = resourceProvider,
                    extraColumns = prefill.getSources()
                )
                context.exportFile(
                    message = UiText.TextRes(R.string.csv_export_text),
                    file = exportResult.file,
                    mimeType = "text/csv",
                    filename = exportResult.filename
                )
            },
            onOpenExport = {
                dismiss()
                openPrefill(prefill)
            },
            onDismiss = dismiss
        )
    }

    /**
     * If path is null, nothing is pushed and the tap has no effect.
     */
    private fun openPrefill(prefill: ExportSource) {
        // The route carries the prefill, so the full export screen starts from the same source.
        fragment.path?.pushPathToRouter(ExportRoute(prefill))
    }
}
