/*
 * Builds the draft entry row: a text field bound to draftState, with a label and an n/40 counter,
 * followed by a clear button. Each keystroke goes through updateDraftLimited, which stores the
 * value after passing it through u_2.F4 with 40. The onDone keyboard callback calls
 * focusManager.q(), and the clear button writes an empty draft. showsText is passed to the field,
 * and the field's modifier carries focusRequester. The three callbacks are stored through composer
 * Z/f/O/N blocks, so the same objects are reused across calls.
 */
package com.obnelor.reflog.features.sharecards.entry

import androidx.compose.foundation.layout.l0_2
import androidx.compose.foundation.text.x_2
import androidx.compose.foundation.text.y_2
import androidx.compose.foundation.text.z_2
import androidx.compose.material3.c5_2
import androidx.compose.material3.g3_2
import androidx.compose.material3.s_2
import androidx.compose.runtime.o_2
import androidx.compose.runtime.x1_2
import androidx.compose.ui.n_2
import androidx.compose.ui.text.input.r_2
import mj.l_2
import mj.p_2
import mj.q_2
import q0.c_2
import wj.u_2
import x0.e_2
import zi.n0_2

internal class DraftTextField(
    private val focusManager: e_2,
    private val focusRequester: androidx.compose.ui.focus.m_2,
    private val showsTextState: x1_2,
    private val draftState: x1_2,
    private val label: String
) : q_2 {
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        renderField(p1 as n_2, p2 as o_2, (p3 as Number).toInt())
        return n0_2.a
    }

    fun renderField(modifier: n_2, composer: o_2, changed: Int) {
        // When the bits in 6 are clear, this ORs in 4 or 2 from Y(modifier). For example, changed
        // 16 with Y false becomes 18.
        val modifierChanged = changed or if ((changed and 6) == 0) {
            if (composer.Y(modifier)) 4 else 2
        } else {
            changed
        }
        // The 19 mask keeps bits 0, 1 and 4, so only values like 18 (bit 1 and bit 4 set, bit 0
        // clear) reach t(). If t() is true, C() runs and the method returns before building
        // anything.
        if ((modifierChanged and 19) == 18 && composer.t()) {
            composer.C()
            return
        }

        // Both states are read once for the field itself. The counter and the clear-button
        // condition read the draft again at their own call sites.
        val showsText = readShowsText(showsTextState)
        val draftText = readDraftText(draftState)
        val keyboardOptions = z_2(
            androidx.compose.ui.text.input.x_2.Companion.c(),
            null,
            0,
            r_2.Companion.b(),
            null,
            null,
            null, 118, null
        )
        // Unlike the other two callbacks, this one is rebuilt when k(focusManager) returns true,
        // so a different focusManager gets a new onDone. Otherwise the value from f() is reused
        // unless it equals o_2.Companion.a().
        val keyboardActions = composer.Z(228820584).let {
            composer.k(focusManager)
        }.let { changed ->
            var onDone = composer.f()
            if (changed || onDone == o_2.Companion.a()) {
                onDone = object : l_2 {
                    override fun invoke(p1: Any?): Any? {
                        clearFocusAction(focusManager, p1 as x_2)
                        return n0_2.a
                    }
                }
                composer.O(onDone)
            }
            composer.N()
            y_2(onDone as l_2, null, null, null, null, null, 62, null)
        }

        // l0_2.h is applied to the incoming modifier first, then focus.n_2.a attaches
        // focusRequester, the same requester focusDraftField calls f() on.
        val fieldModifier = androidx.compose.ui.focus.n_2.a(l0_2.h(modifier, 0f, 1, null), focusRequester)
        // This has no change key. A new callback is built only when f() returns o_2.Companion.a(),
        // and it captures only the constructor's draftState.
        val onValueChange = composer.Z(228796730).let {
            var changedValue = composer.f()
            if (changedValue == o_2.Companion.a()) {
                changedValue = object : l_2 {
                    override fun invoke(p1: Any?): Any? {
                        updateDraftLimited(draftState, p1 as String)
                        return n0_2.a
                    }
                }
                composer.O(changedValue)
            }
            composer.N()
            changedValue as l_2
        }

        g3_2.b(
            draftText,
            onValueChange,
            fieldModifier,
            showsText,
            false,
            null,
            null,
            c_2.e(1547195699, true, object : p_2 {
                override fun invoke(p1: Any?, p2: Any?): Any? {
                    renderLabel(p1 as o_2, (p2 as Number).toInt())
                    return n0_2.a
                }

                // Mask 3 against 2: bit 1 set with bit 0 clear lets t() decide an early C() and
                // return. Otherwise the constructor's label goes to c5_2.b.
                private fun renderLabel(composer2: o_2, changed2: Int) {
                    if ((changed2 and 3) == 2 && composer2.t()) {
                        composer2.C()
                        return
                    }

                    c5_2.b(
                        label,
                        null,
                        0L,
                        0L,
                        null, null, null, 0L, null, null, 0L, 0, false, 1, 0, null, null,
                        composer2,
                        0, 3072, 122878
                    )
                }
            }, composer, 54),
            null,
            null,
            null,
            null,
            c_2.e(-1718736763, true, object : p_2 {
                override fun invoke(p1: Any?, p2: Any?): Any? {
                    renderCounter(p1 as o_2, (p2 as Number).toInt())
                    return n0_2.a
                }

                private fun renderCounter(composer2: o_2, changed2: Int) {
                    if ((changed2 and 3) == 2 && composer2.t()) {
                        composer2.C()
                        return
                    }

                    // The draft is read again here, so the count follows the stored text. For
                    // example, a 12-character draft shows "12/40", and the 40 matches the F4
                    // argument in updateDraftLimited.
                    val counterText = readDraftText(draftState).length.toString() + "/40"
                    c5_2.b(
                        counterText,
                        l0_2.h(n_2.Companion, 0f, 1, null),
                        0L,
                        0L,
                        null, null, null, 0L, null,
                        w1.j_2.h(w1.j_2.Companion.b()),
                        0L, 0, false, 0, 0,
                        null, null,
                        composer2,
                        48, 0, 130556
                    )
                }
            }, composer, 54),
            false,
            null,
            keyboardOptions,
            keyboardActions,
            true,
            0,
            0,
            null,
            null,
            null,
            composer,
            12582960,
            12779904,
            0,
            8154992
        )

        // Uses the same reuse rule as onValueChange, and the callback empties the draft through
        // clearDraft.
        val onClear = composer.Z(228827737).let {
            var changedValue = composer.f()
            if (changedValue == o_2.Companion.a()) {
                changedValue = object : mj.a_2 {
                    override fun invoke(): Any? {
                        clearDraft(draftState)
                        return n0_2.a
                    }
                }
                composer.O(changedValue)
            }
            composer.N()
            changedValue as mj.a_2
        }

        // The third argument is true only when the draft has at least one character and show-text
        // is on, so an empty draft or show-text off gives false. ShareCardsButtons.thirdTextButton
        // is the button content.
        s_2.e(
            onClear,
            null,
            readDraftText(draftState).length > 0 && readShowsText(showsTextState),
            null,
            null,
            null,
            null,
            null,
            null,
            ShareCardsButtons.thirdTextButton,
            composer,
            805306374,
            506
        )
    }

    /**
     * These are helpers the stored callbacks delegate to, and each one takes the state it acts on
     * as a parameter.
     */
    companion object {
        private fun clearFocusAction(focusManager: e_2, scope: x_2) {
            focusManager.q()
        }

        /**
         * Every typed value passes through u_2.F4 with 40 before it is stored, so what reaches
         * draftState depends on that call.
         */
        private fun updateDraftLimited(draftState: x1_2, value: String) {
            writeDraftText(draftState, u_2.F4(value, 40))
        }

        /**
         * After this write the draft length is 0, which makes the clear button's third argument
         * false.
         */
        private fun clearDraft(draftState: x1_2) {
            writeDraftText(draftState, "")
        }
    }
}
