/*
 * Defines four composable content lambdas that show quick-add syntax help. The first is a hint
 * line of two localized strings around an o1_2.a element; the other three are groups of example
 * rows for tags, projects and priorities. Each lambda is created once, on first use of the object,
 * through p0.c_2.c with its own integer key, and reads its labels through k1.g_2.d each time it
 * composes. The example rows all go through QuickAddHints.SyntaxHintRow, which receives the
 * literal sample, its label and the TokenType the sample belongs to.
 */
package com.obnelor.reflog.features.quickadd

import androidx.compose.foundation.layout.e_2
import androidx.compose.foundation.layout.f0_2
import androidx.compose.foundation.layout.l0_2
import androidx.compose.foundation.layout.l_2
import androidx.compose.material3.c5_2
import androidx.compose.material3.o1_2
import androidx.compose.material3.q2_2
import androidx.compose.runtime.o_2
import androidx.compose.runtime.r4_2
import androidx.compose.ui.n_2
import androidx.compose.ui.node.g_2
import com.obnelor.reflog.StringRes
import parser.TokenType
import w1.h_2

object QuickAddSuggestions {
    /**
     * Emits one layout node whose modifier is f0_2.k on n_2.d with 12f and 10f and whose measure
     * policy comes from l_2.b; the five children are placed inside that node in source order.
     */
    val hintContent = p0.c_2.c(
        685397677,
        false
    ) { composer: o_2, changed: Int ->
        if ((changed and 3) == 2 && composer.t()) { composer.C() } else { f0_2.k(n_2.d, h_2.j(12f), h_2.j(10f)).let { mod ->
            l_2.b(e_2.a.j(), androidx.compose.ui.c_2.a.k(), composer, 0).let { measure ->
                androidx.compose.runtime.l_2.d(composer, 0).let { density ->
                    composer.J().let { compositionLocalMap ->
                        androidx.compose.ui.h_2.i(composer, mod).let { modifier ->
                            g_2.g_3.a().let { factory ->
                                if (composer.w() == null) {
                                    androidx.compose.runtime.l_2.g()
                                }
                                // composer.s() opens the node that composer.V() closes; every
                                // child below must stay between the two calls, or it lands outside
                                // the node.
                                composer.s()
                                if (composer.m()) composer.l(factory) else composer.L()
                                r4_2.a(composer).let { updater ->
                                    r4_2.e(updater, measure, g_2.g_3.e())
                                    r4_2.e(updater, compositionLocalMap, g_2.g_3.g())
                                    g_2.g_3.b().let { setCompositeKeyHash ->
                                        if (updater.m() || updater.f() != density) {
                                            updater.O(density)
                                            updater.r(density, setCompositeKeyHash)
                                        }
                                    }
                                    r4_2.e(updater, modifier, g_2.g_3.f())
                                    y.h_2.a.let {
                                        // Both texts take the same colour, .W() of q2_2.a.a, and a
                                        // style from q2_2.a.c(...).d(), so the two halves of the
                                        // hint match; change them together.
                                        val startText = k1.g_2.d(StringRes.syntaxHintStart, composer, 0)
                                        val startStyle = q2_2.a.c(composer, q2_2.b).d()
                                        c5_2.b(startText, null, q2_2.a.a(composer, q2_2.b).W(), 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, startStyle, composer, 0, 0, 65530)
                                        // Equal 6f gaps on both sides keep the o1_2.a element
                                        // evenly spaced between the two texts.
                                        y.u0_2.a(l0_2.i(n_2.d, h_2.j(6f)), composer, 6)
                                        o1_2.a(null, 0f, q2_2.a.a(composer, q2_2.b).a0(), composer, 0, 3)
                                        y.u0_2.a(l0_2.i(n_2.d, h_2.j(6f)), composer, 6)
                                        val endText = k1.g_2.d(StringRes.syntaxHintEnd, composer, 0)
                                        val endStyle = q2_2.a.c(composer, q2_2.b).d()
                                        c5_2.b(endText, null, q2_2.a.a(composer, q2_2.b).W(), 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, endStyle, composer, 0, 0, 65530)
                                    }
                                }
                                composer.V()
                            }
                        }
                    }
                }
            }
        }
        }
    }

    val tagChips = p0.c_2.c(
        -2127075704,
        false
    ) { composer: o_2, changed: Int ->
        if ((changed and 3) == 2 && composer.t()) { composer.C() } else { k1.g_2.d(StringRes.tagHint, composer, 0).let { label ->
            QuickAddHints.SyntaxHintRow("@home", label, TokenType.TAG, composer, 390)
            // Resolving the second label inside the first let fixes the row order: bare form above
            // quoted form.
            k1.g_2.d(StringRes.quotedTagHint, composer, 0).let { inputLabel ->
                QuickAddHints.SyntaxHintRow("@\"tag name\"", inputLabel, TokenType.TAG, composer, 390)
            }
        }
        }
    }

    /**
     * Same shape as tagChips, with # and TokenType.PROJECT: the bare #work row first, then the
     * quoted form.
     */
    val projectChips = p0.c_2.c(
        1914266840,
        false
    ) { composer: o_2, changed: Int ->
        if ((changed and 3) == 2 && composer.t()) { composer.C() } else { k1.g_2.d(StringRes.projectHint, composer, 0).let { label ->
            QuickAddHints.SyntaxHintRow("#work", label, TokenType.PROJECT, composer, 390)
            k1.g_2.d(StringRes.quotedProjectHint, composer, 0).let { inputLabel ->
                QuickAddHints.SyntaxHintRow("#\"my project\"", inputLabel, TokenType.PROJECT, composer, 390)
            }
        }
        }
    }

    /**
     * Four rows, p1 to p4, each with its own label resource; the nested lets emit them in
     * ascending order.
     */
    val priorityChips = p0.c_2.c(
        -499418285,
        false
    ) { composer: o_2, changed: Int ->
        if ((changed and 3) == 2 && composer.t()) { composer.C() } else { k1.g_2.d(StringRes.priorityOneHint, composer, 0).let { label ->
            QuickAddHints.SyntaxHintRow("p1", label, TokenType.PRIORITY, composer, 390)
            k1.g_2.d(StringRes.priorityTwoHint, composer, 0).let { inputLabel ->
                QuickAddHints.SyntaxHintRow("p2", inputLabel, TokenType.PRIORITY, composer, 390)
                k1.g_2.d(StringRes.priorityThreeHint, composer, 0).let { inputLabel2 ->
                    QuickAddHints.SyntaxHintRow("p3", inputLabel2, TokenType.PRIORITY, composer, 390)
                    k1.g_2.d(StringRes.priorityFourHint, composer, 0).let { inputLabel3 ->
                        QuickAddHints.SyntaxHintRow("p4", inputLabel3, TokenType.PRIORITY, composer, 390)
                    }
                }
            }
        }
        }
    }
}
