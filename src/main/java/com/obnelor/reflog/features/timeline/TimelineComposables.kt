/*
 * Holds two stored three-argument function values, each built by c_2.c around an object whose
 * invoke casts its arguments and calls a render method. The two render methods share one shape.
 * They differ only in the resource id passed to g_2.d and a few arguments to c5_2.b.
 */
package com.obnelor.reflog.features.timeline

import androidx.compose.material3.c5_2
import androidx.compose.runtime.o_2
import androidx.compose.ui.text.font.e0_2
import com.obnelor.reflog.ResourceIds
import l1.g_2
import q0.c_2
import y.s0_2

object TimelineComposables {
    @JvmField
    var buttonLambda: Function3<*, *, *, *> = c_2.c(
        1503574474,
        false,
        object : Function3<Any, Any, Any, Any> {
            // Draws unless i has bit 16 set and bit 1 clear and composer2.t() returns true;
            // otherwise composer2.C() is called. For example, i = 16 gives 16 and 17 = 16, so t()
            // decides, while i = 17 gives 17 and draws.
            fun renderButton(composer: s0_2, composer2: o_2, i: Int) {
                if ((i and 17) != 16 || !composer2.t()) {
                    c5_2.b(g_2.d(ResourceIds.buttonLabel, composer2, 0),
                        null,
                        0L,
                        0L,
                        null,
                        e0_2.z.h(),
                        null,
                        0L,
                        null,
                        null,
                        0L,
                        0,
                        false,
                        0,
                        0,
                        null,
                        null,
                        composer2,
                        196608,
                        0,
                        131038
                    )
                    // Returning here keeps the drawing branch from also reaching composer2.C().
                    return
                }
                composer2.C()
            }

            override fun invoke(p1: Any, p2: Any, p3: Any): Any {
                // Wrong argument types throw ClassCastException here; p3 may be any Number and is
                // narrowed to Int.
                renderButton(p1 as s0_2, p2 as o_2, (p3 as Number).toInt())
                return Unit
            }
        }
    )

    @JvmField
    var textButtonLambda: Function3<*, *, *, *> = c_2.c(
        519378402,
        false,
        object : Function3<Any, Any, Any, Any> {
            // Uses the same test as renderButton; this one passes null and 0 where renderButton
            // passes e0_2.z.h() and 196608, and 131070 instead of 131038.
            fun renderTextButton(composer: s0_2, composer2: o_2, i: Int) {
                if ((i and 17) != 16 || !composer2.t()) {
                    c5_2.b(
                        g_2.d(ResourceIds.textButtonLabel, composer2, 0),
                        null,
                        0L,
                        0L,
                        null,
                        null,
                        null,
                        0L,
                        null,
                        null,
                        0L,
                        0,
                        false,
                        0,
                        0,
                        null,
                        null,
                        composer2,
                        0,
                        0,
                        131070
                    )
                    return
                }
                composer2.C()
            }

            override fun invoke(p1: Any, p2: Any, p3: Any): Any {
                renderTextButton(p1 as s0_2, p2 as o_2, (p3 as Number).toInt())
                return Unit
            }
        }
    )
}
