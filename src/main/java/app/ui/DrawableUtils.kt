package app.ui

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.graphics.drawable.ShapeDrawable
import android.util.TypedValue
import android.view.View
import androidx.core.content.ContextCompat
import com.google.android.material.shape.MaterialShapeDrawable

/**
 * Resolves a theme attribute to a [Drawable] by loading the resource the attribute points to.
 */
fun Context.resolveThemeDrawable(
    attr: Int,
): Drawable? {
    // With resolveRefs set to true, references are followed to the final resource. If the
    // attribute is missing from the theme, resourceId keeps TypedValue's default of 0.
    val resId =
        TypedValue().also { tv -> theme.resolveAttribute(attr, tv, true) }.resourceId
    return ContextCompat.getDrawable(this, resId)
}

/**
 * Convenience overload of [resolveThemeDrawable] that uses the view's context.
 */
fun View.resolveThemeDrawable(
    attr: Int,
): Drawable? = context.resolveThemeDrawable(attr)

/**
 * Resolves [android.R.attr.actionBarItemBackground] from the context's theme.
 */
fun Context.actionBarItemBackground(): Drawable? =
    resolveThemeDrawable(android.R.attr.actionBarItemBackground)

/**
 * Convenience overload of [actionBarItemBackground] that uses the view's context.
 */
fun View.actionBarItemBackground(): Drawable? = context.actionBarItemBackground()

/**
 * Resolves [android.R.attr.selectableItemBackground] from the context's theme.
 */
fun Context.selectableItemBackground(): Drawable? =
    resolveThemeDrawable(android.R.attr.selectableItemBackground)

/**
 * Convenience overload of [selectableItemBackground] that uses the view's context.
 */
fun View.selectableItemBackground(): Drawable? = context.selectableItemBackground()

/**
 * Returns a drawable resolved from [resId] with its tint set to the theme color
 * resolved from the given [colorAttr], or `null` if the drawable cannot be loaded.
 */
fun Context.tintedDrawable(
    resId: Int,
    colorAttr: Int,
): Drawable? =
    ContextCompat.getDrawable(this, resId)?.apply {
        // Inside apply, `this` is the Drawable, so the labelled receiver is needed to pass the
        // Context.
        val color = this@tintedDrawable.resolveThemeAttr(colorAttr)
        setTint(color)
    }

/**
 * Creates a [MaterialShapeDrawable] set up with the theme color resolved from the given [colorAttr]
 * and with this context.
 *
 * @param colorAttr the theme attribute for the color
 */
fun Context.createFilledShape(
    colorAttr: Int,
): MaterialShapeDrawable =
    MaterialShapeDrawable().apply {
        // Inside apply, `this` is the MaterialShapeDrawable, so the labelled receiver is needed to pass the
        // Context.
        val color = this@createFilledShape.resolveThemeAttr(colorAttr)
        fillColor = ColorStateList.valueOf(color)
        initializeElevationOverlay(this@createFilledShape)
    }

/**
 * Sets the fill color of a [Drawable] depending on its type.
 *
 * Handles [ShapeDrawable] (via its paint), [GradientDrawable] (via [GradientDrawable.setColor]),
 * [ColorDrawable] (via [ColorDrawable.setColor]) and [RippleDrawable] (via its layer at index 1).
 * Other drawable types are left unchanged.
 *
 * @param color the fill color to apply
 */
fun Drawable.setDrawableColor(
    color: Int,
) {
    // There is no else branch, so unmatched types are silently ignored. For a RippleDrawable,
    // layer 1 goes through this same dispatch, so a nested ripple recurses again.
    when (this) {
        is ShapeDrawable -> paint.color = color
        is GradientDrawable -> setColor(ColorStateList.valueOf(color))
        is ColorDrawable -> this.color = color
        is RippleDrawable -> getDrawable(1)?.let { it.setDrawableColor(color) }
    }
}

/**
 * Resizes a [Drawable]'s bounds to a uniform square of the given [size] in pixels.
 *
 * The drawable's top-left corner is anchored at its current bounds origin
 * ([Rect.left], [Rect.top]). Drawables with zero-width or zero-height bounds
 * are ignored.
 *
 * @param size the target width and height in pixels
 */
fun Drawable.setDrawableSize(
    size: Int,
) {
    // Only right and bottom move, so the top-left corner stays put. For example, bounds (10, 20,
    // 50, 40) with size 24 become (10, 20, 34, 44).
    val bounds = copyBounds()
    val width = bounds.width()
    val height = bounds.height()
    // Zero-width or zero-height bounds mean the drawable has not been laid out or sized yet, so it
    // is left alone.
    if (width != 0 && height != 0) {
        bounds.right = bounds.left + size
        bounds.bottom = bounds.top + size
        this.bounds = bounds
    }
}

/**
 * Sets the stroke properties of a [Drawable], handling both [GradientDrawable]
 * directly and [RippleDrawable] by delegating to its layer at index 1.
 *
 * @param width the stroke width in pixels
 * @param color the stroke color
 */
fun Drawable.setDrawableStroke(
    width: Int,
    color: Int,
) {
    // Types other than GradientDrawable and RippleDrawable are ignored. A ripple's layer 1 goes
    // through this same dispatch, so nested ripples recurse.
    when (this) {
        is GradientDrawable -> setStroke(width, color)
        is RippleDrawable -> getDrawable(1)?.let { it.setDrawableStroke(width, color) }
    }
}

/**
 * Static entry points to the drawable helpers above, for callers that pass the receiver as an
 * argument.
 */
object DrawableUtils {
    fun setDrawableColor(drawable: Drawable, color: Int) = drawable.setDrawableColor(color)

    fun setDrawableStroke(drawable: Drawable, width: Int, color: Int) = drawable.setDrawableStroke(width, color)

    fun resolveThemeDrawable(view: View, attr: Int): Drawable? = view.resolveThemeDrawable(attr)

    fun selectableItemBackground(view: View): Drawable? = view.selectableItemBackground()

    fun tintedDrawable(context: Context, resId: Int, colorAttr: Int): Drawable? = context.tintedDrawable(resId, colorAttr)
}
