/*
 * Eight of these methods hand a theme attribute to one of two app.ui resolvers: the Context forms
 * go to resolveThemeAttr, the View forms to resolveThemeAttrView. getAttrColorWithAlpha goes
 * through themeAttrWithAlpha and deriveColor through scaleHue.
 */
package v5

import android.content.Context
import android.view.View
import app.ui.resolveThemeAttr
import app.ui.resolveThemeAttrView
import app.ui.scaleHue
import app.ui.themeAttrWithAlpha

/** Colours of theme attributes. */
object ColorUtils {
    /**
     * Methods with the same parameter types give the same result, so a new caller can use any of
     * them.
     */
    fun resolveColor(context: Context, attr: Int): Int = context.resolveThemeAttr(attr)

    fun resolveColor(view: View, attr: Int): Int = view.resolveThemeAttrView(attr)

    fun resolveColorOf(view: View, attr: Int): Int = view.resolveThemeAttrView(attr)

    fun themeColor(view: View, attr: Int): Int = view.resolveThemeAttrView(attr)

    fun getColor(context: Context, attr: Int): Int = context.resolveThemeAttr(attr)

    fun getAttrColor(context: Context, attr: Int): Int = context.resolveThemeAttr(attr)

    fun resolveThemeColor(context: Context, attr: Int): Int = context.resolveThemeAttr(attr)

    fun resolveColorAttr(context: Context, attr: Int): Int = context.resolveThemeAttr(attr)

    fun getAttrColorWithAlpha(context: Context, attr: Int, alpha: Int): Int = context.themeAttrWithAlpha(attr, alpha)

    /** A second colour next to [color], for a series drawn beside it. */
    fun deriveColor(color: Int): Int = scaleHue(color)
}
