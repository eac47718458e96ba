/*
 * Hosts the stats details screen: it inflates the page, wires a range selector and a view model,
 * and redraws from each initialized state. Control runs in a loop. The selector reports a chosen
 * range, the fragment dispatches UpdateRange, and the resulting state comes back through the
 * observer to render. render redraws both cards and passes the range back to the selector.
 * Initialize is dispatched once the view exists, with the week start and a palette built from the
 * resolved theme.
 */
package com.obnelor.reflog.features.stats.details

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import app.theme.resolveTheme
import com.obnelor.reflog.R.layout as LayoutIds
import com.obnelor.reflog.R.string as ResourceIds
import com.obnelor.reflog.R.id as ViewIds
import com.obnelor.reflog.base.BaseRouteFragment
import com.obnelor.reflog.core.preferences.SettingsPreferences
import com.obnelor.reflog.features.settings.themes.PaletteFactory
import com.obnelor.reflog.features.stats.charts.ChartData
import com.obnelor.reflog.features.stats.charts.PieChartCard
import com.obnelor.reflog.features.stats.charts.TagsChartData
import com.obnelor.reflog.features.stats.charts.TaskListCard
import com.obnelor.reflog.utils.getWeekStart
import tracking.ScreenTracker
import ui.ViewLinker
import app.ui.setVisible

class StatsDetailsPageFragment : BaseRouteFragment() {

    private lateinit var viewModel: StatsDetailsViewModel

    /**
     * These views and the selector are assigned in onViewCreated before the observer is attached,
     * so render can use them.
     */
    private lateinit var completedTasksCard: ViewGroup
    private lateinit var tagsPieChartCard: ViewGroup
    private lateinit var dateSelectionContainer: DateRangeSelector

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(LayoutIds.statsDetailsPage, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ScreenTracker.track(this)

        ViewLinker.link(view.findViewById(ViewIds.header), view.findViewById(ViewIds.content))

        completedTasksCard = view.findViewById(ViewIds.completedTasksCard)
        tagsPieChartCard = view.findViewById(ViewIds.tagsPieChartCard)

        dateSelectionContainer = DateRangeSelector(this, true, view.findViewById(ViewIds.dateRangeText), this::onRangeChangedFromPicker)

        val vm = ViewModelProvider(this, StatsDetailsViewModelFactory()).get(StatsDetailsViewModel::class.java)
        vm.observe(viewLifecycleOwner) { onStateChanged(it) }
        viewModel = vm

        val ctx = requireContext()
        val palette = PaletteFactory.createPalette(ctx, SettingsPreferences.getInstance().getAppThemeState().resolveTheme(ctx))
        // Dispatched after observation starts; both this and the selector's presets take the week
        // start from context.getWeekStart.
        viewModel.dispatch(StatsDetailsAction.Initialize(requireContext().getWeekStart(), palette))
    }

    private fun onStateChanged(state: StatsDetailsState?) {
        // Null states and states not yet marked initialized are skipped, so nothing is drawn
        // before then.
        if (state?.initialized == true) {
            render(state)
        }
    }

    private fun onRangeChangedFromPicker(range: DateRange) {
        onRangeSelected(range)
    }

    private fun onRangeSelected(range: DateRange) {
        viewModel.dispatch(StatsDetailsAction.UpdateRange(range))
    }

    /**
     * A null model hides the card; otherwise each render builds a fresh TaskListCard over the same
     * container and rebinds its items and footer.
     */
    private fun bindCompletedTasks(container: ViewGroup, model: ChartData?) {
        container.setVisible(model != null)
        if (model == null) {
            return
        }

        TaskListCard(container).apply {
            bind(model.items, emptyList(), model.colors, model.labels)
            bindFooter(model.title, model.value, model.subtitle)
        }
    }

    private fun bindTagsChart(container: ViewGroup, model: TagsChartData?) {
        container.setVisible(model != null)
        if (model == null) {
            return
        }

        // Builds a fresh PieChartCard on each render, so its constructor reapplies the chart style
        // before binding.
        PieChartCard(container).apply {
            bind(model.entries, model.colors)
            bindFooter(model.title, model.value, model.subtitle)
        }
    }

    private fun render(state: StatsDetailsState) {
        bindCompletedTasks(completedTasksCard, state.chart)

        bindTagsChart(tagsPieChartCard, state.tagsChart)

        // Without a range the selector is hidden; with one, setRange also makes its label respond
        // to taps for the next choice.
        if (state.range != null) {
            dateSelectionContainer.setVisible(true)
            dateSelectionContainer.setRange(state.range)

        } else {
            dateSelectionContainer.setVisible(false)
        }
    }

    override fun getScreenName(): String {
        return "statistics details"
    }

    override fun getTitle(context: Context): String {
        return context.getString(ResourceIds.statsDetailsTitle)
    }
}
