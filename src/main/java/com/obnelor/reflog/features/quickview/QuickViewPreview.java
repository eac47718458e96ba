/*
 * Defines a reusable composable lambda that shows one icon. Content.render builds a vector from
 * g0.f_2.a, looks up the localized string StringRes.quick_view_icon_description and reads the icon
 * tint from the current theme colors. It passes these to f2_2.d, together with a modifier made
 * from l0_2.u and w1.h_2.j(20). The static content field wraps the Content singleton once, and
 * getContent returns that same object.
 */
package com.obnelor.reflog.features.quickview;

import androidx.compose.foundation.layout.l0_2;
import androidx.compose.material3.f2_2;
import androidx.compose.runtime.o_2;
import androidx.compose.ui.graphics.vector.d_2;
import androidx.compose.ui.n_2;

import app.theme.AppThemeKt;

import com.obnelor.reflog.StringRes;

import k1.g_2;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class QuickViewPreview {

    public static final QuickViewPreview INSTANCE = new QuickViewPreview();

    static final class Content implements Function2 {

        public static final Content INSTANCE = new Content();

        Content() {
        }

        /**
         * When nothing can be skipped, render rebuilds every argument on each call. Description
         * and tint are read through the composer, so they follow the current locale and theme.
         */
        public final void render(o_2 composable, int changed) {
            // Nothing changed and the composer allows skipping: keep the previous output.
            if ((changed & 3) == 2 && composable.t()) {
                composable.C();
                return;
            }
            d_2 arrowRight = g0.f_2.a(e0.b_2.a_2.a);
            String description = g_2.d(StringRes.quick_view_icon_description, composable, 0);
            long tint = AppThemeKt.currentColors(composable, 0).getIconTint();
            f2_2.d(arrowRight, description, l0_2.u(n_2.d, w1.h_2.j(20)), tint, composable, 384, 0);
        }

        @Override
        public Object invoke(Object composer, Object changed) {
            // Both arguments arrive untyped: the first must be an o_2 and the second a Number, or
            // the casts throw ClassCastException.
            render((o_2) composer, ((Number) changed).intValue());
            return Unit.INSTANCE;
        }
    }

    /**
     * Built once when the class loads; every getContent call returns this same wrapped instance.
     */
    public static Function2 content = p0.c_2.c(1832004237, false, Content.INSTANCE);

    public final Function2 getContent() {
        return content;
    }
}
