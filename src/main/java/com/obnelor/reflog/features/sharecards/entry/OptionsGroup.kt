/*
 * Renders one toggle row whose checked value is read from showsText and whose changes go to
 * setShowsText.
 */
package com.obnelor.reflog.features.sharecards.entry

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import com.obnelor.reflog.StringRes
import com.obnelor.reflog.features.sharecards.entry.ShareCardToggleRow as ToggleRow

@Composable
internal fun OptionsGroup(showsText: MutableState<Boolean>) {
    ToggleRow(
        title = stringResource(id = StringRes.bg),
        checked = readShowsText(showsText),
        onCheckedChange = { setShowsText(showsText = showsText, value = it) }
    )
}
