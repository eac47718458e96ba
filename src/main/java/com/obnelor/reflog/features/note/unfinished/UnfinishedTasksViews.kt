package com.obnelor.reflog.features.note.unfinished

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.toolbar.AppToolbar
import com.obnelor.reflog.base.BaseRouteFragment
import com.obnelor.reflog.utils.DateFormatter
import com.obnelor.reflog.widgets.EmptyPageState
import com.obnelor.reflog.widgets.EmptyPageView
import com.obnelor.reflog.widgets.FlexView
import com.obnelor.reflog.widgets.OptionSelector
import com.obnelor.reflog.widgets.WarnStateTextView
import java.time.LocalDate
import kotlin.reflect.KClass
import ui.binding.BinderFactory
import ui.binding.ItemBinder
import v5.TextResource
import v5.TextUtils

// The unfinished tasks screen calls the app's view helpers under these names.

/** Sets up the screen's toolbar (title, back button, options) from the fragment's view. */
internal fun AppToolbar.Companion.attach(fragment: BaseRouteFragment): AppToolbar? = create(fragment)

/** Rows of the item class, laid out by layout, with a setup step per created row. */
internal fun BinderFactory.forTasks(
    layout: Int,
    itemType: KClass<*>,
    onCreate: (View, RecyclerView.ViewHolder) -> Unit,
    onBind: (View, List<Any>, Int) -> Unit
): ItemBinder = create(layout, itemType, onCreate, onBind)

/** Date header rows. */
internal fun BinderFactory.forDates(layout: Int, itemType: KClass<*>, onBind: (View, List<Any>, Int) -> Unit): ItemBinder =
    createBindOnly(layout, itemType, onBind)

internal fun OptionSelector.setOptions(vararg options: OptionSelector.Option) = setOptionsArray(*options)

internal fun TextUtils.fromResource(id: Int): TextResource = fromRes(id)

internal fun EmptyPageView.setData(state: EmptyPageState?) = bindState(state)

internal fun FlexView.addItem(view: View) = addChildView(view)

internal fun WarnStateTextView.setWarn(warn: Boolean) {
    this.warn = warn
}

/** The header date, e.g. "Mar 3, 2025". */
internal fun DateFormatter.formatDate(date: LocalDate): String = formatMediumDate(date)

/** The header's weekday, e.g. "Monday". */
internal fun DateFormatter.formatDay(date: LocalDate): String = formatWeekday(date)
