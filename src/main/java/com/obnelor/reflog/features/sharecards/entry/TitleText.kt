/*
 * Shows the placeholder as the title field's hint, limited to one line.
 */
package com.obnelor.reflog.features.sharecards.entry

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
internal fun TitleText(placeholder: String) {
    Text(
        text = placeholder,
        maxLines = 1,
    )
}
