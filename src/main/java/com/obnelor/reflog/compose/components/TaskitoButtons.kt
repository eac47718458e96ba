package com.obnelor.reflog.compose.components

import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/** The app's filled call-to-action button, labelled [label]. */
@Composable
fun TaskitoButton(label: String, onClick: () -> Unit, modifier: Modifier = Modifier) {
    Button(onClick = onClick, modifier = modifier) {
        Text(label)
    }
}

/** The outlined companion of [TaskitoButton], for the secondary choice beside it. */
@Composable
fun TaskitoSecondaryButton(label: String, onClick: () -> Unit, modifier: Modifier = Modifier) {
    OutlinedButton(onClick = onClick, modifier = modifier) {
        Text(label)
    }
}
