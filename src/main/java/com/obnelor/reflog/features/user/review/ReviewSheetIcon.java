/*
 * Draws the DrawableResources.e0 drawable through f2_2.c, sized by l0_2.u with 48 and tinted with
 * a color taken from q2_2.
 */
package com.obnelor.reflog.features.user.review;

import androidx.compose.foundation.layout.l0_2;
import androidx.compose.material3.f2_2;
import androidx.compose.material3.q2_2;
import androidx.compose.runtime.o_2;
import androidx.compose.ui.n_2;

import com.obnelor.reflog.DrawableResources;

import mi.n0_2;

import x1.h_2;

import zi.p_2;

final class ReviewSheetIcon implements p_2 {
    public static final ReviewSheetIcon INSTANCE = new ReviewSheetIcon();

    ReviewSheetIcon() {
    }

    @Override
    public Object invoke(Object composer, Object changed) {
        render((o_2) composer, ((Number) changed).intValue());
        return n0_2.a;
    }

    public final void render(o_2 composer, int i) {
        // As in the header renderer, drawing is skipped only when i & 3 equals 2 and composer.s()
        // returns true; for example, i = 2 skips and i = 0 draws.
        if ((i & 3) != 2 || !composer.s()) {
            androidx.compose.ui.graphics.painter.c_2 painter = l1.c_2.c(DrawableResources.e0, composer, 0);
            // The tint is read again on every drawing pass from q2_2.a for the current composer.
            long tint = q2_2.a.a(composer, q2_2.b).b0();
            f2_2.c(painter, null, l0_2.u(n_2.e, h_2.j(48)), tint, composer, 432, 0);
        } else {
            composer.C();
        }
    }
}
