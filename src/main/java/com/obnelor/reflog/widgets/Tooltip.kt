/*
 * Builds Balloon tooltips with shared styling. createTooltip sets the default arrow, margin,
 * corner radius, theme primary background, fade animation and auto dismiss, then runs the caller's
 * setup, so the caller can override any of them. makeTooltip then fixes the layout and fills in
 * the title and image views of the built balloon.
 */
package com.obnelor.reflog.widgets

import com.obnelor.reflog.R
import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView
import com.obnelor.reflog.LayoutIds
import com.obnelor.reflog.ViewIds
import app.ui.resolveThemeAttr
import com.skydoves.balloon.ArrowPositionRules
import com.skydoves.balloon.Balloon
import com.skydoves.balloon.BalloonAnimation
import v5.TextResource
import app.ui.toStringValue

fun Context.makeTooltip(title: TextResource, @DrawableRes imageRes: Int, setup: Balloon.Builder.() -> Unit): Balloon {
    val tooltip = createTooltip {
        setup()
        // This is set after setup, so any layout the caller picks is replaced, and the title and
        // image lookups below can find their views.
        setLayout(R.layout.tooltip)
    }

    val view = tooltip.getContentView()

    (view.findViewById<View>(R.id.tooltipTitle) as TextView).text = title.toStringValue(this)
    (view.findViewById<View>(R.id.tooltipImage) as AppCompatImageView).setImageResource(imageRes)

    return tooltip
}

fun Context.createTooltip(setup: Balloon.Builder.() -> Unit): Balloon {
    val builder = Balloon.Builder(this)
    builder.setArrowSize(12)
    builder.setArrowAlignAnchorPadding(8)
    builder.setTextLineSpacing(1f)
    builder.setMargin(8)
    builder.setCornerRadius(8f)
    builder.setBackgroundColor(resolveThemeAttr(com.google.android.material.R.attr.colorPrimary))
    builder.setBalloonAnimation(BalloonAnimation.FADE)
    builder.setArrowPositionRules(ArrowPositionRules.ALIGN_ANCHOR)
    // The value is in milliseconds, so the tooltip hides after five seconds unless setup changes
    // it.
    builder.setAutoDismissDuration(5000)

    setup(builder)

    return builder.build()
}
