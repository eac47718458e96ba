/*
 * Holds one shared composable lambda that draws a fixed vector icon at 16 dp. The static
 * initializer wraps the StatsPageContent singleton once, and getContent hands out that same
 * instance.
 */
package com.obnelor.reflog.features.statspage.ui;

import androidx.compose.foundation.layout.l0_2;
import androidx.compose.material3.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.unit.Dp;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class StatsPageComposables {
    public static final StatsPageComposables INSTANCE = new StatsPageComposables();
    public static Function2 content;

    static {
        content = ComposableLambdaKt.composableLambdaInstance(1863984325, false, StatsPageContent.INSTANCE);
    }

    public final Function2 getContent() {
        return content;
    }

    static final class StatsPageContent implements Function2 {
        public static final StatsPageContent INSTANCE = new StatsPageContent();

        StatsPageContent() {
        }

        public final void render(Composer composer, int i) {
            // Nothing changed since the last composition: skip this group.
            if ((i & 3) == 2 && composer.s()) {
                composer.C();
            } else {
                // Passes null for the description and 0L for the tint, where the quick-view icon
                // passes a localized string and a theme color. It also passes different trailing
                // flag values, 432 and 8.
                IconKt.d(g0.g_2.a(e0.b_2.a_2.a), null, l0_2.u(Modifier.e, Dp.j(16)), 0L, composer, 432, 8);
            }
        }

        @Override
        public Object invoke(Object obj, Object obj2) {
            // Unboxes the flags argument for render and always returns Unit.
            render((Composer) obj, ((Number) obj2).intValue());
            return Unit.INSTANCE;
        }
    }
}
