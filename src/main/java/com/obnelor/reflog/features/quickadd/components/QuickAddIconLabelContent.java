/*
 * Composable that draws the quick-add section icon with a localised label. The generic invoke
 * unboxes the composer and flags and delegates to the typed invoke. The typed invoke loads the
 * drawable and string resources through the composer before emitting the icon.
 */
package com.obnelor.reflog.features.quickadd.components;

import androidx.compose.foundation.layout.l0_2;
import androidx.compose.material3.IconKt;
import androidx.compose.material3.MaterialTheme;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import com.obnelor.reflog.AppStrings;
import com.obnelor.reflog.DrawableResources;

import l1.PainterResources;
import l1.StringResources;

import mi.UnitValue;

import x1.Dimensions;

import zi.Callback2;

final class QuickAddIconLabelContent implements Callback2 {
    public static final QuickAddIconLabelContent INSTANCE = new QuickAddIconLabelContent();

    QuickAddIconLabelContent() {
    }

    @Override
    public Object invoke(Object composer, Object changed) {
        // The second argument must be a Number, or the cast throws. Its int value is the changed
        // flags.
        invoke((Composer) composer, ((Number) changed).intValue());
        return UnitValue.INSTANCE;
    }

    public final void invoke(Composer composer, int changed) {
        // As in the other quick-add contents, flags whose low two bits are 2 combined with
        // composer.s() returning true skip drawing and only call composer.C().
        if ((changed & 3) == 2 && composer.s()) {
            composer.C();
        } else {
            // The label text comes from AppStrings.quickAddSectionIconLabel, so it follows the
            // app's string resources. The size value given to l0_2.u is 24 dp.
            IconKt.c(PainterResources.load(DrawableResources.quickAddSectionIcon, composer, 0), StringResources.get(AppStrings.quickAddSectionIconLabel, composer, 0), l0_2.u(Modifier.e, Dimensions.dp(24)), MaterialTheme.a.a(composer, MaterialTheme.b).S(), composer, 384, 0);
        }
    }
}
