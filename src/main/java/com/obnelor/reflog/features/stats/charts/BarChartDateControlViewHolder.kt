/*
 * Shows a chart card with previous and next date buttons and rebinds it with data loaded for the
 * chosen direction. A click calls onDateChange. The binder in DelegateFactory points onDateChange
 * at launchUpdate, which runs the suspend onUpdate on GlobalScope and rebinds on the main thread.
 * Each view keeps one holder in its "chart_card" tag, so the request counter and listeners last
 * across binds.
 */
package com.obnelor.reflog.features.stats.charts

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.TextResources
import app.ui.getTagValue
import app.ui.putTagValue
import app.ui.setVisibilityInvisible
import binding.BinderFactory
import binding.NoOpBinder
import com.obnelor.reflog.R
import com.obnelor.reflog.features.stats.details.StatsGranularity
import com.obnelor.reflog.utils.LocalizedDateFormats
import com.obnelor.reflog.utils.isRtl
import com.obnelor.reflog.utils.withMain
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class BarChartDateControlViewHolder(view: ViewGroup): StatsChartCard(view) {

    private val chartContainer = view.findViewById<ViewGroup>(R.id.stats_chart_card_data_state)
    private val datePrevCta = view.findViewById<View>(R.id.stats_chart_card_date_control_prev)
    private val dateNextCta = view.findViewById<View>(R.id.stats_chart_card_date_control_next)
    private val dateRangeView = view.findViewById<TextView>(R.id.stats_chart_card_date_control_date_range)

    /**
     * Receives true for next and false for previous; it does nothing until barControlBinder
     * replaces it.
     */
    var onDateChange: ((isNext: Boolean) -> Unit) = { _ -> }

    /**
     * Numbers each date request so late results can be dropped: two quick "next" clicks give
     * requests 1 and 2, and if request 1 finishes last it is ignored because this field is already
     * 2.
     */
    private var latestRequest = 0

    init {
        datePrevCta.setOnClickListener(::onPrevClick)
        dateNextCta.setOnClickListener(::onNextClick)

        // Right-to-left layouts use the right axis and others the left; the true flag forces
        // exactly three labels on it.
        val isRtl = context.isRtl()
        (if (isRtl) chart.axisRight else chart.axisLeft).setLabelCount(3, true)

    }

    private fun onPrevClick(v: View) {
        this.onDateChange(false)
    }

    private fun onNextClick(v: View) {
        this.onDateChange(true)
    }

    /**
     * The secondary value and period are blanked, and updateChart is always given DAILY
     * granularity whatever the model holds.
     */
    fun bindModel(model: BarChartDateControlModel, animate: Boolean) {
        setTextResources(
            primaryValue = model.title,
            secondaryValue = TextResources.from(""),
            period = TextResources.from("")
        )

        updateChart(
            barEntries = model.entries,
            lineEntries = model.lineEntries,
            xValues = model.xValues,
            aggregationPeriod = StatsGranularity.DAILY,
            animate = animate
        )

        setDateRange(model.startDate, model.endDate)
    }

    private fun setDateRange(startDate: xk.f_2, endDate: xk.f_2) {
        val formatter = LocalizedDateFormats.instance()
        // Both ends go through formatMonthDay and are joined as "start - end".
        dateRangeView.text = "${formatter.formatMonthDay(startDate)} - ${formatter.formatMonthDay(endDate)}"
        // Whether the next button is shown depends on comparing endDate through o with the value
        // from xk.f_2.R().
        setVisibilityInvisible(dateNextCta, endDate.o(xk.f_2.R()) < 0)
    }

    companion object DelegateFactory {

        /**
         * NoOpBinder means these defaults items get no binding per item.
         */
        fun defaultsBinder() = BinderFactory.createBinderWithoutCreate<ChartsDefaults, RecyclerView.ViewHolder>(R.layout.stats_chart_card_defaults, NoOpBinder.Instance)

        fun barControlBinder(
            onUpdate: (suspend (direction: Boolean) -> BarChartDateControlModel)
        ) = BinderFactory.createBinder<BarChartDateControlModel, RecyclerView.ViewHolder>(
            R.layout.stats_chart_bar_date_control_card,
            { view, _ ->
                val card = cardFor(view)
                // The first lambda makes each button click launch an update. The trailing one
                // binds the item at position without animation, while results from launchUpdate
                // bind with animation.
                card.onDateChange = { direction ->
                    launchUpdate(onUpdate, card, direction)
                }
            }
        ) { view, items, position ->
            cardFor(view).bindModel(items[position] as BarChartDateControlModel, animate = false)
        }

        /**
         * A holder already stored in the tag is reused and otherwise one is built. A new holder on
         * each bind would reset latestRequest and lose the click listeners.
         */
        private fun cardFor(view: View): BarChartDateControlViewHolder =
            (view.getTagValue<BarChartDateControlViewHolder>("chart_card") ?: BarChartDateControlViewHolder(view as ViewGroup))
                .also { view.putTagValue("chart_card", it) }

        private fun launchUpdate(
            onUpdate: suspend (direction: Boolean) -> BarChartDateControlModel,
            card: BarChartDateControlViewHolder,
            direction: Boolean
        ) {
            // The number is taken before the coroutine starts, so the newest click always holds
            // the highest value.
            val request = ++card.latestRequest
            GlobalScope.launch {
                val data = onUpdate(direction)
                // bindModel touches views, so it runs on the main thread, where the stale check is
                // also done.
                withMain {
                    if (request == card.latestRequest) {
                        card.bindModel(data, animate = true)
                    }
                }
            }
        }

    }
}
