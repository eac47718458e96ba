/*
 * Calls f2_2.d with an icon built by a_2.a from b_2.a.a() and a color from q2_2, passing null for
 * the second and third arguments.
 */
package com.obnelor.reflog.features.quickadd.components;

import androidx.compose.material3.f2_2;
import androidx.compose.material3.q2_2;
import androidx.compose.runtime.o_2;

import e0.b_2;

import icons.a_2;

import mj.p_2;

import zi.n0_2;

final class QuickAddSheetPreviewContent implements p_2 {
    public static final QuickAddSheetPreviewContent INSTANCE = new QuickAddSheetPreviewContent();

    QuickAddSheetPreviewContent() {
    }

    @Override
    public Object invoke(Object composer, Object changed) {
        invoke((o_2) composer, ((Number) changed).intValue());
        return n0_2.a;
    }

    public final void invoke(o_2 composer, int i) {
        // Under the same two-bit check as the other previews, only composer.C() runs and nothing
        // is drawn.
        if ((i & 3) == 2 && composer.t()) {
            composer.C();
        } else {
            f2_2.d(a_2.a(b_2.a.a()), null, null, q2_2.a.a(composer, q2_2.b).b0(), composer, 48, 4);
        }
    }
}
