/*
 * Renders the remove icon through f2_2.c at size 16, with a fixed English description and a long
 * read from MaterialTheme, unless the call may be skipped; invoke forwards to render.
 */
package com.obnelor.reflog.features.quickadd.components;

import androidx.compose.foundation.layout.l0_2;
import androidx.compose.material3.MaterialTheme;
import androidx.compose.material3.f2_2;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.painter.Painter;

import com.obnelor.reflog.DrawableIds;

import l1.c_2;

import mj.p_2;

import x1.h_2;

import zi.n0_2;

final class RemoveLabelLambda implements p_2 {
    public static final RemoveLabelLambda INSTANCE = new RemoveLabelLambda();

    RemoveLabelLambda() {
    }

    public final void render(Composer composer, int changed) {
        // Skips drawing when the composer reports nothing has changed.
        if ((changed & 3) != 2 || !composer.t()) {
            Painter removePainter = c_2.c(DrawableIds.removeIcon, composer, 0);

            long colorError = MaterialTheme.a.a(composer, MaterialTheme.b).W();
            Modifier modifier = l0_2.u(Modifier.e, h_2.j(16));
            // The description is a literal rather than a resource lookup, unlike in
            // QuickAddTextLambda.
            f2_2.c(removePainter, "Remove", modifier, colorError, composer, 432, 0);
            return;
        }
        composer.C();
    }

    @Override
    public Object invoke(Object p0, Object p1) {
        // A p0 that is not a Composer, or a p1 that is null or not a Number, throws before
        // anything is drawn.
        render((Composer) p0, ((Number) p1).intValue());
        return n0_2.a;
    }
}
