/*
 * Reports a screen name to the app's tracking once when it enters composition, and again whenever
 * name changes.
 */
package com.obnelor.reflog.compose.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import com.obnelor.reflog.ReflogApp

@Composable
fun TrackScreen(name: String) {
    LaunchedEffect(key1 = name) {
        ReflogApp.getInstance().getInitializers().trackScreen(name)
    }
}
