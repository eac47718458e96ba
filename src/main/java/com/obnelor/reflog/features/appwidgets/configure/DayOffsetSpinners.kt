/*
 * Drives two spinners that pick a day and an offset from one fixed list and reports the pair
 * through onUpdate. Each spinner's listener maps the chosen position to a dayOffsets value and
 * passes it to notifyUpdate, which takes the other half from the pair last stored or reported.
 * No update is sent before selectValues has stored both values.
 */
package com.obnelor.reflog.features.appwidgets.configure

import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.appcompat.widget.AppCompatSpinner
import com.obnelor.reflog.R
import com.obnelor.reflog.utils.d
import com.obnelor.reflog.utils.negativeAsNull
import views.ToggleGroup

class DayOffsetSpinners(
    private val container: ViewGroup,
    private val onUpdate: (Int, Int) -> Unit
) {

    private val context = container.context
    private val firstSpinner = container.findViewById<AppCompatSpinner>(R.id.day_list_days_offset)
    private val secondSpinner = container.findViewById<AppCompatSpinner>(R.id.day_list_days_step)

    private val toggleGroup = ToggleGroup(
        container,
        listOf(R.id.settings_day_toggle, R.id.settings_week_toggle, R.id.settings_month_toggle)
    )

    /**
     * Spinner positions index this list directly, because the labels are built from it in the same
     * order; position 3 means 14.
     */
    private val dayOffsets = listOf(0, 1, 7, 14, 21, 28)
    private var selectedDay: Int? = null
    private var selectedOffset: Int? = null

    init {
        setupSpinner(firstSpinner, true) { onFirstSpinnerSelected(it) }
        setupSpinner(secondSpinner, false) { onSecondSpinnerSelected(it) }
    }

    private fun setupSpinner(
        spinner: AppCompatSpinner,
        isFirst: Boolean,
        onSelected: (Int) -> Unit
    ): ArrayAdapter<String> {
        val base = context.getString(R.string.no_offset_label)
        val sign = if (isFirst) {
            "\u2013"
        } else {
            "+"
        }

        // Zero shows only the base label; any other value appends the sign, an en dash on the
        // first spinner and a plus on the second, then the formatted day count.
        val labels = dayOffsets.map {
            if (it == 0) {
                base
            } else {
                "$base  $sign  ${context.getString(R.string.day_offset_format, it)}"
            }
        }

        val adapter = ArrayAdapter(context, R.layout.spinner_item_layout, labels)
        spinner.adapter = adapter
        spinner.setSelection(0)

        spinner.onItemSelectedListener = SpinnerSelectionListener(onSelected, this)

        return adapter
    }

    private class SpinnerSelectionListener(
        private val onSelected: (Int) -> Unit,
        private val spinners: DayOffsetSpinners
    ): AdapterView.OnItemSelectedListener {

        override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
            onSelected(spinners.dayOffsets[position])
        }

        override fun onNothingSelected(parent: AdapterView<*>?) {
            d { "nothing selected" }
        }

    }

    private fun onFirstSpinnerSelected(day: Int) = notifyUpdate(day, null)
    private fun onSecondSpinnerSelected(offset: Int) = notifyUpdate(null, offset)

    /**
     * A value absent from the call is taken from the stored selection; if that is null too, the
     * method returns without calling onUpdate. E.g. after selectValues(7, 1), picking 14 in the
     * second spinner reports (7, 14).
     */
    private fun notifyUpdate(day: Int?, offset: Int?) {
        val d = day ?: selectedDay ?: return
        val o = offset ?: selectedOffset ?: return
        selectedDay = d
        selectedOffset = o

        onUpdate(d, o)
    }

    fun selectValues(day: Int, offset: Int) {
        selectedDay = day
        selectedOffset = offset

        // indexOf gives -1 for a value not in dayOffsets; when negativeAsNull turns that into
        // null, position 0 is selected.
        firstSpinner.setSelection(
            dayOffsets.indexOf(day).negativeAsNull() ?: 0
        )
        secondSpinner.setSelection(
            dayOffsets.indexOf(offset).negativeAsNull() ?: 0
        )
    }

    fun setVisible(visible: Boolean) {
        toggleGroup.setVisible(visible)
    }
}
