/*
 * Shows a bottom sheet of new-feature rows whenever WhatsNewManager.sheetFlow holds a
 * presentation, and nothing when it holds null. WhatsNewScreen collects the flow and passes each
 * presentation to WhatsNewSheet. WhatsNewSheet reports acceptance once per presentation and lays
 * out a scrolling content column above a fixed footer. Each footer button first runs the sheet's
 * hide animation on a remembered coroutine scope and only then notifies the manager through
 * dismiss or onRate. ItemRow draws one feature row, and annotateText colors a fixed word inside
 * the title.
 */
package com.obnelor.reflog.features.whatsnew

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.obnelor.reflog.R
import com.obnelor.reflog.compose.components.ReflogModalBottomSheet
import com.obnelor.reflog.compose.components.TaskitoButton
import com.obnelor.reflog.compose.components.TaskitoSecondaryButton

import kotlinx.coroutines.launch

import androidx.compose.ui.semantics.heading

/**
 * One sheet is bound to one presentation. Every way out of the sheet ends in a call to
 * WhatsNewManager, either directly on dismiss or after the hide animation.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun WhatsNewSheet(presentation: WhatsNewPresentation) {
    val ctx = LocalContext.current
    val haptics = LocalHapticFeedback.current
    // With skipPartiallyExpanded set, the sheet has no half-open state, so it opens fully and
    // hide() goes straight from expanded to hidden.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    // hide() suspends, so click callbacks cannot call it directly. This scope lives as long as the
    // composition, which lets the launched hide finish after the click handler returns.
    val scope = rememberCoroutineScope()

    // Keyed on presentation, so onAccept runs when the sheet first appears and again only if a
    // different presentation replaces it. Recompositions of the same sheet do not repeat it.
    LaunchedEffect(presentation) {
        WhatsNewManager.onAccept()
    }

    // A swipe-down or outside tap calls dismiss directly, without the hide coroutine that the
    // footer buttons use.
    ReflogModalBottomSheet(
        onDismissRequest = WhatsNewManager::dismiss,
        sheetState = sheetState,
    ) {
        // The scroll state is created outside the scrolling column because the divider condition
        // below reads it too.
        val scrollState = rememberScrollState()
        Column(
            modifier = Modifier.fillMaxWidth(),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The content scrolls on its own while the footer stays below it.
            Column(
                modifier = Modifier
                    .weight(1f, fill = false)
                    .fillMaxWidth()
                    .verticalScroll(scrollState)
                    .padding(horizontal = 28.dp)
                    .padding(top = 20.dp, bottom = 24.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // The content is capped at 520 dp wide and centered by the parent, so on wide
                // screens it does not stretch to the full sheet width.
                Column(
                    modifier = Modifier.widthIn(max = 520.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // The resolved title goes through annotateText, so the matched span gets the
                    // primary color while the rest of the text uses onSurface.
                    Text(
                        text = annotateText(
                            text = stringResource(presentation.sheet.title),
                            color = MaterialTheme.colorScheme.primary,
                        ),
                        modifier = Modifier.semantics { heading() },
                        color = MaterialTheme.colorScheme.onSurface,
                        fontSize = 28.sp,
                        fontWeight = FontWeight.ExtraBold,
                        textAlign = TextAlign.Center,
                        lineHeight = 34.sp,
                    )
                    // subtitle may be null. In that case both the subtitle and its 10 dp spacer
                    // are skipped, and the title goes straight to the 32 dp gap.
                    presentation.sheet.subtitle?.let {
                        Spacer(modifier = Modifier.height(10.dp))
                        Text(
                            text = stringResource(it),
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            textAlign = TextAlign.Center,
                            style = MaterialTheme.typography.bodyMedium,
                        )
                    }

                    Spacer(modifier = Modifier.height(32.dp))

                    Column(
                        modifier = Modifier.fillMaxWidth(),
                        verticalArrangement = Arrangement.spacedBy(24.dp),
                    ) {
                        // Draws one ItemRow per entry in list order, 24 dp apart. An empty list
                        // leaves an empty column.
                        presentation.rows.forEach { ItemRow(it) }
                    }
                }
            }

            // Separates the footer from the content depending on the scroll position.
            if (scrollState.canScrollForward) {
                // The divider is drawn only while canScrollForward is true and takes no height
                // otherwise.
                HorizontalDivider(color = MaterialTheme.colorScheme.outlineVariant)
            }

            // The footer sits outside the scrolling column, so it stays visible. The content's
            // weight(1f, fill = false) lets the content shrink to leave room for it.
            Column(
                modifier = Modifier
                    .widthIn(max = 520.dp)
                    .fillMaxWidth()
                    .padding(horizontal = 28.dp)
                    .padding(top = 12.dp, bottom = 16.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // invokeOnCompletion fires whether the hide coroutine finishes or is cancelled, so
                // dismiss is reported in both cases, after the animation.
                val onNotNow: () -> Unit = {
                    scope.launch { sheetState.hide() }.invokeOnCompletion {
                        WhatsNewManager.dismiss()
                    }
                }

                if (presentation.showsRatingAsk) {
                    // The haptic fires immediately on tap. onRate receives the captured context
                    // only after the sheet has finished hiding.
                    val onPrimary: () -> Unit = {
                        haptics.performHapticFeedback(HapticFeedbackType.LongPress)
                        scope.launch { sheetState.hide() }.invokeOnCompletion {
                            WhatsNewManager.onRate(ctx)
                        }
                    }

                    Text(
                        text = stringResource(R.string.whatsnew_rating_prompt),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        textAlign = TextAlign.Center,
                        style = MaterialTheme.typography.bodyMedium,
                    )

                    // Short screens put both buttons side by side to save height.
                    if (LocalConfiguration.current.screenHeightDp < 480) {
                        // A screenHeightDp of 400 takes this side-by-side branch. A height of
                        // exactly 480 fails the less-than test and gets the stacked layout below.
                        Spacer(modifier = Modifier.height(10.dp))
                        Row(
                            horizontalArrangement = Arrangement.spacedBy(12.dp),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            // Both buttons use weight(1f), so they split the row width equally
                            // after the 12 dp gap.
                            TaskitoSecondaryButton(
                                label = stringResource(R.string.whatsnew_cta_not_now),
                                onClick = onNotNow,
                                modifier = Modifier.weight(1f),
                            )
                            TaskitoButton(
                                label = stringResource(R.string.whatsnew_cta_enjoy),
                                onClick = onPrimary,
                                modifier = Modifier.weight(1f),
                            )
                        }
                    } else {
                        Spacer(modifier = Modifier.height(14.dp))
                        // In the stacked layout the primary button comes first and spans the full
                        // footer width.
                        TaskitoButton(
                            label = stringResource(R.string.whatsnew_cta_enjoy),
                            onClick = onPrimary,
                            modifier = Modifier.fillMaxWidth(),
                        )
                        Spacer(modifier = Modifier.height(4.dp))
                        TaskitoSecondaryButton(
                            label = stringResource(R.string.whatsnew_cta_not_now),
                            onClick = onNotNow,
                            modifier = Modifier.fillMaxWidth(),
                        )
                    }
                } else {
                    // Without the rating ask there is a single button with the not-now label. It
                    // reuses onNotNow, so closing still hides the sheet and then reports
                    // dismiss.
                    TaskitoButton(
                        label = stringResource(R.string.whatsnew_cta_not_now),
                        onClick = onNotNow,
                        modifier = Modifier.fillMaxWidth(),
                    )
                }
            }
        }
    }
}

/**
 * Draws one feature row: an icon on the left, then a bold title above a smaller subtitle.
 */
@Composable
private fun ItemRow(row: WhatsNewRow) {
    // Merged so the icon and both texts are read as one item.
    Row(
        modifier = Modifier.fillMaxWidth().semantics(mergeDescendants = true) {},
        horizontalArrangement = Arrangement.spacedBy(16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The icon has a null description. Its meaning reaches accessibility services through the
        // merged title and subtitle text.
        Icon(
            painter = painterResource(row.icon),
            contentDescription = null,
            modifier = Modifier.size(32.dp),
            tint = MaterialTheme.colorScheme.primary,
        )
        Column(verticalArrangement = Arrangement.spacedBy(2.dp)) {
            Text(
                text = stringResource(row.title),
                color = MaterialTheme.colorScheme.onSurface,
                fontWeight = FontWeight.SemiBold,
                style = MaterialTheme.typography.bodyMedium,
            )
            Text(
                text = stringResource(row.subtitle),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall,
            )
        }
    }
}

/**
 * collectAsState recomposes on every emission. While the value is null, nothing is composed, so a
 * null emission removes the sheet from the composition without running the hide animation.
 */
@Composable
fun WhatsNewScreen() {
    val currentPresentation by WhatsNewManager.sheetFlow.collectAsState()
    currentPresentation?.let { WhatsNewSheet(presentation = it) }
}

// Colors the app name inside the title.
private fun annotateText(text: String, color: Color): AnnotatedString {
    // The full text is appended first and then one range is styled, so the visible text is never
    // changed. indexOf is case-sensitive and finds only the first occurrence. A title of "New in "
    // followed by the 7-letter word gives index 7, so the span covers 7 to 14. If the word is
    // absent, indexOf returns -1 and no style is added.
    return buildAnnotatedString {
        append(text)

        val matched = "Taskito"
        val index = text.indexOf(matched)

        if (index >= 0) {
            addStyle(
                style = SpanStyle(color = color),
                start = index,
                end = index + matched.length,
            )
        }
    }
}
