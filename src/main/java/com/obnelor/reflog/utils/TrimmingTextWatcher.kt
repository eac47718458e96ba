/*
 * A TextWatcher that, after each edit, passes the text to onChanged with leading and trailing
 * whitespace removed. A null Editable is sent as an empty string, and the other two callbacks do
 * nothing.
 */
package com.obnelor.reflog.utils

import android.text.Editable
import android.text.TextWatcher

class TrimmingTextWatcher(private val onChanged: (String) -> Unit) : TextWatcher {
  override fun afterTextChanged(s: Editable?) {
    onChanged(s?.trim()?.toString() ?: "")
  }

  override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

  override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
}
