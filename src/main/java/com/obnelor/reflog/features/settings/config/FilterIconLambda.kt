/*
 * Draws the filter icon resource as an Icon, and emits nothing when the change flags and the
 * composer allow it to be skipped.
 */
package com.obnelor.reflog.features.settings.config

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composer
import androidx.compose.ui.res.painterResource
import com.obnelor.reflog.IconRes
import kotlin.jvm.functions.Function2

object FilterIconLambda : Function2<Composer, Int, Unit> {

    override fun invoke(composer: Composer, changed: Int) {
        if ((changed and 3) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        // The content description is null, so accessibility services treat this icon as decorative
        // and do not announce it.
        Icon(
            painter = painterResource(
                id = IconRes.filterIcon,
                composer = composer,
                changed = 0,
            ),
            contentDescription = null,
            composer = composer,
            changed = 0x30,
            changed1 = 12,
        )
    }
}
