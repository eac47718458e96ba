/*
 * Sets up a RecyclerView of repeating tasks and builds its rows: active tasks first, then a
 * header, then the tasks that have ended. The constructor picks the layout manager, either a
 * two-column grid on tablets or a list with dividers otherwise. It then attaches both the layout
 * manager and the adapter. Callers turn specs into rows with buildRows and pass the result to
 * submitItems. The adapter binds task rows, the header and an optional quota message.
 */
package com.obnelor.reflog.features.task.repeating.list

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obnelor.reflog.R
import com.obnelor.reflog.features.purchases.widgets.FreeQuotaContent
import com.obnelor.reflog.features.purchases.widgets.FreeQuotaMessageComponent
import com.obnelor.reflog.utils.addDivider
import lists.ListSummary as Board
import app.repeating.RepeatingTask2 as RepeatingInstanceSpec
import app.repeating.isEndedBy
import ui.binding.BinderAdapter
import ui.binding.BinderFactory
import ui.DeviceUtils as ContextChecks
import com.obnelor.reflog.features.task.repeating.list.RepeatingListEntry.ExpiredHeader
import java.time.LocalDate

class RepeatingTaskAdapter(
    private val context: Context,
    recyclerView: RecyclerView,
    openTask: (String) -> Unit,
    private val onUpgrade: () -> Unit = {}
) {
    // The header and quota binders are keyed by the item classes ExpiredHeader and
    // FreeQuotaContent, and each one casts items[position] to that class.
    private val adapter = BinderAdapter(
        RepeatingTaskItemBinder.createDelegate(openTask),
        BinderFactory.createBindOnly(R.layout.layout_repeat_expired_header, ExpiredHeader::class) { view: View, items: List<Any?>, position: Int ->
            bindHeader(view, items[position] as ExpiredHeader)
        },
        BinderFactory.createBindOnly(R.layout.view_free_quota_message, FreeQuotaContent::class) { view: View, items: List<Any?>, position: Int ->
            bindQuotaMessage(view, items[position] as FreeQuotaContent)
        }
    )

    // The layout's root view must be a FreeQuotaMessageComponent for this cast to work. Its
    // callback forwards to onUpgrade, which does nothing by default.
    private fun bindQuotaMessage(view: View, content: FreeQuotaContent) {
        (view as FreeQuotaMessageComponent).bind(content) { onUpgrade.invoke() }
    }

    // This is declared after adapter because the span lookup reads the adapter's items at layout
    // time.
    private val layoutManager = if (ContextChecks.isTablet(context)) {
        GridLayoutManager(context, 2).apply {
            // Repeating tasks take one column; every other item spans the full width.
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // A task row takes one of the two columns, so two of them sit
                    // side by side. The header or quota message returns 2 and fills its own row.
                    return when (adapter.getItem(position)) {
                        is ExpiredHeader, is FreeQuotaContent -> 2
                        else -> 1
                    }
                }

            }
        }
    } else {
        // The divider is added only on the phone path, as a side effect of this property's
        // initialisation.
        recyclerView.addDivider(1)
        LinearLayoutManager(context)
    }

    // The string is loaded once at construction and reused for every header bind.
    private val headerText: String = context.getString(R.string.repeat_expired_tasks_header)

    // Kotlin runs this after the property initialisers above it, so the adapter and layout manager
    // already exist here.
    init {
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
    }

    // The header value itself is ignored, so every header shows the same text.
    private fun bindHeader(view: View, header: ExpiredHeader) {
        view as TextView
        view.text = headerText
    }

    fun buildRows(tasks: List<RepeatingInstanceSpec>, boardMap: Map<String, Board>): List<Any?> {
        val list = mutableListOf<Any?>()
        // Today's date is read once, so every task is judged against the same day.
        val date = LocalDate.now()
        // Tasks that have ended are listed last, below the expired header.
        val (ended, active) = tasks.partition {
            it.isEndedBy(date)
        }

        val sorted = active.sortedWith(ActiveTaskComparator()).map {
            it.toRepeatingListItem(context, boardMap)
        }
        list.addAll(sorted)

        // The header appears only when something has ended. With tasks A and B active and C ended,
        // the rows are [A, B, ExpiredHeader, C]. With nothing ended, they are [A, B]. An empty
        // task list gives an empty list.
        if (ended.isNotEmpty()) {
            list += ExpiredHeader

            val expired = ended.sortedWith(ExpiredTaskComparator()).map {
                it.toRepeatingListItem(context, boardMap)
            }
            list.addAll(expired)
        }

        return list
    }

    // This replaces the adapter's whole item list with the given rows.
    fun submitItems(items: List<Any?>) {
        adapter.setItems(items.filterNotNull())
    }

    internal class ActiveTaskComparator : Comparator<RepeatingInstanceSpec> {
        override fun compare(o1: RepeatingInstanceSpec?, o2: RepeatingInstanceSpec?): Int {
            // Specs are sorted ascending by title, and compareValues places a null before any
            // non-null value.
            return compareValues(o1?.title, o2?.title)
        }
    }

    internal class ExpiredTaskComparator : Comparator<RepeatingInstanceSpec> {
        override fun compare(o1: RepeatingInstanceSpec?, o2: RepeatingInstanceSpec?): Int {
            // This uses the same key and ordering as ActiveTaskComparator.
            return compareValues(o1?.title, o2?.title)
        }
    }
}
