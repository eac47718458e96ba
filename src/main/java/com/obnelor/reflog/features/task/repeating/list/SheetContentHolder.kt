/*
 * Holds the share-card sheet content that the list's sheet host shows, passing the host's dismiss
 * callback through.
 */
package com.obnelor.reflog.features.task.repeating.list

import androidx.compose.runtime.Composable
import com.obnelor.reflog.features.sharecards.entry.ShareCardSheet

object SheetContentHolder {
    val sheetContent: @Composable (dismiss: () -> Unit) -> Unit = { dismiss ->
        ShareCardSheet(dismiss)
    }
}
