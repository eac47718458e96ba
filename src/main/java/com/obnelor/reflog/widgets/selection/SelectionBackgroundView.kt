/*
 * A plain view that paints a selection background: when DeviceUtils.isSupported returns true it
 * fills itself with the theme accent colour at alpha 64, otherwise it takes its background from
 * the selectionBackground theme attribute.
 */
package com.obnelor.reflog.widgets.selection

import android.content.Context
import android.util.AttributeSet
import android.view.View
import colors.ColorHelper
import app.resources.AttrIds
import theme.ThemeColors
import utils.ColorUtils
import utils.DeviceUtils

class SelectionBackgroundView @JvmOverloads constructor(
        context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0
): View(context, attributeSet, defStyleAttr) {
    init {
        if (DeviceUtils.isSupported(this)) {
            setBackgroundColor(ColorHelper.withAlpha(ThemeColors.accent(context), 64))
        } else {
            ColorUtils.applyBackgroundAttr(this, AttrIds.selectionBackground)
        }
    }
}
