package com.obnelor.reflog.features.export

import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import com.obnelor.reflog.IconRes

internal class ExportLabelContent(
    val label: String
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        val value = painterResource(IconRes.labelIcon)
        val contentDescription = label
        val value2 = MaterialTheme.colorScheme.onSurfaceVariant
        // The label text also serves as the icon's content description for accessibility services.
        Icon(value, contentDescription, tint = value2)
    }
}
