/*
 * Composable that draws the remove icon for a quick-add entry. It works like the icon-with-label
 * content but uses a fixed label and a smaller size.
 */
package com.obnelor.reflog.features.quickadd.components;

import androidx.compose.foundation.layout.l0_2;
import androidx.compose.material3.IconKt;
import androidx.compose.material3.MaterialTheme;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import com.obnelor.reflog.DrawableResources;

import l1.PainterResources;

import mi.UnitValue;

import x1.Dimensions;

import zi.Callback2;

final class QuickAddRemoveContent implements Callback2 {
    public static final QuickAddRemoveContent INSTANCE = new QuickAddRemoveContent();

    QuickAddRemoveContent() {
    }

    @Override
    public Object invoke(Object composer, Object changed) {
        // The second argument must be a Number, or the cast throws. Its int value is the changed
        // flags.
        invoke((Composer) composer, ((Number) changed).intValue());
        return UnitValue.INSTANCE;
    }

    public final void invoke(Composer composer, int changed) {
        // Flags whose low two bits are 2 combined with composer.s() returning true skip drawing
        // and only call composer.C().
        if ((changed & 3) == 2 && composer.s()) {
            composer.C();
        } else {
            // The label is the literal "Remove" rather than a string resource, so it does not
            // change with the app's string resources. The size value given to l0_2.u is 16 dp.
            IconKt.c(PainterResources.load(DrawableResources.removeIcon, composer, 0), "Remove", l0_2.u(Modifier.e, Dimensions.dp(16)), MaterialTheme.a.a(composer, MaterialTheme.b).W(), composer, 432, 0);
        }
    }
}
