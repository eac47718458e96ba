/*
 * Custom menu entry view that inflates its own layout and shows one MenuItem. The caller passes a
 * MenuItem to bind, which fills in the icon, the optional title and the accessibility text.
 * Selection then goes through updateSelection, which sets the selected flag on the icon and title
 * and shows or hides the background indicator. The indicator can also animate in from zero to
 * indicatorSize.
 */
package app.menu

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import app.ui.isLandscape
import app.ui.resolveThemeDrawable
import app.ui.animateHeight
import app.ui.animateWidth
import app.ui.dimensionPixelOffsetView
import app.ui.setVisible
import com.obnelor.reflog.R

class MenuItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr) {
    val image: ImageView
    val title: TextView?
    val bgView: View
    private val isRtlLayout: Boolean
    val indicatorSize: Int

    lateinit var item: MenuItem

    init {
        LayoutInflater.from(context).inflate(R.layout.menu_item_view, this, true)

        image = requireViewById(R.id.menu_icon)
        // The title is looked up without require, so a layout with no title view leaves it null,
        // and every later use goes through ?.
        title = findViewById(R.id.menu_title)
        bgView = requireViewById(R.id.menu_selected_background)
        background = resolveThemeDrawable(android.R.attr.selectableItemBackgroundBorderless)

        // This flag picks the axis along which the indicator grows. It is set once here and never
        // changes later, even if the configuration changes while the view exists.
        isRtlLayout = isLandscape()
        indicatorSize = dimensionPixelOffsetView(R.dimen.indicatorSize)

        // The view starts deselected without animation, so the indicator is hidden until the first
        // selection.
        updateSelection(false, false)
    }

    fun updateSelection(selected: Boolean, animate: Boolean) {
        image.isSelected = selected

        // Only a selection that asks for animation is animated. Deselection, or selection with
        // animate set to false, just switches visibility at once.
        if (selected && animate) {
            bgView.setVisible(selected)
            // The selection indicator grows along the menu's direction
            if (!isRtlLayout) {
                bgView.animateWidth(0, indicatorSize, 200)
            } else {
                bgView.animateHeight(0, indicatorSize, 200)
            }
        } else {
            bgView.setVisible(selected)
        }

        title?.isSelected = selected
    }

    /**
     * Each use of item before the first bind call throws, because item is lateinit.
     */
    fun bind(item: MenuItem) {
        this.item = item

        val text = resources.getString(item.titleRes)
        contentDescription = text
        image.setImageResource(item.iconRes)
        image.contentDescription = text
        title?.text = text
    }
}
