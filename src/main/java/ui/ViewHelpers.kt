/*
 * Three stateless objects give view helpers a static call form: ViewExtensions forwards to app.ui
 * extensions and recolours a view tree, DeviceUtils answers orientation and screen-size checks,
 * and BackgroundUtils turns a colour resource into a drawable. Each call works only on the view or
 * context passed in.
 */
package ui

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.children
import common.resolveAttrColor
import androidx.core.content.ContextCompat
import app.ui.dpToPx
import app.ui.isLandscape
import app.ui.performHaptic
import app.ui.setElevationPixels
import app.ui.setVisible
import app.ui.setImageTint
import app.ui.setTagValue
import app.ui.setTopMargin

/** The view helpers of app.ui in the form `ViewExtensions.x(view, ...)`. */
object ViewExtensions {
    /**
     * The !! turns a missing id into a NullPointerException here instead of handing null on.
     */
    fun <T : View> findView(view: View, id: Int): T = view.findViewById<T>(id)!!

    fun setVisible(view: View, visible: Boolean) = view.setVisible(visible)

    /**
     * Makes the same call as setVisible, so both hide a view in the same way.
     */
    fun setVisibleOrGone(view: View, visible: Boolean) = view.setVisible(visible)

    /**
     * Callers pass dp; dpToPx turns it into pixels with the view's density before the elevation is
     * set.
     */
    fun setElevationDp(view: View, dp: Int) = view.setElevationPixels(view.dpToPx(dp))

    fun hapticFeedback(view: View) = view.performHaptic()

    fun setTint(view: ImageView, color: Int) = view.setImageTint(color)

    fun setTag(view: View, key: String, value: Any?) = view.setTagValue(key, value)

    fun setTopMargin(view: View, margin: Int) = view.setTopMargin(margin)

    /** Gives the texts and icons inside view the colour that the theme attribute attr resolves to. */
    fun applyColor(view: View, attr: Int) {
        // Each recursive call resolves the attribute again, once for every view in the tree.
        val color = view.context.resolveAttrColor(attr)
        // Views that are neither TextView, ImageView nor ViewGroup are left as they are; nested
        // groups are walked to any depth.
        when (view) {
            is TextView -> view.setTextColor(color)
            is ImageView -> view.setImageTint(color)
            is ViewGroup -> view.children.forEach { applyColor(it, attr) }
        }
    }
}

object DeviceUtils {
    fun isLandscape(view: View): Boolean = view.isLandscape()

    /**
     * smallestScreenWidthDp stays the same on rotation, so this gives one answer in both
     * orientations.
     */
    fun isTablet(context: Context): Boolean = context.resources.configuration.smallestScreenWidthDp >= 600

    /** The bottom navigation stands as a column at the side in landscape. */
    fun isVerticalLayout(view: View): Boolean = view.isLandscape()
}

object BackgroundUtils {
    /**
     * The colour is read once, so the drawable keeps it after a later theme or night-mode change.
     */
    fun getBackgroundDrawable(context: Context, colorRes: Int): Drawable = ColorDrawable(ContextCompat.getColor(context, colorRes))
}
