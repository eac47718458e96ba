/*
 * Sets up a RecyclerView for repeating tasks and turns domain tasks into the rows it shows. The
 * constructor builds one adapter with three delegates: task rows, the expired header and a
 * free-quota message. It picks a one- or two-column layout by orientation, then attaches the
 * layout and adapter in init. Callers first run buildItems to order and convert tasks, then pass
 * the result, optionally with extra entries, to submitItems.
 */
package com.obnelor.reflog.features.task.repeating.list

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import binding.BinderAdapter
import binding.BinderFactory
import com.obnelor.reflog.R
import com.obnelor.reflog.features.purchases.widgets.FreeQuotaContent
import com.obnelor.reflog.features.purchases.widgets.FreeQuotaMessageComponent
import com.obnelor.reflog.utils.addDivider
import app.repeating.RepeatingTask2 as RepeatingTask
import repeat.isEndedOn
import sorting.BoardList
import app.ui.OrientationUtils
import xk.f_2

/**
 * onUpgrade defaults to doing nothing, so the free-quota message's action is a no-op unless a
 * handler is given.
 */
class RepeatingTaskListView(
    private val context: Context,
    recyclerView: RecyclerView,
    openTask: (String) -> Unit,
    private val onUpgrade: () -> Unit = {}
) {

    // Each delegate is tied to one row class; the header and quota binders cast the entry and pass
    // it to the private bind methods below.
    private val adapter = BinderAdapter(
        RepeatingTaskItemBinder.createDelegate(openTask),
        BinderFactory.createBinderWithoutCreate(R.layout.item_sticky_header, ExpiredHeader::class) { view: View, state: List<Any?>, position: Int ->
            val item = state[position] as ExpiredHeader
            bindExpiredHeader(view, item)
        },
        BinderFactory.createBinderWithoutCreate(R.layout.item_free_quota_message, FreeQuotaContent::class) { view: View, state: List<Any?>, position: Int ->
            val content = state[position] as FreeQuotaContent
            bindFreeQuota(view, content)
        }
    )

    // Landscape uses two columns: task rows take one span and the header and quota message span
    // both columns.
    private val layoutManager: LinearLayoutManager = if (OrientationUtils.isLandscape(context)) {
        GridLayoutManager(context, 2).apply {
            setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    return when (adapter.getItem(position)) {
                        is ExpiredHeader, is FreeQuotaContent -> 2
                        else -> 1
                    }
                }
            })
        }
    } else {
        // Rows get a divider only in portrait; the grid branch adds none.
        recyclerView.addDivider(1)
        LinearLayoutManager(context)
    }

    // Read once at construction and reused for every expired header.
    private val headerText: String = context.getString(R.string.expired_tasks_header)

    init {
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
    }

    private fun bindFreeQuota(view: View, content: FreeQuotaContent) {
        (view as FreeQuotaMessageComponent).bind(content) { onUpgrade.invoke() }
    }

    // item is not read; every expired header shows the same text.
    private fun bindExpiredHeader(view: View, item: ExpiredHeader) {
        (view as TextView).text = headerText
    }

    // Returns active tasks sorted by title, then, only if some tasks have ended, ExpiredHeader
    // followed by the ended tasks sorted by title. For example, titles B (active), C (ended) and A
    // (active) give [A, B, ExpiredHeader, C]; an empty input gives an empty list.
    fun buildItems(tasks: List<RepeatingTask>, boardMap: Map<String, BoardList>): List<Any> {
        // Computed once, so every task is tested against the same value.
        val today = f_2.R()

        // partition puts tasks that have not ended in first and ended ones in second, each kept in
        // input order until sorted.
        val activeAndEnded = tasks.partition { task ->
            !task.isEndedOn(today)
        }

        val items = mutableListOf<Any>()

        items.addAll(activeAndEnded.first.sortedWith(ActiveTaskOrderComparator()).map { it.toRepeatingList(context, boardMap) })

        if (activeAndEnded.second.isNotEmpty()) {
            items.add(ExpiredHeader)
            items.addAll(activeAndEnded.second.sortedWith(ExpiredTaskOrderComparator()).map { it.toRepeatingList(context, boardMap) })
        }

        return items
    }

    // buildItems never adds FreeQuotaContent, so a quota message shows only if the caller puts one
    // in this list.
    fun submitItems(items: List<Any>) {
        adapter.setItems(items)
    }

    // Both comparators order by title alone, so tasks with equal titles keep their input order
    // under the stable sortedWith.
    private class ActiveTaskOrderComparator: Comparator<RepeatingTask> {
        override fun compare(o1: RepeatingTask, o2: RepeatingTask): Int {
            return compareValues(o1.title, o2.title)
        }
    }

    private class ExpiredTaskOrderComparator: Comparator<RepeatingTask> {
        override fun compare(o1: RepeatingTask, o2: RepeatingTask): Int {
            return compareValues(o1.title, o2.title)
        }
    }

}
