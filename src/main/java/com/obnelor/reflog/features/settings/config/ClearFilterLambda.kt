/*
 * Supplies row content that emits a single "Clear filter" text label inside the given RowScope,
 * and emits nothing when Compose lets the call be skipped.
 */
package com.obnelor.reflog.features.settings.config

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import kotlin.jvm.functions.Function3

object ClearFilterLambda : Function3<RowScope, Composer, Int, Unit> {

    override fun invoke(textButtonScope: RowScope, composer: Composer, changed: Int) {
        // The group is skipped only when the change flags match this pattern and the composer
        // reports that it is skipping.
        if ((changed and 17) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        Text(
            text = "Clear filter",
            composer = composer,
            changed = 0x6,
            changed1 = 0,
            mask1 = 131070,
        )
    }
}
