/*
 * Shows the app-review bottom sheets that ReviewPromptManager's UI state flow asks for.
 * ReviewSheet collects that state and picks the prompt sheet, the feedback sheet, or nothing. Both
 * sheets pass their string ids, icon and two button actions to the shared BottomSheetLayout. Each
 * button starts the sheet's hide animation and reports the choice to ReviewPromptManager only when
 * that coroutine ends. A swipe-down or an outside tap goes straight to the manager's dismiss
 * handler instead.
 */
@file:OptIn(ExperimentalMaterial3Api::class)

package com.obnelor.reflog.features.user.review

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.obnelor.reflog.AppStrings
import com.obnelor.reflog.compose.components.ReflogModalBottomSheet
import com.obnelor.reflog.compose.components.primaryButton
import com.obnelor.reflog.compose.components.textButton
import kotlinx.coroutines.launch
import theme.LocalAppColors

internal val sheetShape = RoundedCornerShape(14.dp)

@Composable
internal fun ReviewSheet() {
    // Collecting as state recomposes ReviewSheet on every emission, so the visible sheet switches
    // or disappears as the flow's value changes.
    val state = ReviewPromptManager.uiStateFlow.collectAsState()
    when (val uiState = state.value) {
        is ReviewMoment.Prompt -> PromptSheet(moment = uiState.trigger)
        ReviewMoment.Feedback -> FeedbackSheet()
        // A null state means no review moment is active, so no sheet is composed at all.
        null -> Unit
    }
}

@Composable
private fun PromptSheet(moment: ReviewTrigger) {
    val context = LocalContext.current
    val haptics = LocalHapticFeedback.current
    // With skipPartiallyExpanded the sheet is either fully open or hidden, so hide() animates
    // straight out with no half-open stop.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    val scope = rememberCoroutineScope()

    // Only ALL_DONE_TODAY counts as the habit case; every other trigger uses the generic prompt
    // title and message.
    val isHabit = moment == ReviewTrigger.ALL_DONE_TODAY

    // Keyed on Unit, this effect runs once when PromptSheet enters composition and not on
    // recomposition, so onShown is reported once per appearance.
    LaunchedEffect(Unit) {
        ReviewPromptManager.onShown()
    }

    // A swipe-down or an outside tap calls didDismissPrompt directly, and no hide coroutine or
    // answer callback runs.
    ReflogModalBottomSheet(
        onDismissRequest = ReviewPromptManager::didDismissPrompt,
        sheetState = sheetState,
        content = {
            BottomSheetLayout(
                title = if (isHabit) AppStrings.ReviewHabitTitle else AppStrings.ReviewPrompt,
                message = if (isHabit) AppStrings.ReviewHabitMessage else AppStrings.ReviewPromptMessage,
                icon = ReviewComposables.headerContent(),
                primaryText = if (isHabit) AppStrings.ReviewPromptEnjoyingHabitButton else AppStrings.ReviewPromptEnjoyingButton,
                onPrimary = {
                    haptics.performHapticFeedback(HapticFeedbackType.LongPress)
                    scope.launch {
                        // invokeOnCompletion fires when the hide job ends, whether it finished or
                        // was cancelled, so the manager hears the answer only after the animation
                        // stops.
                        sheetState.hide()
                    }.invokeOnCompletion {
                        // The positive answer is the only prompt outcome handed the composition's
                        // Context.
                        ReviewPromptManager.onPositiveFeedback(context)
                    }
                },
                secondaryText = AppStrings.ReviewPromptNotReally,
                onSecondary = {
                    scope.launch { sheetState.hide() }.invokeOnCompletion {
                        // The negative answer goes through the same hide-then-report order,
                        // without haptic feedback.
                        ReviewPromptManager.onNegativeFeedback()
                    }
                },
            )
        }
    )
}

@Composable
private fun FeedbackSheet() {
    val context = LocalContext.current
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    val scope = rememberCoroutineScope()

    // Dismissing by swipe or outside tap calls the same dismissFeedback that the secondary button
    // calls after hiding.
    ReflogModalBottomSheet(
        onDismissRequest = ReviewPromptManager::dismissFeedback,
        sheetState = sheetState,
        content = {
            BottomSheetLayout(
                title = AppStrings.ReviewFeedbackTitle,
                message = AppStrings.ReviewFeedbackMessage,
                icon = ReviewComposables.iconContent(),
                primaryText = AppStrings.ReviewFeedbackPositiveButton,
                onPrimary = {
                    scope.launch {
                        sheetState.hide()
                    }.invokeOnCompletion {
                        // The Context is passed on here, as on the positive prompt path.
                        ReviewPromptManager.reportBugAndDismiss(context)
                    }
                },
                secondaryText = AppStrings.ReviewFeedbackNegativeButton,
                onSecondary = {
                    scope.launch {
                        sheetState.hide()
                    }.invokeOnCompletion {
                        ReviewPromptManager.dismissFeedback()
                    }
                },
            )
        }
    )
}

/**
 * Takes string resource ids rather than strings, so the callers stay free of resource lookups and
 * each id is resolved here with stringResource during composition.
 */
@Composable
private fun BottomSheetLayout(
    @androidx.annotation.StringRes title: Int,
    @androidx.annotation.StringRes message: Int,
    icon: @Composable () -> Unit,
    @androidx.annotation.StringRes primaryText: Int,
    onPrimary: () -> Unit,
    @androidx.annotation.StringRes secondaryText: Int,
    onSecondary: () -> Unit
) {
    // verticalScroll comes before padding, so the padding lies inside the scrolling content and
    // the layout can scroll when the sheet is short. The 24 dp spacing separates the icon, the
    // text group and the button group.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .verticalScroll(rememberScrollState())
            .padding(start = 24.dp, end = 24.dp, top = 8.dp, bottom = 16.dp),
        verticalArrangement = Arrangement.spacedBy(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        icon()

        Column(
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = stringResource(title),
                style = MaterialTheme.typography.titleMedium,
                fontWeight = FontWeight.SemiBold,
                textAlign = TextAlign.Center
            )

            Text(
                text = stringResource(message),
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                textAlign = TextAlign.Center
            )
        }

        Column(
            verticalArrangement = Arrangement.spacedBy(4.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The primary action fills the width, while the secondary one below it is a compact
            // text button in the theme's subtle text color.
            primaryButton(
                text = stringResource(primaryText),
                onClick = onPrimary,
                modifier = Modifier.fillMaxWidth()
            )

            textButton(
                text = stringResource(secondaryText),
                onClick = onSecondary,
                compact = true,
                color = LocalAppColors.current.subtleText
            )
        }
    }
}
