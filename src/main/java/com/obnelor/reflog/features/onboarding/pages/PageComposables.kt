/*
 * Holds a composable that stacks renderHeader above one renderTimeSlotItem call, padded 8dp top
 * and bottom.
 */
package com.obnelor.reflog.features.onboarding.pages

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

object PageComposables {

    val composableLambda: @Composable () -> Unit = {
        Column {
            renderHeader()

            renderTimeSlotItem(true, Modifier.padding(vertical = 8.dp))
        }
    }
}
