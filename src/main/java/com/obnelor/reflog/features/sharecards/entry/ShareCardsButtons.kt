/*
 * Holds four fixed q_2 values, each created once through c_2.c with its own integer key and false.
 * Each one renders a single string resource, resolved by g_2.d, through c5_2.b. They differ only
 * in key and resource id. Each casts its three arguments to s0_2, o_2 and Int before rendering,
 * and DraftTextField passes thirdTextButton to its clear button.
 */
package com.obnelor.reflog.features.sharecards.entry

import androidx.compose.material3.c5_2
import androidx.compose.runtime.o_2
import com.obnelor.reflog.ResourceIds
import l1.g_2
import mj.q_2
import q0.c_2
import y.s0_2
import zi.n0_2

object ShareCardsButtons {

    /**
     * This is the content for ResourceIds.firstButtonLabel.
     */
    val firstTextButton: q_2 = c_2.c(-278829482, false, object : q_2 {
        override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
            renderContent(p1 as s0_2, p2 as o_2, (p3 as Number).toInt())
            return n0_2.a
        }

        fun renderContent(scope: s0_2, composer: o_2, changed: Int) {
            // 0x11 is 17, so the early return needs bit 4 set and bit 0 clear (for example changed
            // 16 or 18); 0 or 17 go on to render. The other three values use the same test.
            if ((changed and 0x11) == 16 && composer.t()) {
                composer.C()
                return
            }

            // Only the resolved label and composer vary; every other argument is a zero, null or
            // false value followed by 0, 0, 131070.
            c5_2.b(
                g_2.d(ResourceIds.firstButtonLabel, composer, 0),
                null,
                0L,
                0L,
                null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
                composer,
                0, 0, 131070
            )
        }

    })

    /**
     * Same shape as firstTextButton, but resolves ResourceIds.secondButtonLabel.
     */
    val secondTextButton: q_2 = c_2.c(-1953264961, false, object : q_2 {
        override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
            renderContent(p1 as s0_2, p2 as o_2, (p3 as Number).toInt())
            return n0_2.a
        }

        fun renderContent(scope: s0_2, composer: o_2, changed: Int) {
            if ((changed and 0x11) == 16 && composer.t()) {
                composer.C()
                return
            }

            c5_2.b(
                g_2.d(ResourceIds.secondButtonLabel, composer, 0),
                null,
                0L,
                0L,
                null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
                composer,
                0, 0, 131070
            )
        }

    })

    /**
     * Resolves ResourceIds.clearDraftLabel and is the content DraftTextField gives its clear
     * button.
     */
    val thirdTextButton: q_2 = c_2.c(1501005871, false, object : q_2 {
        override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
            renderContent(p1 as s0_2, p2 as o_2, (p3 as Number).toInt())
            return n0_2.a
        }

        fun renderContent(scope: s0_2, composer: o_2, changed: Int) {
            if ((changed and 0x11) == 16 && composer.t()) {
                composer.C()
                return
            }

            c5_2.b(
                g_2.d(ResourceIds.clearDraftLabel, composer, 0),
                null,
                0L,
                0L,
                null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
                composer,
                0, 0, 131070
            )
        }

    })

    /**
     * Same shape again, rendering ResourceIds.filledButtonLabel.
     */
    val filledButton: q_2 = c_2.c(1397120119, false, object : q_2 {
        override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
            renderContent(p1 as s0_2, p2 as o_2, (p3 as Number).toInt())
            return n0_2.a
        }

        fun renderContent(scope: s0_2, composer: o_2, changed: Int) {
            if ((changed and 0x11) == 16 && composer.t()) {
                composer.C()
                return
            }

            c5_2.b(
                g_2.d(ResourceIds.filledButtonLabel, composer, 0),
                null,
                0L,
                0L,
                null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
                composer,
                0, 0, 131070
            )
        }

    })
}
