/*
 * Renders the show-text option inside sheetContainer. The content lambda reads
 * ResourceIds.showTextLabel and the current show-text value and hands both, with a toggle
 * callback, to labeledSwitchRow. The callback writes the received Boolean into showsTextState, the
 * state the draft field, placeholder and focus logic read.
 */
package com.obnelor.reflog.features.sharecards.entry

import androidx.compose.runtime.o_2
import androidx.compose.runtime.x1_2
import com.obnelor.reflog.ResourceIds
import mj.l_2
import mj.p_2
import mj.q_2
import q0.c_2
import y.g_2
import zi.n0_2

internal class ShareCardOptions(
    private val showsTextState: x1_2
) : p_2 {
    override fun invoke(p1: Any?, p2: Any?): Any? {
        renderOptions(p1 as o_2, (p2 as Number).toInt())
        return n0_2.a
    }

    fun renderOptions(composer: o_2, changed: Int) {
        // With bit 1 set and bit 0 clear (for example changed 2), t() decides whether C() runs and
        // the method returns early.
        if ((changed and 3) == 2 && composer.t()) {
            composer.C()
            return
        }
        sheetContainer(
            null,
            c_2.e(-1478062499, true, object : q_2 {
                override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
                    renderOption(p1 as g_2, p2 as o_2, (p3 as Number).toInt())
                    return n0_2.a
                }

                private fun renderOption(column: g_2, composer2: o_2, changed2: Int) {
                    // This lambda uses mask 17 against 16, so the early path needs bit 4 set and
                    // bit 0 clear, as with 16 or 18. A value of 17 renders.
                    if ((changed2 and 17) == 16 && composer2.t()) {
                        composer2.C()
                        return
                    }

                    val label = l1.g_2.d(ResourceIds.showTextLabel, composer2, 0)
                    val showsText = readShowsText(showsTextState)
                    // The callback is stored under key -291750052 and reused while f() returns
                    // anything other than o_2.Companion.a(). It captures only the constructor's
                    // showsTextState.
                    val onChange = composer2.Z(-291750052).let {
                        var changedValue = composer2.f()
                        if (changedValue == o_2.Companion.a()) {
                            changedValue = object : l_2 {
                                override fun invoke(p1: Any?): Any? {
                                    writeShowsText(showsTextState, p1 as Boolean)
                                    return n0_2.a
                                }
                            }
                            composer2.O(changedValue)
                        }
                        composer2.N()
                        changedValue as l_2
                    }
                    labeledSwitchRow(label, showsText, onChange, composer2, 384)
                }
            }, composer, 54),
            composer,
            48,
            1
        )
    }
}
