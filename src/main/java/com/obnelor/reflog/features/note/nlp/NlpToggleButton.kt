package com.obnelor.reflog.features.note.nlp

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.widget.ImageViewCompat
import com.obnelor.reflog.R
import app.resources.b_2
import views.BackgroundUtils
import views.ColorUtils

class NlpToggleButton : AppCompatImageView {
    constructor(context: Context): super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    fun applyEnabledStyle(enabled: Boolean) {
        val tint = if (enabled) {
            setBackgroundResource(R.drawable.bg_state_highlighted)
            ColorUtils.resolveColor(this, b_2.s)
        } else {
            background = BackgroundUtils.resolveDrawable(this, android.R.attr.selectableItemBackgroundBorderless)
            ColorUtils.resolveColor(this, R.attr.primaryRegularTextColor)
        }

        // valueOf gives one color for every state, so pressed or disabled states keep the same
        // tint.
        ImageViewCompat.setImageTintList(this, ColorStateList.valueOf(tint))
    }
}
