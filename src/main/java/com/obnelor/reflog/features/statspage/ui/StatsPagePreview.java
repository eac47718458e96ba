/*
 * Defines a reusable composable lambda that shows a single icon built from icons.g_2.a. It passes
 * a modifier made from l0_2.u and h_2.j(16) to f2_2.d. Content does the rendering and its invoke
 * adapts the generic Function2 call; the static content field wraps the Content singleton once.
 */
package com.obnelor.reflog.features.statspage.ui;

import androidx.compose.foundation.layout.l0_2;
import androidx.compose.material3.f2_2;
import androidx.compose.runtime.o_2;
import androidx.compose.ui.graphics.vector.d_2;
import androidx.compose.ui.n_2;

import icons.g_2;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import w1.h_2;

public final class StatsPagePreview {

    public static final StatsPagePreview INSTANCE = new StatsPagePreview();

    static final class Content implements Function2 {

        public static final Content INSTANCE = new Content();

        Content() {
        }

        /**
         * Unlike the quick view preview, nothing here depends on theme or locale. Once skipping is
         * ruled out, every call issues the same draw request.
         */
        public final void render(o_2 composable, int changed) {
            // Nothing changed and the composer allows skipping: keep the previous output.
            if ((changed & 3) == 2 && composable.t()) {
                composable.C();
                return;
            }

            d_2 barChart = g_2.a(e0.b_2.a_2.a);
            // No content description is given and the tint argument is 0L, so no localized string
            // is read here.
            f2_2.d(barChart, null, l0_2.u(n_2.d, h_2.j(16)), 0L, composable, 432, 8);
        }

        @Override
        public Object invoke(Object composer, Object changed) {
            // The first argument must be an o_2 and the second a Number, or the casts throw
            // ClassCastException.
            render((o_2) composer, ((Number) changed).intValue());
            return Unit.INSTANCE;
        }
    }

    /**
     * Created once when the class loads; getContent always returns this shared instance.
     */
    public static Function2 content = p0.c_2.c(1863984325, false, Content.INSTANCE);

    public final Function2 getContent() {
        return content;
    }
}
