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
import com.obnelor.reflog.data.db.repository.BoardListRepositoryProvider
import com.obnelor.reflog.data.db.repository.NoteRepositoryImpl
import com.obnelor.reflog.features.export.CalendarEvents
import com.obnelor.reflog.features.export.buildQuery
import com.obnelor.reflog.features.export.csv.CsvExporter
import com.obnelor.reflog.features.purchases.PurchaseFeatureUi
import com.obnelor.reflog.utils.ResourceProvider
import com.obnelor.reflog.utils.exportFile
import com.obnelor.reflog.utils.getWeekStart
import app.export.ExportFilters
import featureguard.FeatureGuard
import notes.NoteDao
import premium.PremiumFeature as Feature
import providers.ResourceProviderImpl
import strings.getString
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
    private val noteRepository: NoteDao = NoteRepositoryImpl.instance(),
    private val boardRepository: BoardListRepository = BoardListRepositoryProvider.instance(),
    private val resourceProvider: ResourceProvider = ResourceProviderImpl(fragment.requireContext())
) {

    fun show(root: View, prefill: QuickExportAction) {
        // Logged on every tap, before the guard decides, so granted and refused taps both count.
        Analytics.log(AnalyticsEvents.csvExportEntryPointTapped(source))
        // The sheet opens only from onGranted. Upgrade routes to the purchase screen for this
        // feature, passing whether it came from the shortcut, and dismissing does nothing.
        featureGuard.show(
            anchor = root,
            feature = Feature.CSV_EXPORT_SHORTCUT,
            analyticsSource = source,
            onGranted = { showComposeSheet(prefill) },
            onUpgrade = { fromShortcut ->
                fragment.routerPath()?.pushPathToRouter(
                    PurchaseFeatureUi.getFeatureRoute(
                        Feature.CSV_EXPORT_SHORTCUT,
                        fromShortcut
                    )
                )
            },
            onViewCalendar = { fragment.routerPath()?.pushPathToRouter(CalendarEvents()) },
            onDismiss = {}
        )
    }

    /**
     * Filters, week start and cache dir are read once here, so the count and the CSV export in the
     * sheet use the same filters and week start.
     */
    private fun showComposeSheet(prefill: QuickExportAction) {
        val context = fragment.requireContext()
        val filters = prefill.filters()
        val weekStart = context.getWeekStart()
        val cacheDir = context.cacheDir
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

    @Composable
    private fun QuickExportContent(
        context: Context,
        prefill: QuickExportAction,
        filters: ExportFilters,
        weekStart: DayOfWeek,
        cacheDir: File?,
        dismiss: () -> Unit,
    ) {
        // Each count query resolves against ZonedDateTime.now() when loadNoteCount runs, so
        // relative date ranges follow the current time. The CSV export shares the file under the
        // exporter's returned name, which may differ from the requested one. onOpenExport
        // dismisses the sheet before pushing the full export screen prefilled with the same
        // action.
        ChecklistBottomSheet(
            title = prefill.title(context),
            loadNoteCount = {
                noteRepository.countNotes(buildQuery(filters, ZonedDateTime.now(), weekStart))
            },
            onExportCsv = {
                val fileName = prefill.fileName(context)
                val exportResult = CsvExporter.export(
                    exportFilters = filters,
                    weekStart = weekStart,
                    dir = cacheDir!!,
                    fileName = fileName,
                    noteRepository = noteRepository,
                    boardRepository = boardRepository,
                    resourceProvider = resourceProvider,
                    customFields = prefill.customFields()
                )
                context.exportFile(
                    text = getString(R.string.csv_export_text),
                    fileUri = exportResult.uri,
                    mimeType = "text/csv",
                    fileName = exportResult.fileName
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
     * If routerPath() is null, nothing is pushed and the tap has no effect.
     */
    private fun openPrefill(prefill: QuickExportAction) {
        fragment.routerPath()?.pushPathToRouter(CalendarEvents(prefill))
    }
}
