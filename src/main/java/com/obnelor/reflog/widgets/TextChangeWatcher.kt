package com.obnelor.reflog.widgets

import android.text.Editable
import android.text.TextWatcher

/**
 * A TextWatcher that hands the field's new text to [onChanged] after every edit.
 */
class TextChangeWatcher(private val onChanged: (String) -> Unit) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

    override fun afterTextChanged(s: Editable?) {
        onChanged(s?.toString().orEmpty())
    }
}
