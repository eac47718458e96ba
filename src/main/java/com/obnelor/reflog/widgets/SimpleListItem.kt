package com.obnelor.reflog.widgets

import app.theme.accentColor
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.obnelor.reflog.ColorIds
import com.obnelor.reflog.LayoutIds
import com.obnelor.reflog.StyleableAttrs
import com.obnelor.reflog.ViewIds
import v5.TextResource
import v5.dpToPx
import app.ui.toStringValue
import v5.selectableBackground
import v5.setTint
import v5.setTintResource
import v5.setVisible

/**
 * Row with a title, a description, an optional icon and a dot that stays hidden until requested.
 * Every constructor runs init, so rows built from XML and rows built in code start the same way.
 */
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
        // attachToRoot is true, so the layout's views become children of this row and the lookups
        // below search it.
        val view = LayoutInflater.from(context).inflate(LayoutIds.simpleListItem, this, true)
        titleView = view.findViewById(ViewIds.title)
        descriptionView = view.findViewById(ViewIds.description)
        iconView = view.findViewById(ViewIds.icon)
        dotView = view.findViewById(ViewIds.dot)

        dotView.setVisible(false)

        background = selectableBackground(context)

        val vpad = dpToPx(12)
        setPadding(0, vpad, 0, vpad)

        // The row starts with no image, so the icon stays hidden unless the icon attribute or a
        // later setImage supplies one.
        setImage(null)

        // Each attribute only overrides its view when present. A row built in code keeps an empty
        // title and description.
        if (attrs != null) {
            val style = context.obtainStyledAttributes(attrs, StyleableAttrs.SimpleListItem)

            if (style.hasValue(StyleableAttrs.SimpleListItemTitle)) {
                titleView.text = style.getString(StyleableAttrs.SimpleListItemTitle)
            }

            if (style.hasValue(StyleableAttrs.SimpleListItemDescription)) {
                descriptionView.text = style.getString(StyleableAttrs.SimpleListItemDescription)
            }

            if (style.hasValue(StyleableAttrs.SimpleListItemIcon)) {
                setImage(style.getDrawable(StyleableAttrs.SimpleListItemIcon))
            }

            style.recycle()
        }
    }

    fun setImage(drawable: Drawable?) {
        iconView.setImageDrawable(drawable)
        iconView.setVisible(drawable != null)
    }

    /**
     * 0 means no icon: the image is cleared and the view hidden, and 0 is never passed to
     * setImageResource.
     */
    fun setImage(res: Int) {
        if (res != 0) {
            iconView.setImageResource(res)
        } else {
            iconView.setImageDrawable(null)
        }

        iconView.setVisible(res != 0)
    }

    fun setIconScaled(scaled: Boolean) {
        // Scaling changes only drawing, not measured size. For example, a 24dp icon draws at about
        // 32.4dp in the same bounds.
        val scale = if (scaled) { 1.35f } else { 1f }
        iconView.scaleX = scale
        iconView.scaleY = scale
    }

    fun bind(icon: Int, title: TextResource, description: TextResource) {
        titleView.text = title.toStringValue(context)
        // A blank description (empty or whitespace only) hides its view, but the text is still
        // assigned.
        descriptionView.text = description.toStringValue(descriptionView.context)
            .also {
                descriptionView.setVisible(!it.isBlank())
            }

        setImage(icon)
    }

    /**
     * Active takes the accent colour from the theme, while inactive uses a fixed colour resource.
     */
    fun setIconActive(active: Boolean) {
        if (active) {
            iconView.setTint(context.accentColor())
        } else {
            iconView.setTintResource(ColorIds.iconInactive)
        }
    }

    fun setDotVisible(visible: Boolean) {
        dotView.setVisible(visible)
    }
}
