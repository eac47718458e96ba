/*
 * Holds a composable content lambda that calls drawHeader and then drawToggle selected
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
import com.obnelor.reflog.features.onboarding.pages.ShowHeader as drawHeader
import com.obnelor.reflog.features.onboarding.pages.TimeSlotItem as drawToggle

object OnboardingComposables {

    val content: @Composable () -> Unit = {
        Column(verticalArrangement = Arrangement.SpaceEvenly) {

            drawHeader()

            drawToggle(selected = true, modifier = Modifier.padding(vertical = 8.dp))

        }
    }
}

/**
 * Shows the onboarding content (header and enabled toggle) in this view.
 */
fun ComposeView.setOnboardingContent() = setContent(OnboardingComposables.content)
