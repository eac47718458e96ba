/*
 * Makes a NumberPicker's text use the theme's primary text color. From API 29 on it uses the
 * public setTextColor. Below API 29 it sets the color on each EditText child. By reflection it
 * then also recolors the private wheel paint and clears the selection divider.
 */
package pickers

import android.graphics.Paint
import android.os.Build
import android.widget.EditText
import android.widget.NumberPicker
import com.obnelor.reflog.R
import common.resolveAttrColor

fun NumberPicker.tintNumberPicker() {
    val count = this.childCount

    val color = context.resolveAttrColor(R.attr.primaryTextColor)
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
        // before API 29 the wheel paint and divider can only be changed through reflection
        for (i in 0 until count) {
            val child = getChildAt(i)
            if (child is EditText) {
                try {
                    child.setTextColor(color)
                    // Each invalidate triggers a redraw, so every change that has succeeded shows
                    // up even if a later reflective step fails.
                    this.invalidate()
                    val selectorWheelPaintField = this.javaClass
                            .getDeclaredField("mSelectorWheelPaint")
                    // The field's previous accessible flag is saved so it can be put back once the
                    // paint is changed; the divider block below does the same.
                    val originalAccessibility = selectorWheelPaintField.isAccessible
                    selectorWheelPaintField.isAccessible = true
                    (selectorWheelPaintField.get(this) as Paint).color = color
                    selectorWheelPaintField.isAccessible = originalAccessibility
                    this.invalidate()

                    val field = this.javaClass.getDeclaredField("mSelectionDivider")
                    val divider = field.isAccessible
                    field.isAccessible = true
                    // Setting the divider drawable to null stops the selection divider from being
                    // drawn.
                    field.set(this, null)
                    field.isAccessible = divider
                    this.invalidate()
                } catch (e: Exception) {
                }
            }
        }
    } else {
        this.setTextColor(color)
    }
}
