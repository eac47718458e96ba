/*
 * Holds a composable content lambda that calls drawHeader and then drawToggle with isChecked true
 * inside an evenly spaced Column, giving the toggle 8dp vertical padding.
 */
package com.obnelor.reflog.features.onboarding.pages

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.unit.dp

object OnboardingComposables {

    val content: @Composable () -> Unit = {
        Column(verticalArrangement = Arrangement.SpaceEvenly) {

            drawHeader()

            drawToggle(isChecked = true, modifier = Modifier.padding(vertical = 8.dp))

        }
    }
}

/**
 * Shows the onboarding content (header and enabled toggle) in this view.
 */
fun ComposeView.setOnboardingContent() = setContent(OnboardingComposables.content)
