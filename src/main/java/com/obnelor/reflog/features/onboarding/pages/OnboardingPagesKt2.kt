/*
 * Builds the Compose content for onboarding pages that are hosted in ComposeViews. Each binding is
 * an extension function that wraps its content in AppTheme and keeps the composition alive until
 * the view tree's lifecycle is destroyed. The intro page stacks a header, a preview of a fixed
 * list of sample timeline rows and a title/subtitle block, while the other two bindings show one
 * of those pieces alone. The title's highlight markers are turned into a coloured AnnotatedString,
 * and the preview rows can fade and slide in one after another.
 */
package com.obnelor.reflog.features.onboarding.pages

import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.obnelor.reflog.R

import java.time.LocalTime

import app.theme.AppTheme
import com.obnelor.reflog.features.onboarding.pages.OnboardingItemList as TimelinePreview
import app.theme.currentColors as appColors

/**
 * Five sample rows with ascending start times, passed unchanged to the timeline preview.
 */
private val timeSlots = listOf(
    PreviewItem(LocalTime.of(9, 0), OnboardingItem.Task(true), R.string.onboarding_slot_done_task),
    PreviewItem(
        LocalTime.of(10, 0),
        OnboardingItem.Event(LocalTime.of(11, 0), Color(0xFFF28500)),
        R.string.onboarding_slot_event
    ),
    PreviewItem(LocalTime.of(11, 0), OnboardingItem.Task(false), R.string.onboarding_slot_open_task),
    PreviewItem(LocalTime.of(12, 30), OnboardingItem.Task(false, true), R.string.onboarding_slot_routine),
    PreviewItem(LocalTime.of(14, 0), OnboardingItem.Task(false), R.string.onboarding_slot_later_task)
)

/**
 * Shared by every reveal tween in revealModifier.
 */
private val easing = CubicBezierEasing(0.2f, 0.70f, 0.20f, 1.0f)

// Text between {highlight} and {end_highlight} is drawn in the highlight color.
private val highlightRegex = "\\{highlight\\}(.*?)\\{end_highlight\\}".toRegex(RegexOption.DOT_MATCHES_ALL)

private fun setComposeContent(view: ComposeView, content: @Composable () -> Unit) {
    // The composition is disposed only when the view tree's lifecycle owner is destroyed, not on
    // window detach, so a page that is detached and reattached keeps its state.
    view.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
    view.setContent {
        AppTheme(content)
    }
}

/**
 * With showSlots true the preview rows animate in; with false they appear at once. The title block
 * uses selected = false, which gives the larger font sizes.
 */
fun ComposeView.bindIntroContent(showSlots: Boolean) {
    setComposeContent(this) {
        Column(
            modifier = Modifier
                .widthIn(max = 520.dp)
                .fillMaxWidth()
                .padding(start = 20.dp, top = 16.dp, end = 20.dp),
            verticalArrangement = Arrangement.spacedBy(20.dp)
        ) {
            ShowHeader()
            SlotList(showSlots)
            TimeSlotItem(false, Modifier.padding(horizontal = 4.dp))
        }
    }
}

/**
 * Shows only the title block, with selected = true for the smaller 28 sp / 15 sp sizes.
 */
fun ComposeView.bindDefaultContent() {
    setComposeContent(this) {
        TimeSlotItem(true)
    }
}

fun ComposeView.bindOptionsContent(showSlots: Boolean) {
    setComposeContent(this) {
        SlotList(showSlots)
    }
}

@Composable
internal fun ShowHeader() {
    // The row's children are merged into one accessibility node; the icon has no description, so
    // only the title is read.
    Row(
        modifier = Modifier.semantics(mergeDescendants = true) {},
        verticalAlignment = Alignment.CenterVertically
    ) {
        Image(
            painter = painterResource(R.drawable.onboarding_app_icon),
            contentDescription = null,
            modifier = Modifier
                .size(28.dp)
                .clip(RoundedCornerShape(7.dp))
        )
        Text(
            text = stringResource(R.string.onboarding_header_title),
            modifier = Modifier.padding(start = 8.dp),
            color = appColors().primaryText,
            fontSize = 17.sp,
            fontWeight = FontWeight.SemiBold,
        )
    }
}

@Composable
internal fun TimeSlotItem(
    selected: Boolean,
    modifier: Modifier = Modifier
) {
    val highlightColor = MaterialTheme.colorScheme.primary
    val str = stringResource(R.string.onboarding_intro_title)
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        // The result is rebuilt only when the resource text or the theme's primary colour changes,
        // not on every recomposition.
        val result = remember(str, highlightColor) {
            buildHighlightedText(str, highlightColor)
        }
        Text(
            text = result,
            modifier = Modifier.semantics { heading() },
            color = appColors().primaryText,
            fontSize = if (selected) 28.sp else 34.sp,
            fontWeight = FontWeight.Bold,
            lineHeight = if (selected) 34.sp else 41.sp,
        )
        Text(
            text = stringResource(R.string.onboarding_intro_subtitle),
            color = appColors().secondaryText,
            fontSize = if (selected) 15.sp else 17.sp,
        )
    }
}

@Composable
private fun SlotList(showSlots: Boolean) {
    // When animated, the items start hidden and are revealed once the effect runs.
    var revealed by remember { mutableStateOf(!showSlots) }
    // Runs once after the first composition. Setting revealed to true changes each row's target
    // from 0 to 1, which starts the animation. When showSlots is false, revealed is already true,
    // so animateFloatAsState starts at 1 and nothing moves.
    LaunchedEffect(Unit) {
        revealed = true
    }
    val spacing = 12.dp
    // graphicsLayer translation is in pixels, so the slide distance, equal to the padding, is
    // converted with the current density.
    val contentPx = with(LocalDensity.current) { spacing.toPx() }
    // The preview is removed from the accessibility tree. The lambda supplies each row's modifier:
    // index 0 waits 100 ms and index 4 waits 1100 ms, so with 500 ms runs the last row settles at
    // 1600 ms.
    TimelinePreview(
        timeSlots,
        Modifier
            .clip(RoundedCornerShape(24.dp))
            .background(appColors().backgroundSecondary.copy(alpha = 0.5f))
            .padding(spacing)
            .clearAndSetSemantics {},
    ) { index ->
        revealModifier(Modifier, revealed, index * 250 + 100, contentPx)
    }
}

/**
 * The loop walks the matches in order, and start marks the end of the previous match. For example,
 * "Plan {highlight}your day{end_highlight} now" gives plain "Plan ", coloured "your day" and plain
 * " now". The lazy group ends each span at the first end marker. An unpaired marker stays as
 * literal text.
 */
private fun buildHighlightedText(str: String, color: Color): AnnotatedString {
    val builder = AnnotatedString.Builder()
    var start = 0
    highlightRegex.findAll(str).forEach { match ->
        val substring = str.substring(start, match.range.first)
        builder.append(substring)
        builder.withStyle(SpanStyle(color = color)) {
            append(match.groupValues[1])
        }
        // range.last is inclusive, so adding 1 points at the first character after the end marker.
        start = match.range.last + 1
    }
    // Appends the text after the last match, or the whole string when nothing matched.
    val substring2 = str.substring(start)
    builder.append(substring2)
    return builder.toAnnotatedString()
}

// Fades the item in and slides it up by contentPx after the given delay.
@Composable
private fun revealModifier(
    modifier: Modifier,
    selected: Boolean,
    staggerMillis: Int,
    contentPx: Float
): Modifier {
    // Holds for staggerMillis, then runs 500 ms toward the target. If selected flips back to
    // false, it animates out the same way.
    val progress by animateFloatAsState(
        targetValue = if (selected) 1.0f else 0f,
        animationSpec = tween(500, staggerMillis, easing),
        label = "reveal"
    )
    return modifier.graphicsLayer {
        alpha = progress
        // At progress 0 the row is invisible and shifted down by contentPx; at 0.5 it is half
        // transparent and half way up; at 1 it is opaque and in place.
        translationY = (1 - progress) * contentPx
    }
}
