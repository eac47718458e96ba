/*
 * Wraps the content in a composable that, given a dismiss action, shows ShareCardSheet with both.
 */
package com.obnelor.reflog.features.board

import androidx.compose.runtime.Composable
import com.obnelor.reflog.features.sharecards.entry.ShareCardSheet

internal fun shareCardSheetContent(content: String): @Composable (dismiss: () -> Unit) -> Unit =
    { dismiss ->
        ShareCardSheet(content, dismiss)
    }
