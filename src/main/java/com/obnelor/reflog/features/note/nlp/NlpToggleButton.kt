/*
 * Image button with two looks for the NLP toggle: enabled gives a highlighted background tinted
 * with colorOnPrimaryContainer, otherwise the theme's borderless selectable background tinted with
 * the primary text color.
 */
package com.obnelor.reflog.features.note.nlp

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.widget.ImageViewCompat
import com.obnelor.reflog.R
import app.ui.resolveThemeDrawable
import v5.ColorUtils

class NlpToggleButton : AppCompatImageView {
    constructor(context: Context): super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    fun applyEnabledStyle(enabled: Boolean) {
        val tint = if (enabled) {
            setBackgroundResource(R.drawable.bg_state_highlighted)
            ColorUtils.resolveColor(this, com.google.android.material.R.attr.colorOnPrimaryContainer)
        } else {
            background = resolveThemeDrawable(android.R.attr.selectableItemBackgroundBorderless)
            ColorUtils.resolveColor(this, android.R.attr.textColorPrimary)
        }

        // A single-color list applies the same tint in every state, pressed and disabled included.
        ImageViewCompat.setImageTintList(this, ColorStateList.valueOf(tint))
    }
}
