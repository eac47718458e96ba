/*
 * Builds the same comparison row as PremiumComparisonItem, but the two tier cells are centered
 * text labels instead of icons. The constructor adds the title and the basic and pro labels, gives
 * each its text appearance, fills in sample values in the layout editor, and then applies the XML
 * attributes. The label colour comes only from which tier the cell is. Pro always gets the theme
 * accent colour and basic always gets the excluded colour, whatever the text says.
 */
package com.obnelor.reflog.features.purchases.showcase

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.TextViewCompat
import com.obnelor.reflog.AppIcons
import com.obnelor.reflog.BadgeAttrs
import com.obnelor.reflog.Styles
import a7.ThemeAccentColors
import v5.ColorUtils
import v5.DimensUtils
import v5.ViewUtils

class PremiumComparisonItemWithText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0):
        LinearLayout(context, attrs, defStyle) {


    private val titleText: TextView
    private val basicText: TextView
    private val proText: TextView

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL

        titleText = AppCompatTextView(context).also {
            TextViewCompat.setTextAppearance(it, Styles.comparisonTitle)
            ViewUtils.setPaddingHorizontal(it, DimensUtils.dpToPx(it, 16))
        }

        addView(titleText, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))

        basicText = AppCompatTextView(context)
        proText = AppCompatTextView(context)

        addItemView(basicText)
        addItemView(proText)

        // The appearances are applied here, but bindTier sets the text colour later, and that
        // replaces any colour from these styles.
        TextViewCompat.setTextAppearance(basicText, Styles.comparisonBasic)
        TextViewCompat.setTextAppearance(proText, Styles.comparisonPro)

        if (isInEditMode) {
            titleText.text = "Tasks & To-Do Lists"
            bindTier(proText, true, "Pro")
            bindTier(basicText, false, "Basic")
        }

        applyAttributes(context, attrs)

        ViewUtils.setPaddingVertical(this, DimensUtils.dpToPx(this, 16))
    }

    private fun addItemView(view: TextView) {
        val size = DimensUtils.dpToPx(view, 36)
        ViewUtils.setPaddingHorizontal(view, size / 4)
        view.gravity = Gravity.CENTER
        addView(view, LayoutParams(size * 2, size))
    }

    private fun applyAttributes(context: Context, attrs: AttributeSet?) {
        if (attrs == null) {
            return
        }

        val array =  context.obtainStyledAttributes(attrs, BadgeAttrs.PremiumComparisonItemWithText)

        if (array.hasValue(BadgeAttrs.PremiumComparisonItemWithText_title)){
            titleText.text = array.getString(BadgeAttrs.PremiumComparisonItemWithText_title)
        }

        // A missing attribute reads as null and becomes an empty string. bindTier still runs so
        // the empty cell is coloured. When attrs is non-null, this also overwrites the edit-mode
        // "Pro" and "Basic" samples.
        bindTier(proText, true, array.getString(BadgeAttrs.PremiumComparisonItemWithText_proText) ?: "")
        bindTier(basicText, false, array.getString(BadgeAttrs.PremiumComparisonItemWithText_basicText) ?: "")

        array.recycle()
    }

    /**
     * The colour depends only on isPro and never on value, so an empty label still gets its tier
     * colour.
     */
    private fun bindTier(view: TextView, isPro: Boolean, value: CharSequence) {
        view.text = value
        if (isPro) {
            view.setTextColor(ThemeAccentColors.accentColor(view.context))
        } else {
            view.setTextColor(ColorUtils.resolveColorAttr(view.context, AppIcons.excludedColor))
        }
    }
}
