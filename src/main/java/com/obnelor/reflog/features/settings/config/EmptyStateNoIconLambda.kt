/*
 * Renders the app config screen with a back action that does nothing, a null filter state and a
 * section builder that returns an empty list, so there are no sections to show.
 */
package com.obnelor.reflog.features.settings.config

import androidx.compose.runtime.Composer
import kotlin.jvm.functions.Function2

object EmptyStateNoIconLambda : Function2<Composer, Int, Unit> {

    override fun invoke(composer: Composer, changed: Int) {
        if ((changed and 3) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        renderAppConfigScreen(
            onBackClick = { },
            filterState = null,
            buildSections = { emptyList() },
            composer = composer,
            changed = 0x186,
            changed1 = 2,
        )
    }
}
