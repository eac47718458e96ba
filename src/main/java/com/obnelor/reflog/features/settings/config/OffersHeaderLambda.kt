/*
 * Lazy-list item content that renders a section header titled "Purchase Offers" with no feature
 * flag, and emits nothing when the change flags and the composer allow skipping.
 */
package com.obnelor.reflog.features.settings.config

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import kotlin.jvm.functions.Function3

object OffersHeaderLambda : Function3<LazyItemScope, Composer, Int, Unit> {

    override fun invoke(stickyHeaderScope: LazyItemScope, composer: Composer, changed: Int) {
        if ((changed and 17) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        renderSectionHeader(
            title = "Purchase Offers",
            featureFlag = null,
            composer = composer,
            changed = 0x36,
        )
    }
}
