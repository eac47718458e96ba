/*
 * Draws the clear-filter icon resource as an Icon whose content description comes from a string
 * resource. Emission is skipped when the change flags and the composer allow it.
 */
package com.obnelor.reflog.features.settings.config

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composer
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.obnelor.reflog.IconRes
import com.obnelor.reflog.StringRes
import kotlin.jvm.functions.Function2

object FilterIconTextLambda : Function2<Composer, Int, Unit> {

    override fun invoke(composer: Composer, changed: Int) {
        if ((changed and 3) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        // The painter and the description are both resolved through the same composer that draws
        // the Icon. Because a content description is given, accessibility services announce this
        // icon, unlike the null description used for the plain filter icon.
        Icon(
            painter = painterResource(
                id = IconRes.clearFilterIcon,
                composer = composer,
                changed = 0,
            ),
            contentDescription = stringResource(
                id = StringRes.clearFilterDescription,
                composer = composer,
                changed = 0,
            ),
            composer = composer,
            changed = 0,
            changed1 = 12,
        )
    }
}
