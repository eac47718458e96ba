/*
 * Holds the buttonContent lambda, which gets a scope, the Composer and a changed bitmask and,
 * unless it may skip, emits in order the painterButtonIcon resource with h_2.j(18), an item with
 * h_2.j(8), then the painterButtonLabel text.
 */
package com.obnelor.reflog.features.statspage.ui

import androidx.compose.foundation.layout.l0_2
import androidx.compose.material3.c5_2
import androidx.compose.material3.f2_2
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.e0_2
import com.obnelor.reflog.IconRes
import com.obnelor.reflog.StringRes
import k1.g_2
import n1.x0_2
import w1.h_2
import w1.x_2
import y.s0_2
import y.u0_2

internal object StatsPainterButtonComposables {
    /**
     * A changed value of 0x10 masks to 16 and may skip, while 0x11 or 0 fails the test, so the
     * body runs.
     */
    val buttonContent =
        p0.c_2.c(-1652516851, false) { scope: s0_2, composer: Composer, changed: Int ->
            // Nothing changed and the composer may skip: leave the group as it is
            if ((changed and 0x11) == 16 && composer.t()) {
                composer.C()
                return@c
            }
            f2_2.c(k1.c_2.c(IconRes.painterButtonIcon, composer, 0), null, l0_2.u(Modifier, h_2.j(18)), 0L, composer, 432, 8)
            u0_2.a(l0_2.z(Modifier, h_2.j(8)), composer, 6)
            // Of the x0_2 arguments, only x_2.h(16) and e0_2.z.b() differ from zero or null.
            c5_2.b(g_2.d(StringRes.painterButtonLabel, composer, 0), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, x0_2(0L, x_2.h(16), e0_2.z.b(), null, null, null, null, 0L, null, null, null, 0L, null, null, null, 0, 0, 0L, null, null, null, 0, 0, null, 16777209, null), composer, 0, 1572864, 65534)
        }
}
