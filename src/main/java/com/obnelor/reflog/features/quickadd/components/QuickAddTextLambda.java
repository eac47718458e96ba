/*
 * Renders the quick-add icon through f2_2.c with a Painter, a description string and a size-24
 * modifier, unless the call may be skipped; invoke forwards the generic p_2 call to render.
 */
package com.obnelor.reflog.features.quickadd.components;

import androidx.compose.foundation.layout.l0_2;
import androidx.compose.material3.MaterialTheme;
import androidx.compose.material3.f2_2;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.painter.Painter;

import com.obnelor.reflog.DrawableIds;
import com.obnelor.reflog.ResourceIds;

import l1.c_2;
import l1.g_2;

import mj.p_2;

import x1.h_2;

import zi.n0_2;

final class QuickAddTextLambda implements p_2 {
    public static final QuickAddTextLambda INSTANCE = new QuickAddTextLambda();

    QuickAddTextLambda() {
    }

    public final void render(Composer composer, int changed) {
        // Skips drawing when the composer reports nothing has changed.
        if ((changed & 3) != 2 || !composer.t()) {
            int drawPath = DrawableIds.quickAddIcon;

            Painter addPainter = c_2.c(drawPath, composer, 0);
            String title = g_2.d(ResourceIds.quickAddDescription, composer, 0);
            long colorPrimary = MaterialTheme.a.a(composer, MaterialTheme.b).S();
            Modifier modifier = l0_2.u(Modifier.e, h_2.j(24));
            f2_2.c(addPainter, title, modifier, colorPrimary, composer, 384, 0);
            return;
        }
        composer.C();
    }

    @Override
    public Object invoke(Object p0, Object p1) {
        // p0 must be a Composer and p1 a non-null Number, or the cast or unboxing throws before
        // anything is drawn.
        render((Composer) p0, ((Number) p1).intValue());
        return n0_2.a;
    }
}
