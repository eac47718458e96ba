package common

import android.content.Context
import android.graphics.Point
import android.view.View
import com.google.android.material.color.MaterialColors

/**
 * The color the current theme gives the attribute attr.
 */
fun Context.resolveAttrColor(attr: Int): Int = MaterialColors.getColor(this, attr, 0)

/**
 * Null for an empty string, so a stored "" reads as no value.
 */
fun String.takeIfNotEmpty(): String? = takeIf { it.isNotEmpty() }

/**
 * The dimension resource id in whole pixels.
 */
fun Context.dimenPx(id: Int): Int = resources.getDimensionPixelSize(id)

/**
 * Where the view's top-left corner sits on the screen.
 */
val View.locationOnScreen: Point
    get() {
        val location = IntArray(2)
        getLocationOnScreen(location)
        return Point(location[0], location[1])
    }
