/*
 * Shows a title with an arrow that expands or collapses a body text below it. The title and body
 * can come from XML attributes. The view starts collapsed, with the body hidden and the title's
 * bottom padding at dpToPx(16). Tapping the title or the arrow calls toggle, which sets
 * visibility, padding and arrow rotation from the expanded flag and then flips the flag.
 */
package com.obnelor.reflog.widgets.accordion

import com.obnelor.reflog.R
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.obnelor.reflog.LayoutIds
import com.obnelor.reflog.StyleableAttrs
import com.obnelor.reflog.ViewIds
import v5.bottomPadding
import app.ui.dpToPx
import v5.rotate
import v5.visible

class TextAccordion @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val titleView: TextView
    private val contentView: TextView
    private val arrowView: View

    /**
     * Starts false to match the collapsed layout applied in init; if the two disagreed, the first
     * tap would do nothing visible.
     */
    private var expanded = false

    init {
        LayoutInflater.from(context).inflate(R.layout.text_accordion, this, true)

        titleView = findViewById(R.id.accordionTitle)
        contentView = findViewById(R.id.accordionContent)
        arrowView = findViewById(R.id.accordionArrow)

        applyAttributes(context, attrs)

        titleView.bottomPadding(this.dpToPx(16))
        contentView.visible(false)

        arrowView.setOnClickListener { toggle() }
        titleView.setOnClickListener { toggle() }
    }

    private fun applyAttributes(context: Context, attrs: AttributeSet?) {
        // Without attributes, as when the view is built in code, the title and body keep the text
        // from the inflated layout.
        attrs ?: return

        val ta = context.obtainStyledAttributes(attrs, StyleableAttrs.textAccordion)
        if (ta.hasValue(StyleableAttrs.textAccordionTitle)) {
            titleView.text = ta.getString(StyleableAttrs.textAccordionTitle)
        }

        if (ta.hasValue(StyleableAttrs.textAccordionContent)) {
            contentView.text = ta.getString(StyleableAttrs.textAccordionContent)
        }
        // The typed array must be recycled once its values are read.
        ta.recycle()
    }

    fun toggle() {
        if (expanded) {
            titleView.bottomPadding(this.dpToPx(16))
            contentView.visible(false)

            arrowView.rotate(0)
        } else {
            titleView.bottomPadding(this.dpToPx(8))
            contentView.visible(true)

            arrowView.rotate(180)
        }

        // The flag is flipped only after the branch, so the branch reads the state being left.
        expanded = !expanded
    }
}
