/*
 * Holds one shared composable lambda that draws the quick-view icon. It draws a fixed vector image
 * with a localized description from AppStrings.quick_view and a tint from the current AppTheme
 * colors, at 20 dp. The static initializer builds the lambda once by wrapping the QuickViewContent
 * singleton, so every caller of getContent receives that same instance.
 */
package com.obnelor.reflog.features.quickview;

import androidx.compose.foundation.layout.l0_2;
import androidx.compose.material3.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.vector.ImageVector;
import androidx.compose.ui.res.StringResources_androidKt;
import androidx.compose.ui.unit.Dp;

import com.obnelor.reflog.AppStrings;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import theme.AppTheme;

public final class QuickViewComposables {
    public static final QuickViewComposables INSTANCE = new QuickViewComposables();
    public static Function2 content;

    static {
        // Runs once at class load, so content is already set before anything can reach it through
        // getContent.
        content = ComposableLambdaKt.composableLambdaInstance(1832004237, false, QuickViewContent.INSTANCE);
    }

    public final Function2 getContent() {
        return content;
    }

    static final class QuickViewContent implements Function2 {
        public static final QuickViewContent INSTANCE = new QuickViewContent();

        QuickViewContent() {
        }

        public final void render(Composer composer, int i) {
            // Nothing changed since the last composition: skip this group.
            if ((i & 3) == 2 && composer.s()) {
                composer.C();
                return;
            }
            ImageVector icon = g0.f_2.a(e0.b_2.a_2.a);
            String contentDescription = StringResources_androidKt.stringResource(AppStrings.quick_view, composer, 0);
            // Read from the theme on every render rather than cached, so the icon takes whatever
            // colors the theme reports at that moment.
            long tint = AppTheme.getColors(composer, 0).getIconTint();
            IconKt.d(icon, contentDescription, l0_2.u(Modifier.e, Dp.j(20)), tint, composer, 384, 0);
        }

        @Override
        public Object invoke(Object obj, Object obj2) {
            // Adapts the untyped Function2 call: the second argument arrives boxed and is
            // unwrapped to the int flags render tests, and the result is always Unit.
            render((Composer) obj, ((Number) obj2).intValue());
            return Unit.INSTANCE;
        }
    }
}
