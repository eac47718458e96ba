package com.obnelor.reflog.features.note.shared

import android.view.View
import android.widget.TextView
import com.obnelor.reflog.R

/**
 * One row of the date selection sheet: a tap reports its [option]; bind shows the row's date label
 * and marks the row selected when it is the current selection.
 */
class DateOptionView(
    private val view: View,
    private val option: DateSelection,
    onClick: (DateSelection) -> Unit,
) {
    private val label: TextView? = view.findViewById(R.id.date_option_label)

    init {
        view.setOnClickListener { onClick(option) }
    }

    fun bind(text: String, selection: DateSelection?) {
        label?.text = text
        view.isSelected = selection == option
    }
}
