package v5

import android.content.Context
import android.graphics.drawable.Drawable
import app.ui.resolveThemeDrawable

/** Theme lookups in the form `ThemeUtils.x(context, ...)`. */
object ThemeUtils {
    /** The drawable that the theme attribute attr points at, or null. */
    fun resolveDrawable(context: Context, attr: Int): Drawable? = context.resolveThemeDrawable(attr)
}
