/*
 * A list row view with an icon, a title, a description and a small dot, built by inflating its own
 * layout into itself. Every constructor runs init, which sets defaults first and then applies the
 * title, description and icon XML attributes on top of them. Callers then fill or change the row
 * through bind and the icon and dot setters. The icon is shown only while it has an image, and
 * bind hides the description when it is blank.
 */
package com.obnelor.reflog.widgets

import com.obnelor.reflog.R
import app.theme.ThemeColors
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.obnelor.reflog.LayoutIds
import com.obnelor.reflog.ViewIds
import v5.TextResource
import app.ui.dpToPx
import app.ui.toStringValue
import app.ui.selectableItemBackground
import app.ui.setImageTint
import app.ui.setImageTintRes
import app.ui.setVisible

class SimpleListItem: ConstraintLayout {
    private lateinit var titleView: TextView
    private lateinit var descriptionView: TextView
    private lateinit var iconView: ImageView
    private lateinit var dotView: View

    constructor(context: Context): super(context) {
        init(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?): super(context, attrs) {
        init(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr) {
        init(context, attrs)
    }

    private fun init(context: Context, attrs: AttributeSet?) {
        // attachToRoot is true, so the inflated children go into this ConstraintLayout;
        // requireViewById throws if the layout lacks any of the four ids.
        val view = LayoutInflater.from(context).inflate(R.layout.simple_list_item, this, true)
        titleView = view.requireViewById(R.id.title)
        descriptionView = view.requireViewById(R.id.description)
        iconView = view.requireViewById(R.id.icon)
        dotView = view.requireViewById(R.id.dot)

        dotView.setVisible(false)

        background = context.selectableItemBackground()

        val vpad = dpToPx(12)
        // Only vertical padding is set, 12 dp at top and bottom.
        setPadding(0, vpad, 0, vpad)

        // The icon is hidden by default, so a row without an icon attribute shows none.
        setImage(null)

        if (attrs != null) {
            val style = context.obtainStyledAttributes(attrs, R.styleable.SimpleListItem)

            if (style.hasValue(R.styleable.SimpleListItem_title)) {
                titleView.text = style.getString(R.styleable.SimpleListItem_title)
            }

            if (style.hasValue(R.styleable.SimpleListItem_description)) {
                descriptionView.text = style.getString(R.styleable.SimpleListItem_description)
            }

            if (style.hasValue(R.styleable.SimpleListItem_icon)) {
                setImage(style.getDrawable(R.styleable.SimpleListItem_icon))
            }

            // The typed array must be recycled once its values are read.
            style.recycle()
        }
    }

    fun setImage(drawable: Drawable?) {
        iconView.setImageDrawable(drawable)
        iconView.setVisible(drawable != null)
    }

    fun setImage(res: Int) {
        // Zero means no icon: the image is cleared and the icon hidden, so bind(0, ...) gives a
        // row without an icon.
        if (res != 0) {
            iconView.setImageResource(res)
        } else {
            iconView.setImageDrawable(null)
        }

        iconView.setVisible(res != 0)
    }

    fun setIconScaled(scaled: Boolean) {
        // Scale changes only how the icon is drawn, not its measured size, so a scaled icon grows
        // 35 percent about its pivot without moving the rest of the row.
        val scale = if (scaled) { 1.35f } else { 1f }
        iconView.scaleX = scale
        iconView.scaleY = scale
    }

    fun bind(icon: Int, title: TextResource, description: TextResource) {
        titleView.text = title.toStringValue(context)
        descriptionView.text = description.toStringValue(descriptionView.context)
            .also {
                // A description that is empty or whitespace only hides its view, and its text is
                // still set.
                descriptionView.setVisible(!it.isBlank())
            }

        setImage(icon)
    }

    fun setIconActive(active: Boolean) {
        if (active) {
            iconView.setImageTint(ThemeColors.accentColor(context))
        } else {
            // An inactive icon takes its tint from a theme attribute, while an active one uses the
            // accent colour.
            iconView.setImageTintRes(R.attr.iconInactive)
        }
    }

    fun setDotVisible(visible: Boolean) {
        dotView.setVisible(visible)
    }
}
