/*
 * Shows an empty-state page with an image, a title, a body and up to two call-to-action buttons,
 * all driven by an EmptyPageState. The child views are looked up in onFinishInflate, so the view
 * must be inflated from XML with those ids. bindState, the click setters and setTextGravity must
 * run only after inflation, or the lateinit access throws. A null state hides the page and clears
 * the image. Otherwise each text is bound, blank ones are hidden, and the action container shows
 * when any of the four texts is non-blank.
 */
package com.obnelor.reflog.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.obnelor.reflog.R
import v5.TextResource
import v5.cancelAnimatedValue
import app.ui.fadeTo
import app.ui.toStringValue
import v5.setAnimatedValue
import app.ui.setVisible as visible

class EmptyPageView: LinearLayout {
    private lateinit var imageView: ImageView

    private lateinit var titleView: TextView

    private lateinit var contentView: TextView

    /**
     * This is nullable and found with findViewById, so a layout without this container still
     * works.
     */
    private var actionContainer: ViewGroup? = null

    private lateinit var ctaButton: Button

    private lateinit var secondaryCtaButton: Button

    private var state: EmptyPageState? = null

    constructor(context: Context): super(context)

    constructor(context: Context, attrs: AttributeSet?): super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int): super(context, attrs, defStyleAttr, defStyleRes)

    fun setCtaClickListener(listener: () -> Unit) {
        ctaButton.setOnClickListener { listener() }
    }

    fun setSecondaryCtaClickListener(listener: () -> Unit) {
        secondaryCtaButton.setOnClickListener { listener() }
    }

    fun bindState(state: EmptyPageState?) {
        if (state == null) {
            // Stops any running property animation before the view is hidden.
            this.animate()?.cancel()
            this.visible(false)
            imageView.setImageDrawable(null)
            imageView.cancelAnimatedValue("image", null)
            this.state = null
        }

        if (state == null) return

        // The fade runs only when the new state is not equal to the last one bound, so binding an
        // equal state again does not fade. After a null bind, any state fades.
        if (this.state != state) {
            this.fadeTo(900)
        }

        this.state = state

        var anyVisible = bindText(titleView, state.title)
        // Kotlin's or does not short-circuit, so every binder runs and each view is updated even
        // after an earlier one returned true.
        anyVisible = anyVisible or bindText(contentView, state.content)
        anyVisible = anyVisible or bindText(ctaButton, state.cta)
        anyVisible = anyVisible or bindText(secondaryCtaButton, state.secondaryCta)

        actionContainer?.visible(anyVisible)

        // The image is applied through bindImage under the key "image", the same key that the null
        // branch cancels.
        imageView.setAnimatedValue("image", state.image) { view: ImageView, value: Int? ->
            bindImage(view, value)
        }
    }

    private fun bindText(view: TextView, text: TextResource?): Boolean {
        // A null resource becomes an empty string. Blank text such as "  " hides the view and
        // counts as not visible.
        val t = text?.toStringValue(view.context) ?: ""
        view.text = t
        view.visible(t.isNotBlank())
        return t.isNotBlank()
    }

    private fun bindImage(view: ImageView, image: Int?) {
        // Resource id 0 is handled like null: the image is hidden and cleared.
        if (image == null || image == 0) {
            view.visible(false)
            view.setImageDrawable(null)
        } else {
            view.visible(true)
            view.setImageResource(image)
        }
    }

    fun setTextGravity(gravity: Int) {
        titleView.gravity = gravity
        contentView.gravity = gravity
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        imageView = requireViewById(R.id.empty_image)
        titleView = requireViewById(R.id.empty_heading)
        contentView = requireViewById(R.id.empty_content)
        ctaButton = requireViewById(R.id.empty_cta)
        secondaryCtaButton = requireViewById(R.id.empty_secondary_cta)
        actionContainer = findViewById(R.id.ctas_container)
    }
}
