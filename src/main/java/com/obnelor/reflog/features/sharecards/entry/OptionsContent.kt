/*
 * Places OptionsGroup inside ShareCardOptionsGroup and passes the showsText state through
 * unchanged.
 */
package com.obnelor.reflog.features.sharecards.entry

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
internal fun OptionsContent(showsText: MutableState<Boolean>) {
    ShareCardOptionsGroup {
        OptionsGroup(showsText = showsText)
    }
}
