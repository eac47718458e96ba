/*
 * Colors a NumberPicker's text with the theme's picker text color. On Q and later it uses the
 * platform setter. Before Q it recolors the text child and the wheel paint through private fields
 * and hides the selection divider.
 */
package app.pickers

import com.obnelor.reflog.R
import android.graphics.Paint
import android.os.Build
import android.widget.EditText
import android.widget.NumberPicker
import app.ui.resolveThemeAttrView

fun NumberPicker.tintNumberPicker() {
    val dark = resolveThemeAttrView(R.attr.picker_text_color)

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        setTextColor(dark)
    } else {
        // Older versions have no text color API, so the wheel paint and divider are changed via reflection
        val count = childCount

        // The reflective work runs once for each EditText child found.
        for (i in 0 until count) {
            val child = getChildAt(i)
            if (child is EditText) {
                try {
                    child.setTextColor(dark)
                    invalidate()

                    // Relies on private framework field names. Any lookup or cast failure is
                    // caught and ignored, so tinting may stop partway with no error.
                    val selectorFields = javaClass.getDeclaredField("mSelectorWheelPaint")
                    val selectorAccessible = selectorFields.isAccessible

                    selectorFields.isAccessible = true

                    val paint = selectorFields.get(this) as Paint
                    paint.color = dark

                    // Restores the field's previous accessibility after changing the paint.
                    selectorFields.isAccessible = selectorAccessible
                    invalidate()

                    val dividerFields = javaClass.getDeclaredField("mSelectionDivider")
                    val dividerAccessible = dividerFields.isAccessible
                    dividerFields.isAccessible = true
                    // Setting the divider drawable to null removes the selection lines.
                    dividerFields.set(this, null)
                    dividerFields.isAccessible = dividerAccessible
                    invalidate()

                } catch (e: Exception) {

                }
            }
        }
    }
}
