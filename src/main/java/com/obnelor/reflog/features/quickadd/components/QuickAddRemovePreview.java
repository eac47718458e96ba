/*
 * Renders the remove icon at size 16 with the fixed description "Remove" and a color read through
 * q2_2, skipping the drawing under the same two-bit check as the icon preview.
 */
package com.obnelor.reflog.features.quickadd.components;

import androidx.compose.foundation.layout.l0_2;
import androidx.compose.material3.f2_2;
import androidx.compose.material3.q2_2;
import androidx.compose.runtime.o_2;
import androidx.compose.ui.graphics.painter.c_2;
import androidx.compose.ui.n_2;

import com.obnelor.reflog.IconRes;

import mj.p_2;

import w1.h_2;

import zi.n0_2;

final class QuickAddRemovePreview implements p_2 {
    public static final QuickAddRemovePreview INSTANCE = new QuickAddRemovePreview();

    QuickAddRemovePreview() {
    }

    @Override
    public Object invoke(Object composer, Object changed) {
        invoke((o_2) composer, ((Number) changed).intValue());
        return n0_2.a;
    }

    public final void invoke(o_2 composer, int i) {
        if ((i & 3) == 2 && composer.t()) {
            composer.C();
            return;
        }
        c_2 painter = k1.c_2.c(IconRes.removeIcon, composer, 0);
        long tint = q2_2.a.a(composer, q2_2.b).W();
        // The description is a hard-coded English string rather than a string resource, so it is
        // not localized.
        f2_2.c(painter, "Remove", l0_2.u(n_2.d, h_2.j(16)), tint, composer, 432, 0);
    }
}
