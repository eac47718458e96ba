package ui

import android.text.InputFilter
import android.widget.EditText

/** Caps the text at maxLength characters; the input's other filters stay. */
fun EditText.applyInputLimit(maxLength: Int) {
    filters = filters.filterNot { it is InputFilter.LengthFilter }.toTypedArray() + InputFilter.LengthFilter(maxLength)
}
