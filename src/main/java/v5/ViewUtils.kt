/*
 * ViewUtils forwards to app.ui extensions and sets single padding sides in pixels, keeping the
 * other sides; only setPaddingDp converts from dp.
 */
package v5

import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.children
import app.ui.setBottomMargin
import app.ui.setImageTint
import app.ui.setVisible
import com.obnelor.reflog.widgets.tintCompoundDrawables

/** The view helpers of app.ui in the form `ViewUtils.x(view, ...)`. */
object ViewUtils {
    fun <T : View> findView(view: View, id: Int): T = view.findViewById<T>(id)

    fun setVisible(view: View, visible: Boolean) = view.setVisible(visible)

    /**
     * The dp value goes through DimensUtils.dpToPx, then setUniformPadding puts the same pixel
     * count on all four sides.
     */
    fun setPaddingDp(view: View, dp: Int) = view.setUniformPadding(DimensUtils.dpToPx(view, dp))

    /**
     * Left, right and bottom are read back from the view, so only the top changes.
     */
    fun setTopPadding(view: View, px: Int) = view.setPadding(view.paddingLeft, px, view.paddingRight, view.paddingBottom)

    fun setBottomPadding(view: View, px: Int) = view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight, px)

    /**
     * Left and right, not start and end, are set, which is the same in RTL since both get px.
     */
    fun setPaddingHorizontal(view: View, px: Int) = view.setPadding(px, view.paddingTop, px, view.paddingBottom)

    fun setPaddingVertical(view: View, px: Int) = view.setPadding(view.paddingLeft, px, view.paddingRight, px)

    fun setBottomMargin(view: View, px: Int) = view.setBottomMargin(px)

    /** Tints the image with the colour that the theme attribute attr resolves to. */
    fun setTintAttr(view: ImageView, attr: Int) {
        // A fresh TypedValue has resourceId 0 and data 0, so when the theme lacks attr the tint
        // ends up as 0.
        val value = TypedValue()
        view.context.theme.resolveAttribute(attr, value, true)
        // A non-zero resourceId means the attribute points at a colour resource, read through
        // ContextCompat; otherwise data already holds the colour int.
        view.setImageTint(if (value.resourceId != 0) ContextCompat.getColor(view.context, value.resourceId) else value.data)
    }

    fun children(group: ViewGroup): Sequence<View> = group.children

    fun text(view: TextView): String = view.text.toString()

    fun tintCompoundDrawables(view: TextView, color: Int) = view.tintCompoundDrawables(color)
}
