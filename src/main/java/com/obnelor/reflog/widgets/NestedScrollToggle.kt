/*
 * Turns the keyboard-hiding scroll behaviour on a NestedScrollView on or off depending on how long
 * the edited text is. It attaches on construction, and the attached flag makes repeated attach or
 * detach calls no-ops.
 */
package com.obnelor.reflog.widgets

import android.widget.EditText
import androidx.core.widget.NestedScrollView
import app.ui.hideKeyboardOnScroll

class NestedScrollToggle(private val scrollView: NestedScrollView?) {
    private var attached: Boolean = false
    private var scrollListener: NestedScrollView.OnScrollChangeListener? = null

    init {
        attach()
    }

    private fun detach() {
        if (!attached) {
            return
        }

        scrollView?.setOnScrollChangeListener(scrollListener)
        this.attached = false
    }

    private fun attach() {
        if (attached) {
            return
        }

        scrollView?.let {
            it.hideKeyboardOnScroll()
        }

        this.attached = true
    }

    fun updateScrollState(content: String, view: EditText) {
        // Long text means over 300 characters or over 18 lines: 301 characters detaches even on
        // one line, while 200 characters on 10 lines attaches.
        if (content.length > 300 || view.lineCount > 18) {
            detach()
        } else {
            attach()
        }
    }
}
