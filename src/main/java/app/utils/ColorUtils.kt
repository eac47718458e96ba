package app.utils

import android.content.Context
import common.resolveAttrColor

object ColorUtils {
    /**
     * The color that the theme attribute [attr] holds in the context's theme; 0 when unset.
     */
    fun resolveColorAttr(context: Context, attr: Int): Int = context.resolveAttrColor(attr)
}
