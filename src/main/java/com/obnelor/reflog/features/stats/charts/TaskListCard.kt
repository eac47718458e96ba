package com.obnelor.reflog.features.stats.charts

import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import chart.ChartPoint

/**
 * The completed-tasks card of the stats details: one text row per bucket ("label: count") under
 * the card's header texts, in the bucket's colour when [bind] is given one.
 */
class TaskListCard(container: ViewGroup) : BaseChartCard(container) {

    /** The rows live in their own layout after the header texts, replaced on every bind. */
    private val rows: LinearLayout = (container.getTag(ROWS_TAG) as? LinearLayout)
        ?: LinearLayout(context).also { list ->
            list.orientation = LinearLayout.VERTICAL
            container.addView(list)
            container.setTag(ROWS_TAG, list)
        }

    /** [extra] buckets (outside the plotted ones) follow [items]; a bucket without a label is skipped. */
    fun bind(items: List<ChartPoint>, extra: List<ChartPoint>, colors: List<Int>, labels: List<String>) {
        rows.removeAllViews()
        (items + extra).forEachIndexed { index, point ->
            val label = labels.getOrNull(index) ?: return@forEachIndexed
            rows.addView(TextView(context).apply {
                text = "$label: ${point.value}"
                colors.getOrNull(index)?.let { setTextColor(it) }
            })
        }
    }

    private companion object {
        val ROWS_TAG = com.obnelor.reflog.R.id.completedTasksCard
    }
}
