/*
 * Emits the fixed text label "Filter.." with no receiver scope, and emits nothing when Compose can
 * skip the call.
 */
package com.obnelor.reflog.features.settings.config

import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import kotlin.jvm.functions.Function2

object FilterTextLambda : Function2<Composer, Int, Unit> {

    override fun invoke(composer: Composer, changed: Int) {
        if ((changed and 3) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        // The label is a string literal rather than a string resource, so it does not change with
        // the device locale.
        Text(
            text = "Filter..",
            composer = composer,
            changed = 0x6,
            changed1 = 0,
            mask1 = 131070,
        )
    }
}
