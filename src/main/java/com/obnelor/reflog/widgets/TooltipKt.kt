package com.obnelor.reflog.widgets

import android.content.Context
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView
import com.obnelor.reflog.LayoutIds
import com.obnelor.reflog.ViewIds
import app.resources.b_2
import ih.c_2
import ih.l_2
import ih.n_2
import v5.TextResource
import v5.findChild
import app.ui.toStringValue
import v5.resolveColor

fun Context.makeTooltip(title: TextResource, @DrawableRes imageRes: Int, setup: l_2.a_2.() -> Unit): l_2 {
    val tooltip = createTooltip {
        setup()
        // Passed after the caller's setup, so this call comes last.
        r2(LayoutIds.tooltip)
    }

    // Cast without checks: the layout must hold a TextView title and an AppCompatImageView image.
    val view = tooltip.Y()

    (view.findChild(ViewIds.tooltipTitle) as TextView).text = title.toStringValue(this)
    (view.findChild(ViewIds.tooltipImage) as AppCompatImageView).setImageResource(imageRes)

    return tooltip
}

fun Context.createTooltip(setup: l_2.a_2.() -> Unit): l_2 {
    val builder = l_2.a_2(this)
    builder.q1(12)
    builder.W0(8)
    builder.Q3(1f)
    builder.w2(8)
    builder.L1(8f)
    builder.v1(this.resolveColor(b_2.O))
    builder.z1(n_2.FADE)
    builder.n1(c_2.ALIGN_ANCHOR)
    builder.u1(5000)

    // The caller's setup runs after the defaults above, so its calls come later on the same
    // builder.
    setup(builder)

    return builder.a()
}
