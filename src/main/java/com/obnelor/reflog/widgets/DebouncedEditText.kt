/*
 * A text input that reports its text through onChanged only after typing pauses. Each change
 * cancels the pending callback and schedules a new one 800 ms later on a Handler. The constructors
 * do not add the watcher: callers start reporting with attachTextWatcher and stop it with
 * detachTextWatcher. Pending callbacks are dropped when the view leaves the window.
 */
package com.obnelor.reflog.widgets

import android.content.Context
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import com.google.android.material.textfield.TextInputEditText
import app.ui.toEditable
import v5.textOf

class DebouncedEditText: TextInputEditText {
    private val handler = Handler()

    constructor(context: Context) : super(context) {
        return
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        return
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        return
    }

    /**
     * Reads the text when it fires, not when the change happened, so it always reports the latest
     * text.
     */
    private val debounceRunnable = Runnable { notifyChanged(this) }

    private val textWatcher = object : TextWatcher {
        override fun afterTextChanged(editable: Editable?) {
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            handler.removeCallbacks(debounceRunnable)
            // Keystrokes at 0, 300 and 500 ms produce a single callback at 1300 ms.
            handler.postDelayed(debounceRunnable, 800)
        }
    }

    /**
     * The default does nothing; assign a lambda to receive the settled text.
     */
    var onChanged: (String) -> Unit = { unitChange(it) }

    private fun unitChange(text: String) {

    }

    private fun notifyChanged(editText: DebouncedEditText) {
        onChanged.invoke(editText.textOf())
    }

    fun attachTextWatcher() {
        addTextChangedListener(textWatcher)
    }

    fun detachTextWatcher() {
        removeTextChangedListener(textWatcher)
    }

    fun setQuery(query: String) {
        // The query is compared with the trimmed current text, so a query that differs only in
        // surrounding spaces leaves the field unchanged. If the watcher is attached, setText
        // triggers it and schedules onChanged.
        val newText = query.takeIf { it != text.toString().trim() }?.toEditable()
        if (newText != null) setText(newText)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // A null token removes every pending callback and message, so no debounce fires after the
        // view is detached.
        handler.removeCallbacksAndMessages(null)
    }
}
