/*
 * Renders a stats card holding a chart plus previous and next buttons that page its date range.
 * The companion builds the adapter delegates. When the view holder is created, the chart delegate
 * wires button taps to the caller's suspend `onUpdate`, which returns a new model that is bound
 * with animation. On each adapter bind, the delegate binds the current model without animation.
 * One card instance per view is cached in the view's tag, so the tap callback and the adapter
 * binds act on the same card.
 */
package com.obnelor.reflog.features.stats.charts

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obnelor.reflog.LayoutIds
import com.obnelor.reflog.ViewIds
import com.obnelor.reflog.features.stats.details.StatsGranularity
import com.obnelor.reflog.utils.DateFormatter
import com.obnelor.reflog.utils.isRtl
import com.obnelor.reflog.utils.withMain
import java.time.LocalDate
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import v5.TextUtils2
import v5.ViewExtensions
import y5.AdapterDelegate
import y5.AdapterDelegate2
import y5.DefaultBinder

class DateControlViewHolder(
    container: ViewGroup
): ChartCardHolder(container) {

    private val chartFrame: ViewGroup = container.findViewById(ViewIds.chart_frame)

    private val datePrevCta: View = container.findViewById(ViewIds.date_prev_cta)
    private val dateNextCta: View = container.findViewById(ViewIds.date_next_cta)
    private val dateRangeText: TextView = container.findViewById(ViewIds.date_range_text)

    /**
     * Called with true for next and false for previous; it does nothing until
     * `bindCardWithCallback` replaces it.
     */
    var onDateChanged: ((Boolean) -> Unit) = {}

    init {
        datePrevCta.setOnClickListener {
            onDateChanged(false)
        }

        dateNextCta.setOnClickListener {
            onDateChanged(true)
        }

        // The value axis sits on the leading side of the chart.
        val isRtl = context.isRtl()
        if (isRtl) {
            chart.axisRight
        } else {
            chart.axisLeft
        }.setLabelCount(3, true)
    }

    private fun bindDateRange(startDate: LocalDate, endDate: LocalDate) {
        val formatter = DateFormatter.instance()
        dateRangeText.text = "${formatter.formatDate(startDate)} - ${formatter.formatDate(endDate)}"
        // The next button is shown only when `endDate` is strictly before today. For example, a
        // range ending today hides it, so paging can never move past the current date.
        ViewExtensions.setVisible(dateNextCta, endDate.isBefore(LocalDate.now()))
    }

    fun bind(item: BarChartDateControlModel, animate: Boolean) {
        // This card has no subtitle or period text, so both are passed as empty.
        bindBaseCard(item.title, TextUtils2.fromString(""), TextUtils2.fromString(""))
        // Granularity is always DAILY for this card, whatever range the model covers.
        updateChart(item.entries, item.lineEntries, item.xValues, StatsGranularity.DAILY, animate)
        bindDateRange(item.startDate, item.endDate)
    }

    companion object {

        const val chartSpan = 8

        private fun updateCard(view: View, model: BarChartDateControlModel) {
            val card = getOrCreateCard(view)
            card.bind(model, false)
        }

        // The holder is cached on the view's tag so it is created only once per view.
        private fun getOrCreateCard(view: View): DateControlViewHolder {
            val card = (ViewExtensions.getTagValue(view, "chart_card") as? DateControlViewHolder)
                ?: DateControlViewHolder(view as ViewGroup)
            ViewExtensions.setTagValue(view, "chart_card", card)
            return card
        }

        private fun bindCardWithCallback(view: View, holder: RecyclerView.ViewHolder, onUpdate: suspend (next: Boolean) -> BarChartDateControlModel) {
            val card = getOrCreateCard(view)

            // Each tap starts its own `GlobalScope` coroutine. If taps come quickly, only the model
            // from the latest tap is bound, whatever order their `onUpdate` calls finish in.
            var latestRequest = 0
            card.onDateChanged = { next ->
                val request = ++latestRequest
                GlobalScope.launch {
                    val model = onUpdate(next)
                    withMain {
                        if (request == latestRequest) {
                            card.bind(model, true)
                        }
                    }
                }
            }
        }

        fun createHeaderDelegate(): AdapterDelegate {
            return AdapterDelegate2.create(LayoutIds.stats_item_header, StatsHeaderModel::class, DefaultBinder)
        }

        fun createChartDelegate(onUpdate: suspend (next: Boolean) -> BarChartDateControlModel): AdapterDelegate {
            // The first lambda runs once per created holder and sets the callback. The trailing
            // lambda runs on every bind with the item at `position`.
            return AdapterDelegate2.createWithHolder(LayoutIds.stats_card_base, BarChartDateControlModel::class, { view, holder ->
                bindCardWithCallback(view, holder, onUpdate)
            }) { view, items, position ->
                val model = (items[position] as BarChartDateControlModel)
                updateCard(view, model)
            }
        }
    }
}
