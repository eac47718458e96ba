/*
 * Implements the three-argument q_2 callback that renders the draft text, or the placeholder when
 * the draft is empty. It passes 0.35f instead of 1.0f to w0.a_2.a when show-text is off.
 */
package com.obnelor.reflog.features.sharecards.entry

import androidx.compose.runtime.o_2
import androidx.compose.runtime.x1_2
import androidx.compose.ui.n_2
import mj.q_2
import wj.u_2
import app.dates.d0_2
import zi.n0_2

internal class DraftPlaceholderText(
    private val state: ShareCardState,
    private val draft: x1_2,
    private val placeholder: String,
    private val showsTextState: x1_2
) : q_2 {
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        renderPlaceholder(p1 as n_2, p2 as o_2, (p3 as Number).toInt())
        return n0_2.a
    }

    fun renderPlaceholder(modifier: n_2, composer: o_2, changed: Int) {
        // When the bits in 6 are clear, this ORs in 4 or 2 depending on Y(modifier). For example,
        // changed 16 with Y false gives 18, which passes the 19/18 test below.
        val modifierChanged = changed or if ((changed and 6) == 0) {
            if (composer.Y(modifier)) 4 else 2
        } else {
            changed
        }
        if ((modifierChanged and 19) == 18 && composer.t()) {
            composer.C()
            return
        }

        // Nothing is rendered while state.tint is null.
        val tint = state.tint ?: return
        val text = u_2.h2(readDraftText(draft)).toString()
        // An empty result from h2 falls back to the placeholder.
        val resolvedText = if (text.length == 0) placeholder else text
        val placeholderModifier = w0.a_2.a(modifier, if (readShowsText(showsTextState)) 1.0f else 0.35f)
        d0_2.h(resolvedText, tint.f(), placeholderModifier, composer, 0, 0)
    }
}
