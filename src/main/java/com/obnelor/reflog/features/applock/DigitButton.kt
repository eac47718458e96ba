/*
 * Wraps one view as a digit key: the view must be a TextView or the cast throws, and each click
 * passes the digit to the callback.
 */
package com.obnelor.reflog.features.applock

import android.view.View
import android.widget.TextView

class DigitButton(root: View, private val value: Int) {
    private val view = root
    private val textView = root as TextView

    init {
        textView.text = value.toString()
    }

    fun setOnClick(onClick: (Int) -> Unit) {
        view.setOnClickListener {
            onClick.invoke(value)
        }
    }
}
