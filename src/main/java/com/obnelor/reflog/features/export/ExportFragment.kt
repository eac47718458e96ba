/*
 * Hosts the CSV export screen: it builds an ExportViewModel from the context's cache directory,
 * week start, purchase gate and formatter, then renders the view model's state in a ComposeView.
 * User actions from the Compose content go to the view model. Premium-only options pass through
 * the feature gate first. FileReady events from the view model's event stream are handed to the
 * system chooser as CSV. The view model must exist before the view is built, and its onDestroy
 * runs when the view is torn down.
 */
package com.obnelor.reflog.features.export

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.lifecycle.ViewModelProvider
import com.obnelor.reflog.R
import com.obnelor.reflog.base.BaseRouteFragment
import com.obnelor.reflog.features.purchases.FeatureGuardFactory
import com.obnelor.reflog.features.purchases.getFeatureRoute as toRoute
import com.obnelor.reflog.features.tags.component.TagPickerSheet
import com.obnelor.reflog.utils.exportFile
import com.obnelor.reflog.utils.getWeekStart
import app.platform.ContextResourceProvider
import app.theme.AppTheme
import app.ui.UiText
import guard.FeatureGuard
import premium.PremiumFeature

class ExportFragment : BaseRouteFragment() {

    private lateinit var viewModel: ExportViewModel
    private lateinit var featureGuard: FeatureGuard
    /**
     * Incremented each time the gate opens a feature route. ExportScreenContent reads it as
     * updateCount, so every increment recomposes the export content with a new value.
     */
    private val updateCount = mutableIntStateOf(0)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Fetched first because both the factory and guardFeature depend on the gate.
        featureGuard = FeatureGuardFactory.createFeatureGuard(requireContext())

        // initialScope stays null unless the router is a PurchaseInfo that supplies an export
        // scope.
        val factory = ExportViewModelFactory(
            cacheDir = requireContext().cacheDir,
            weekStart = requireContext().getWeekStart(),
            featureGuard = featureGuard,
            resourceProvider = ContextResourceProvider(requireContext()),
            initialFilters = (path as? ExportRoute)?.quickExport?.createQuery()
        )
        // ViewModelProvider returns the existing view model for this fragment when there is one,
        // so the factory is used only when none exists yet.
        viewModel = ViewModelProvider(this, factory).get(ExportViewModel::class.java)

        val view = ComposeView(requireContext())
        // Disposes the composition when the view tree's lifecycle is destroyed, alongside
        // viewModel.onDestroy in onDestroyView.
        view.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        view.setContent {
            AppTheme {
                ExportScreenContent(view)
            }
        }

        return view
    }

    @Composable
    private fun ExportScreenContent(view: ComposeView) {
        // viewModel.state supplies the first frame until the LiveData emits.
        val state by viewModel.observable.observeAsState(viewModel.value as ExportState)
        ExportContent(
            state = state,
            dispatchAction = { viewModel.postAction(it) },
            onBack = {
                path?.navigateBack()
            },
            onOpenColumns = { showColumnPicker() },
            onProjectScope = {
                guardFeature(view, "project_scope", PremiumFeature.CSV_EXPORT_PROJECT)
            },
            onLockedProjects = {
                guardFeature(view, "project_scope", PremiumFeature.LOCKED_PROJECTS_GENERIC)
            },
            onPriority = {
                guardFeature(view, "priority", PremiumFeature.CSV_EXPORT_PRIORITY)
            },
            onDateRange = {
                guardFeature(view, "date_range", PremiumFeature.CSV_EXPORT_DATE_RANGE)
            },
            updateCount = updateCount.intValue
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each FileReady event carries a file name and content, which are shared as text/csv under
        // the export chooser title.
        addSubscription(viewModel.subscribe {
            when (it) {
                is ExportEffect.ShareFile -> {
                    requireContext().exportFile(
                            UiText.TextRes(R.string.export_chooser_title),
                            it.file,
                            "text/csv",
                            it.filename)
                }
            }
        })
    }

    private fun showColumnPicker() {
        val picker = TagPickerSheet(requireContext()) { updated ->
            viewModel.postAction(FilterAction.SetTags(updated))
        }
        // The picker opens with the current columns preselected, and its callback dispatches
        // ColumnsChanged with the edited set.
        picker.show(false, (viewModel.value as ExportState).filters.selectedTags)
    }

    private fun guardFeature(
        view: View,
        field: String,
        feature: PremiumFeature
    ) {
        // The field is recorded before guarding, so it is already set when any of the gate's
        // callbacks run.
        viewModel.logFieldEdited(field)
        // onToggle bumps updateCount and navigates to the route built from the feature.
        // onUpgradeRequested defers to the view model, and onMissing does nothing.
        featureGuard.guardFeature(
            view = view,
            feature = feature,
            onCancelled = {},
            onUpgrade = {
                updateCount.intValue++
                path?.navigate(feature.toRoute(it))
            },
            onSecondaryAction = {
                viewModel.onPurchaseReturned()
            }
        )
    }

    override fun getTitle(context: Context): String {
        return context.getString(R.string.csv_export_title)
    }

    override fun getScreenName(): String {
        return "csv export"
    }

}
