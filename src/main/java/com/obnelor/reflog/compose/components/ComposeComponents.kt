package com.obnelor.reflog.compose.components

import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.runtime.Composable

class ComposeComponents private constructor() {
    /** The sheet's drag handle, shared by every caller. */
    @OptIn(ExperimentalMaterial3Api::class)
    val previewContent: @Composable () -> Unit = { BottomSheetDefaults.DragHandle() }

    companion object {
        val instance = ComposeComponents()
    }
}
