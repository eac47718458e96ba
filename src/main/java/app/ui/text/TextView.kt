/*
 * Toggles bold on the current typeface, or resets to the default normal typeface.
 */
package app.ui.text

import android.graphics.Typeface
import android.widget.TextView

inline fun TextView.makeBold() = setTypeface(typeface, Typeface.BOLD)

inline fun TextView.makeNormal() = setTypeface(null, Typeface.NORMAL)
