package common

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable

/** Drawables built from the current theme. */
object ThemeDrawables {
    /** A plain fill in the colour that the theme attribute attr resolves to. */
    fun createDrawable(context: Context, attr: Int): Drawable = ColorDrawable(context.resolveAttrColor(attr))
}
