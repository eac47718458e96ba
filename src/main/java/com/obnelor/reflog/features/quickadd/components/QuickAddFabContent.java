/*
 * Composable body for the quick-add floating button. The generic two-argument invoke unboxes its
 * arguments and delegates to the typed invoke. The typed invoke either calls composer.C() or emits
 * an icon.
 */
package com.obnelor.reflog.features.quickadd.components;

import androidx.compose.material3.IconKt;
import androidx.compose.material3.MaterialTheme;
import androidx.compose.runtime.Composer;

import e0.IconSets;

import g0.FabIcon;

import mi.UnitValue;

import zi.Callback2;

final class QuickAddFabContent implements Callback2 {
    public static final QuickAddFabContent INSTANCE = new QuickAddFabContent();

    QuickAddFabContent() {
    }

    @Override
    public Object invoke(Object composer, Object changed) {
        // The second argument must be a Number, or the cast throws. Its int value is the changed
        // flags.
        invoke((Composer) composer, ((Number) changed).intValue());
        return UnitValue.INSTANCE;
    }

    public final void invoke(Composer composer, int changed) {
        // When the low two bits of changed equal 2 and composer.s() returns true, only
        // composer.C() runs and no icon is emitted. For example, changed 6 gives 6 & 3 = 2.
        if ((changed & 3) == 2 && composer.s()) {
            composer.C();
        } else {
            // The drawn image comes from FabIcon.get for the default IconSets entry.
            IconKt.d(FabIcon.get(IconSets.INSTANCE.getDefault()), null, null, MaterialTheme.a.a(composer, MaterialTheme.b).b0(), composer, 48, 4);
        }
    }
}
