/*
 * Sends a field's text to a callback after each change, trimmed at both ends, and sends an empty
 * string when the Editable is null.
 */
package com.obnelor.reflog.utils

import android.text.Editable
import android.text.TextWatcher

class TrimmedTextWatcher(private val onChanged: (String) -> Unit): TextWatcher {
    override fun afterTextChanged(editable: Editable?) {
        onChanged(editable?.trim()?.toString() ?: "")
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) { }

}
