/*
 * A vertical text field with a length counter that shows only once the text nears a limit. Each
 * constructor inflates the layout into itself, finds the edit text and the counter, and adds a
 * watcher that passes the text length to updateCounter. Constructors that take attributes then
 * read the hint, maxLength and warnLength from XML. The counter reads "length / max" and switches
 * to its warn state only when the text is past the maximum.
 */
package com.obnelor.reflog.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.LinearLayout
import com.obnelor.reflog.R
import com.obnelor.reflog.widgets.TextChangeWatcher
import app.ui.setVisible as visible

class DescriptionComponent : LinearLayout {
    private val editText: EditText
    private val counterView: WarnStateTextView

    private var maxLength: Int = 2000
    /**
     * This is worked out once from the default: 2000 * 0.95 = 1900. An XML maxLength does not
     * change it, so warnLength stays 1900 unless the XML also sets warnLength.
     */
    private var warnLength: Int = (maxLength * 0.95).toInt()

    /**
     * The code-only constructor reads no attributes, so it keeps the 2000 and 1900 defaults and
     * has no hint.
     */
    constructor(context: Context): super(context) {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.view_description_component, this, true)
        editText = requireViewById(R.id.s_description_edit_text)
        counterView = requireViewById(R.id.s_description_counter)

        editText.addTextChangedListener(TextChangeWatcher { onTextEdited(it) })
    }

    constructor(context: Context, attrs: AttributeSet?): super(context, attrs) {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.view_description_component, this, true)
        editText = requireViewById(R.id.s_description_edit_text)
        counterView = requireViewById(R.id.s_description_counter)

        editText.addTextChangedListener(TextChangeWatcher { onTextEdited(it) })

        readAttributes(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr) {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.view_description_component, this, true)
        editText = requireViewById(R.id.s_description_edit_text)
        counterView = requireViewById(R.id.s_description_counter)

        editText.addTextChangedListener(TextChangeWatcher { onTextEdited(it) })

        readAttributes(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int): super(context, attrs, defStyleAttr, defStyleRes) {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.view_description_component, this, true)
        editText = requireViewById(R.id.s_description_edit_text)
        counterView = requireViewById(R.id.s_description_counter)

        editText.addTextChangedListener(TextChangeWatcher { onTextEdited(it) })

        readAttributes(context, attrs)
    }

    private fun onTextEdited(text: String) {
        updateCounter(text.length)
    }

    private fun readAttributes(context: Context, attrs: AttributeSet?) {
        // Without attributes, the defaults and the layout's own hint are kept.
        if (attrs == null) return

        val a = context.obtainStyledAttributes(attrs, R.styleable.DescriptionComponent)

        if (a.hasValue(R.styleable.DescriptionComponent_android_hint)) {
            editText.setHint(a.getString(R.styleable.DescriptionComponent_android_hint))
        }

        // An attribute that is missing falls back to the current value.
        maxLength = a.getInt(R.styleable.DescriptionComponent_maxLength, maxLength)
        warnLength = a.getInt(R.styleable.DescriptionComponent_warnLength, warnLength)

        // The TypedArray is recycled only after every value has been read.
        a.recycle()
    }

    private fun updateCounter(length: Int) {
        // With the defaults, 1899 characters keep the counter hidden, 1900 shows "1900 / 2000",
        // and 2001 also warns. The text is updated only while it is shown, so a hidden counter
        // keeps its old text.
        if (length >= warnLength || length >= maxLength) {
            counterView.text = "$length / $maxLength"
        }

        // The warn state starts only above the maximum: exactly 2000 characters is shown but not
        // warned.
        counterView.warn = length > maxLength
        counterView.visible(length >= warnLength || length >= maxLength)
    }
}
