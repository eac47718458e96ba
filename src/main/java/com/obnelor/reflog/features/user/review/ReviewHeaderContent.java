/*
 * Draws the DrawableResources.a image through q0_2.a. Its modifier chain is built from the values
 * 56 and 6, and the ReviewSheets.getSheetShape shape is passed to both m_2.b and g_2.a.
 */
package com.obnelor.reflog.features.user.review;

import androidx.compose.foundation.layout.l0_2;
import androidx.compose.foundation.q0_2;
import androidx.compose.runtime.o_2;
import androidx.compose.ui.n_2;

import com.obnelor.reflog.DrawableResources;

import mi.n0_2;

import w0.g_2;
import w0.m_2;

import x1.h_2;

import zi.p_2;

final class ReviewHeaderContent implements p_2 {
    public static final ReviewHeaderContent INSTANCE = new ReviewHeaderContent();

    ReviewHeaderContent() {
    }

    /**
     * Unboxes the change flags, delegates to render, and returns n0_2.a.
     */
    @Override
    public Object invoke(Object composer, Object changed) {
        render((o_2) composer, ((Number) changed).intValue());
        return n0_2.a;
    }

    public final void render(o_2 composer, int i) {
        // Drawing is skipped, and composer.C() is called instead, only when the low two bits of i
        // equal 2 and composer.s() is true. For example, i = 6 gives 6 & 3 = 2, so it can skip,
        // while i = 1 always draws.
        if ((i & 3) != 2 || !composer.s()) {
            q0_2.a(l1.c_2.c(DrawableResources.a, composer, 0), null, g_2.a(m_2.b(l0_2.u(n_2.e, h_2.j(56)), h_2.j(6), ReviewSheets.getSheetShape(), false, 0L, 0L, 28, null), ReviewSheets.getSheetShape()), null, null, 0.0F, null, composer, 432, 120);
        } else {
            composer.C();
        }
    }
}
