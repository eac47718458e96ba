/*
 * setBold keeps the current typeface; setNormal resets to default.
 */
package app.ui.style

import android.graphics.Typeface
import android.widget.TextView

fun TextView.setBold() {
    setTypeface(this.typeface, Typeface.BOLD)
}

fun TextView.setNormal() {
    setTypeface(null, Typeface.NORMAL)
}
