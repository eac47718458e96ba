/*
 * Holds the export screen's state and turns filter actions into state updates. Each filter change
 * replaces the filters through updateFiltersAndRefresh and, except for sort order, starts a
 * debounced recount of matching notes. The ResetFilters action launches exportCsv, which logs
 * analytics, runs CsvExporter, decides showNudge from two flags and posts a ShareFile effect. The
 * flags exportRequested and exportCancelled persist for the ViewModel's lifetime and are never
 * reset.
 */
package com.obnelor.reflog.features.export

import actions.Action
import analytics.AnalyticsEvents
import app.mapper.BoardListRepository
import com.obnelor.reflog.base.ValueViewModel
import com.obnelor.reflog.features.export.csv.CsvExporter
import com.obnelor.reflog.utils.ResourceProvider
import premium.PremiumFeature
import export.filter.DateRangePreset
import export.filter.ExportFilters
import export.filter.describeProjectScope
import export.filter.presetKey
import export.filter.simplifyFilters
import guard.FeatureGuard
import com.obnelor.reflog.utils.withIO
import java.io.File
import java.time.DayOfWeek
import java.time.ZonedDateTime
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import app.logging.EventLogger
import com.obnelor.reflog.data.db.repository.NoteRepository as NoteDao2

class ExportViewModel(
    private val noteRepository: NoteDao2,
    private val boardRepository: BoardListRepository,
    private val cacheDir: File,
    private val weekStart: DayOfWeek,
    private val featureGuard: FeatureGuard,
    private val resourceProvider: ResourceProvider,
    private val eventLogger: EventLogger,
    initialFilters: ExportFilters?
) : ValueViewModel<ExportState>(
    ExportState(
        filters = initialFilters ?: ExportFilters(),
        premiumUser = featureGuard.isEnabled(PremiumFeature.CSV_EXPORT)
    )
) {

    /**
     * Only the latest recount is kept, so an earlier one can be cancelled before it writes a stale
     * count.
     */
    private var refreshJob: Job? = null

    /**
     * Set by a Last15Days export or by onPurchaseReturned; read only when deciding showNudge.
     */
    private var exportRequested = false
    /**
     * Set only by ClearFilters; once true, no later export shows the nudge.
     */
    private var exportCancelled = false

    init {
        refreshEstimatedCount()

        // The project load runs in its own coroutine, independent of the first count.
        launch {
            val projects = boardRepository.getActiveListModels()
            // Merges into whatever the state is when loading ends, so filter changes made
            // meanwhile are kept.
            setValue2(
                getCurrentValue().copy(
                    availableProjects = projects
                )
            )
        }
    }

    private fun refreshEstimatedCount() {
        // During a burst of changes each call cancels the previous job while it waits in delay, so
        // only the last one queries.
        refreshJob?.cancel()
        // Loading shows at once, before the debounce delay ends.
        setValue2(
            getCurrentValue().copy(
                previewLoading = true
            )
        )

        refreshJob = launch {
            // Debounce quick successive filter changes
            delay(250)

            // Filters are read after the delay, so the query uses the latest filters rather than
            // those current when the refresh was requested.
            val filters = getCurrentValue().filters
            val query = filters.toQuery(ZonedDateTime.now(), weekStart)
            // The count is the size of the full result list loaded on the IO dispatcher.
            val count = withIO { noteRepository.queryNotes(query).size }
            setValue2(getCurrentValue().copy(previewCount = count, previewLoading = false))
        }
    }

    private fun exportCsv() {
        launch {
            // Captured once, so the analytics event and the export use the same filters even if
            // they change meanwhile.
            val filters = getCurrentValue().filters

            eventLogger.logEvent(
                AnalyticsEvents.csvExpTap(
                    dateRange = filters.dateRangePreset.presetKey(),
                    project = filters.projectScope.describeProjectScope(),
                    status = filters.status.name,
                    noteType = filters.noteType.name,
                    priority = if (filters.priorities.isEmpty()) "all" else filters.priorities.joinToString(",") { it.name },
                    sortOrder = filters.sortOrder.name,
                    tagCount = filters.selectedTags.size,
                    resultCount = getCurrentValue().previewCount,
                    isPremium = getCurrentValue().premiumUser
                )
            )

            val startTime = System.currentTimeMillis()

            // The exporting flag covers the whole CsvExporter call.
            setValue2(getCurrentValue().copy(exporting = true))

            val exportResult = CsvExporter.export(
                filters,
                weekStart,
                cacheDir,
                null,
                noteRepository,
                boardRepository,
                resourceProvider
            )

            // Only the Last15Days preset marks an export as requested here.
            if (filters.dateRangePreset == DateRangePreset.Last15Days) {
                exportRequested = true
            }

            // Example: a Last15Days export with no earlier ClearFilters gives true; after any
            // ClearFilters every export gives false.
            setValue2(
                getCurrentValue().copy(
                    exporting = false,
                    showNudge = if (exportRequested && !exportCancelled) true else false
                )
            )

            eventLogger.logEvent(
                AnalyticsEvents.csvExpDone(
                    itemCount = exportResult.itemCount,
                    durationMs = System.currentTimeMillis() - startTime
                )
            )

            postEvent(
                ExportEffect.ShareFile(
                    file = exportResult.file,
                    filename = exportResult.filename
                )
            )
        }
    }

    /**
     * The update lambda receives the filters current at call time; pass refresh = false to skip
     * the recount.
     */
    private fun updateFiltersAndRefresh(refresh: Boolean = true, update: (ExportFilters.() -> ExportFilters)) {
        setValue2(
            getCurrentValue().copy(
                filters = update(getCurrentValue().filters)
            )
        )
        if (refresh) refreshEstimatedCount()
    }

    override fun handleAction(action: Action) {
        when (action) {
            is FilterAction.SetDateRange -> {
                eventLogger.logEvent(AnalyticsEvents.csvExpDateRange(action.preset.presetKey()))
                updateFiltersAndRefresh { copy(dateRangePreset = action.preset) }
            }
            is FilterAction.SetProjectScope -> {
                eventLogger.logEvent(AnalyticsEvents.csvExpProject(action.scope.describeProjectScope()))
                updateFiltersAndRefresh { copy(projectScope = action.scope) }
            }
            is FilterAction.SetStatus -> {
                eventLogger.logEvent(AnalyticsEvents.csvExpStatus(action.status.name))
                updateFiltersAndRefresh { copy(status = action.status) }
            }
            is FilterAction.SetNoteType -> {
                eventLogger.logEvent(AnalyticsEvents.csvExpNoteType(action.noteType.name))
                updateFiltersAndRefresh { copy(noteType = action.noteType) }
            }
            is FilterAction.SetPriorities -> {
                eventLogger.logEvent(
                    AnalyticsEvents.csvExpPriority(
                        if (action.priorities.isEmpty()) "all" else action.priorities.joinToString(",") { it.name }
                    )
                )
                updateFiltersAndRefresh { copy(priorities = action.priorities) }
            }
            is FilterAction.SetSortOrder -> {
                eventLogger.logEvent(AnalyticsEvents.csvExpSortOrder(action.order.name))
                // A sort order change does not alter the count, so no recount is started.
                updateFiltersAndRefresh(false) { copy(sortOrder = action.order) }
            }
            is FilterAction.SetTags -> {
                eventLogger.logEvent(AnalyticsEvents.csvExpTags(action.tags.size))
                updateFiltersAndRefresh {
                    copy(selectedTags = action.tags)
                }
            }
            is FilterAction.ClearFilters -> {
                exportCancelled = true
                setValue2(getCurrentValue().copy(showNudge = false))
            }
            is FilterAction.ResetFilters -> {
                exportCsv()
            }
        }
    }

    /**
     * Logs the lock-tap event with the field name only and leaves state unchanged.
     */
    fun logFieldEdited(field: String) {
        eventLogger.logEvent(AnalyticsEvents.csvExpLockTap(field))
    }

    fun onPurchaseReturned() {
        // Marks the export as requested so the next export can show the nudge unless ClearFilters
        // came first.
        exportRequested = true
        refreshCsvFeatureState()
    }

    fun refreshCsvFeatureState() {
        val hasCsv = featureGuard.isEnabled(PremiumFeature.CSV_EXPORT)
        // Acts only when the entitlement differs from the stored flag, so repeated calls with no
        // change do nothing.
        if (hasCsv != getCurrentValue().premiumUser) {
            setValue2(getCurrentValue().copy(
                filters = getCurrentValue().filters.simplifyFilters(hasCsv),
                premiumUser = hasCsv
            ))
            refreshEstimatedCount()
        }
    }
}
