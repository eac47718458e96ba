/*
 * Drives a pair of spinners that each pick a day offset from a fixed list, and reports the pair
 * through onUpdate. Each spinner's listener maps the chosen position to a day count and hands it
 * to dispatchUpdate, which merges it with the last known value of the other side. updateSelection
 * seeds both stored values and moves the spinners to match; until it runs, selections report
 * nothing.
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
import views.VisibilityToggle

class WidgetSpinners(view: ViewGroup,
                     private val onUpdate: (Int, Int) -> Unit) {

    private val container = view
    private val firstSpinner: AppCompatSpinner = view.requireViewById(R.id.before_spinner)
    private val secondSpinner: AppCompatSpinner = view.requireViewById(R.id.after_spinner)

    private val visibilityToggle = VisibilityToggle(view, listOf(R.id.after_spinner_container, R.id.center_container, R.id.before_spinner_container))

    /**
     * Spinner positions index this list directly, so the labels and the callback values share its
     * order; 0 is shown as the plain now label.
     */
    private val dayOptions = listOf(0, 1, 7, 14, 21, 28)

    private var firstValue: Int? = null
    private var secondValue: Int? = null

    private val context = view.context

    init {
        setupSpinner(firstSpinner, true, ::onFirstSelected)
        setupSpinner(secondSpinner, false, ::onSecondSelected)
    }

    private fun onFirstSelected(time: Int) {
        dispatchUpdate(time = time)
    }

    private fun onSecondSelected(time: Int) {
        dispatchUpdate(times = time)
    }

    private fun setupSpinner(spinner: AppCompatSpinner, negative: Boolean, callback: (Int) -> Unit): ArrayAdapter<String> {
        val nowStr = context.getString(R.string.time_now)
        // The sign only changes the label; callbacks always receive the nonnegative day count
        // taken from dayOptions.
        val sign = if (negative) "–" else "+"

        val list = dayOptions.map {
            if (it == 0) {
                nowStr
            } else {
                "$nowStr  $sign  ${context.getString(R.string.before_time_days, it)}"
            }
        }

        val adapter = ArrayAdapter(context, R.layout.list_text_item, list)
        spinner.adapter = adapter
        spinner.setSelection(0)
        spinner.onItemSelectedListener = SpinnerItemListener(callback, this)

        return adapter
    }

    private class SpinnerItemListener(private val callback: (Int) -> Unit, private val spinners: WidgetSpinners): AdapterView.OnItemSelectedListener {
        override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
            // Position 2 yields 7, because the adapter list was built from dayOptions in the same
            // order.
            callback.invoke(spinners.dayOptions[position])
        }

        override fun onNothingSelected(parent: AdapterView<*>?) {
            d { "nothing selected" }
        }
    }

    private fun dispatchUpdate(time: Int? = null, times: Int? = null) {
        // Returns without calling onUpdate while either side has no value, e.g. for selections
        // made before updateSelection; the missing side falls back to the value last stored by
        // updateSelection or by an update.
        val first = time ?: firstValue ?: return
        val second = times ?: secondValue ?: return
        firstValue = first
        secondValue = second

        onUpdate(first, second)
    }

    fun updateSelection(first: Int, second: Int) {
        // The values are stored before setSelection, so a selection callback it triggers finds
        // both sides set and can reach onUpdate.
        firstValue = first
        secondValue = second
        // indexOf gives -1 for a value outside dayOptions, such as 3; the spinner goes to position
        // 0 only when negativeAsNull yields null.
        firstSpinner.setSelection(dayOptions.indexOf(first).negativeAsNull() ?: 0)
        secondSpinner.setSelection(dayOptions.indexOf(second).negativeAsNull() ?: 0)
    }

    fun setVisible(visible: Boolean) {
        visibilityToggle.setVisible(visible)
    }
}
