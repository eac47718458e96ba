/*
 * Builds one horizontal row of a plan comparison table. The row holds a title that fills the free
 * width, then two fixed-size icon cells: the basic tier first and the pro tier second. The
 * constructor adds the children, fills in sample content in the layout editor, and then reads the
 * XML attributes, which override that sample state. Last, it pads the row vertically. Each cell
 * shows either an "included" or an "excluded" drawable with a matching tint. After construction,
 * only the basic cell can change, through setBasicIncluded.
 */
package com.obnelor.reflog.features.purchases.showcase

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.TextViewCompat
import com.obnelor.reflog.AppIcons
import com.obnelor.reflog.R.styleable as BadgeAttrs
import com.obnelor.reflog.DrawableResources
import com.obnelor.reflog.R.style as Styles
import app.res.AttrIds
import v5.DimensUtils
import v5.ViewUtils

class PremiumComparisonItem @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0):
        LinearLayout(context, attrs, defStyle) {


    private val titleText: TextView
    private val basicIcon: AppCompatImageView
    private val proIcon: AppCompatImageView

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL

        titleText = AppCompatTextView(context).also {
            TextViewCompat.setTextAppearance(it, Styles.comparisonTitle)
            ViewUtils.setPaddingHorizontal(it, DimensUtils.dpToPx(it, 16))
        }

        // A width of 0 with weight 1 makes the title take all the space left after the two fixed
        // icon cells.
        addView(titleText, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))

        basicIcon = AppCompatImageView(context)
        proIcon = AppCompatImageView(context)

        // The order of these calls sets the column order, so the basic cell sits left of the pro
        // cell.
        addIcon(basicIcon)
        addIcon(proIcon)

        if (isInEditMode) {
            titleText.text = "Tasks & To-Do Lists"
            updateIcon(proIcon, true)
            updateIcon(basicIcon, false)
        }

        applyAttributes(context, attrs)

        ViewUtils.setPaddingVertical(this, DimensUtils.dpToPx(this, 16))
    }

    private fun addIcon(view: ImageView) {
        // For 36dp the cell is 72dp wide and 36dp tall, with 9dp of horizontal padding on each
        // side.
        val size = DimensUtils.dpToPx(view, 36)
        ViewUtils.setPaddingHorizontal(view, size / 4)
        addView(view, LayoutParams(size * 2, size))
    }

    private fun applyAttributes(context: Context, attrs: AttributeSet?) {
        if (attrs == null) {
            return
        }

        val array =  context.obtainStyledAttributes(attrs, BadgeAttrs.PremiumComparisonItem)

        if (array.hasValue(BadgeAttrs.PremiumComparisonItem_title)){
            titleText.text = array.getString(BadgeAttrs.PremiumComparisonItem_title)
        }

        // Both flags default to true, so an attribute set that leaves them out marks both tiers as
        // included. When attrs is null, this method returns early and the icons are never set
        // outside edit mode.
        updateIcon(proIcon, array.getBoolean(BadgeAttrs.PremiumComparisonItem_proIncluded, true))
        updateIcon(basicIcon, array.getBoolean(BadgeAttrs.PremiumComparisonItem_basicIncluded, true))

        // The typed array is recycled only after every value has been read, and it must not be
        // touched after this call.
        array.recycle()
    }

    private fun updateIcon(view: AppCompatImageView, state: Boolean) {
        if (state) {
            ViewUtils.setTintAttr(view, AttrIds.includedColor)
            view.setImageResource(DrawableResources.includedIcon)
        } else {
            ViewUtils.setTintAttr(view, AppIcons.excludedColor)
            view.setImageResource(DrawableResources.excludedIcon)
        }
    }

    /**
     * Only the basic cell can be changed after construction, and applyFreemiumState uses this to
     * mark a tier as excluded.
     */
    fun setBasicIncluded(included: Boolean) {
        updateIcon(basicIcon, included)
    }

}
