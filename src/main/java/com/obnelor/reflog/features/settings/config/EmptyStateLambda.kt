/*
 * Renders the app config screen with a back action that does nothing, the sample filter state and
 * sections built from the sample data. Emission is skipped when the change flags and the composer
 * allow it.
 */
package com.obnelor.reflog.features.settings.config

import androidx.compose.runtime.Composer
import kotlin.jvm.functions.Function2

object EmptyStateLambda : Function2<Composer, Int, Unit> {

    override fun invoke(composer: Composer, changed: Int) {
        if ((changed and 3) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        renderAppConfigScreen(
            onBackClick = { },
            filterState = sampleFilterState(),
            buildSections = { sampleSections() },
            composer = composer,
            changed = 0x186,
            changed1 = 0,
        )
    }
}
