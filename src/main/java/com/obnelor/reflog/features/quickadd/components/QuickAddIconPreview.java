/*
 * Renders the quick-add icon resource with its string-resource description at size 24, tinted with
 * a color read through q2_2.
 */
package com.obnelor.reflog.features.quickadd.components;

import androidx.compose.foundation.layout.l0_2;
import androidx.compose.material3.f2_2;
import androidx.compose.material3.q2_2;
import androidx.compose.runtime.o_2;
import androidx.compose.ui.graphics.painter.c_2;
import androidx.compose.ui.n_2;

import com.obnelor.reflog.IconRes;
import com.obnelor.reflog.StringRes;

import k1.g_2;

import mj.p_2;

import w1.h_2;

import zi.n0_2;

final class QuickAddIconPreview implements p_2 {
    public static final QuickAddIconPreview INSTANCE = new QuickAddIconPreview();

    QuickAddIconPreview() {
    }

    @Override
    public Object invoke(Object composer, Object changed) {
        // The casts throw ClassCastException if the first argument is not an o_2 or the second is
        // not a Number.
        invoke((o_2) composer, ((Number) changed).intValue());
        return n0_2.a;
    }

    public final void invoke(o_2 composer, int i) {
        // When the low two bits of i equal 2 and composer.t() is true, only composer.C() runs and
        // nothing is drawn; for example i = 6 gives 6 & 3 = 2.
        if ((i & 3) == 2 && composer.t()) {
            composer.C();
            return;
        }
        c_2 painter = k1.c_2.c(IconRes.quickAddIcon, composer, 0);
        String description = g_2.d(StringRes.quickAddIconDescription, composer, 0);
        long tint = q2_2.a.a(composer, q2_2.b).S();
        f2_2.c(painter, description, l0_2.u(n_2.d, h_2.j(24)), tint, composer, 384, 0);
    }
}
