/*
 * Draws the date line above a day's ordered items, with an edit-order icon button at the end that
 * the caller can hide. It holds no state. The date text is shown as given, and a tap only calls
 * onEditOrderClick.
 */
package com.obnelor.reflog.features.calendar.timeblock.ui

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import com.obnelor.reflog.IconRes
import com.obnelor.reflog.StringRes

@Composable
fun OrderDateHeader(
    printDate: String,
    printDay: String,
    showEditButton: Boolean,
    onEditOrderClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The caller's modifier is applied before fillMaxWidth and the padding, so any size or margin
    // it sets acts on the whole row.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A weight of 1 lets the date fill the remaining width and pushes the edit button to the
        // end.
        Text(
            text = printDate,
            modifier = Modifier.weight(1f),
            color = MaterialTheme.colorScheme.onSurface,
            style = MaterialTheme.typography.titleMedium,
        )
        // When showEditButton is false, no button is composed and the date alone fills the row.
        if (showEditButton) {
            // The description is resolved once and set on both the button semantics and the icon.
            val editOrderContentDesc = stringResource(StringRes.editOrderContentDesc)
            IconButton(
                onClick = onEditOrderClick,
                modifier = Modifier.semantics {
                    // Setting the description on the button's own semantics labels the clickable
                    // node for accessibility services, and not only the icon inside it.
                    contentDescription = editOrderContentDesc
                },
            ) {
                Icon(
                    painter = painterResource(IconRes.editOrder),
                    contentDescription = editOrderContentDesc,
                    tint = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
        }
    }
}
