/*
 * Shows a title and a value side by side in a horizontal row inflated from a layout. The title
 * comes from the label XML attribute, and the value is set at run time through one of three
 * setters.
 */
package com.obnelor.reflog.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.StringRes
import com.obnelor.reflog.R
import app.ui.resolveThemeDrawable
import v5.TextResource
import app.ui.toStringValue

class HorizontalValueView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    private val titleView: TextView
    private val valueView: TextView

    init {
        orientation = HORIZONTAL

        // attachToRoot is true, so the layout's views become children of this row and
        // requireViewById can find them below.
        LayoutInflater.from(context)
                .inflate(R.layout.horizontal_value_view, this, true)

        // The selectable item background gives the row touch feedback.
        background = resolveThemeDrawable(android.R.attr.selectableItemBackground)
        gravity = Gravity.CENTER_VERTICAL

        titleView = requireViewById(R.id.title)
        valueView = requireViewById(R.id.value)

        if (attrs != null) {
            val a = context.obtainStyledAttributes(attrs, R.styleable.HorizontalValueView)
            // A missing label attribute leaves the title empty.
            titleView.text = a.getText(R.styleable.HorizontalValueView_label)
            a.recycle()
        }
    }

    fun setValueResId(@StringRes value: Int) {
        // Resolves a string resource id.
        valueView.setText(value)
    }

    fun setValue(value: String) {
        valueView.text = value
    }

    fun setFormattedValue(value: TextResource) {
        // Turns the resource into text with the value view's context.
        valueView.text = value.toStringValue(valueView.context)
    }
}
