/*
 * Builds the onboarding "plan" page in Jetpack Compose and hosts it inside ComposeView instances.
 * The three public ComposeView extensions set either the full page (header, sample schedule and
 * toggle text) or just the header or just the timeline, all wrapped in AppTheme. The schedule
 * passes a fixed list of sample blocks to PlanTimeline, along with a per-row modifier factory that
 * staggers a fade-and-slide reveal. The toggle title marks coloured words with placeholder tags,
 * which are converted into styled spans before display.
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
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.obnelor.reflog.R

import java.time.LocalTime

import theme.AppTheme
import app.theme.currentColors as appColors

/**
 * Fixed sample day of five blocks shown in the timeline; only the 10:00 item is an Event, which
 * ends at 11:00 and carries its own colour, while the rest are Tasks.
 */
private val timeBlocks = listOf(
	PlanItem(LocalTime.of(9, 0), PlanItemType.Task(true), R.string.onboarding_plan_item_morning),
	PlanItem(
		LocalTime.of(10, 0),
		PlanItemType.Event(LocalTime.of(11, 0), Color(0xFFF28500)),
		R.string.onboarding_plan_item_event
	),
	PlanItem(LocalTime.of(11, 0), PlanItemType.Task(false), R.string.onboarding_plan_item_late_morning),
	PlanItem(LocalTime.of(12, 30), PlanItemType.Task(false, true), R.string.onboarding_plan_item_midday),
	PlanItem(LocalTime.of(14, 0), PlanItemType.Task(false), R.string.onboarding_plan_item_afternoon)
)

private val revealEasing = CubicBezierEasing(0.2f, 0.7f, 0.2f, 1.0f)

// Matches "{highlight}...{end_highlight}" spans, which may cross line breaks
private val highlightRegex = Regex("\\{highlight\\}(.*?)\\{end_highlight\\}", RegexOption.DOT_MATCHES_ALL)

/**
 * The composition is disposed only when the view tree's lifecycle owner is destroyed, not when the
 * view detaches, so a detached and reattached view keeps its state; AppTheme wraps everything so
 * appColors() resolves inside it.
 */
private fun ComposeView.setThemedContent(content: @Composable () -> Unit) {
	setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
	setContent {
		AppTheme(content)
	}
}

fun ComposeView.setPlanOverviewContent(animate: Boolean) {
	setThemedContent {
		// widthIn comes before fillMaxWidth, so the column fills narrow screens but stops at 520dp
		// on wide ones.
		Column(
			modifier = Modifier
				.widthIn(max = 520.dp)
				.fillMaxWidth()
				.padding(start = 20.dp, top = 16.dp, end = 20.dp),
			verticalArrangement = Arrangement.spacedBy(20.dp)
		) {
			HeaderRow()
			ScheduleList(animate = animate)
			PlanToggle(compact = false, modifier = Modifier.padding(horizontal = 4.dp))
		}
	}
}

fun ComposeView.setPlanHeaderContent() {
	setThemedContent {
		HeaderRow()
	}
}

fun ComposeView.setPlanTimelineContent(animate: Boolean) {
	setThemedContent {
		ScheduleList(animate = animate)
	}
}

@Composable
private fun HeaderRow() {
	// Merging descendants makes the decorative icon and the title read as a single accessibility
	// node.
	Row(
		modifier = Modifier.semantics(mergeDescendants = true) {},
		verticalAlignment = Alignment.CenterVertically
	) {
		Image(
			painter = painterResource(R.drawable.ic_calendar_add_on_24),
			contentDescription = null,
			modifier = Modifier
				.size(28.dp)
				.clip(RoundedCornerShape(7.dp))
		)
		Text(
			text = stringResource(R.string.onboarding_plan_title),
			modifier = Modifier.padding(start = 8.dp),
			color = appColors().primaryText,
			fontSize = 17.sp,
			fontWeight = FontWeight.SemiBold
		)
	}
}

@Composable
private fun PlanToggle(
	compact: Boolean,
	modifier: Modifier = Modifier
) {
	val primary = MaterialTheme.colorScheme.primary
	val text = stringResource(R.string.onboarding_plan_toggle)
	Column(
		modifier = modifier.fillMaxWidth(),
		verticalArrangement = Arrangement.spacedBy(10.dp)
	) {
		// Keyed on text and colour, so the annotated string is rebuilt only when the string
		// resource or theme primary changes.
		val highlighted = remember(text, primary) {
			buildHighlightedText(text, primary)
		}
		Text(
			text = highlighted,
			modifier = Modifier.semantics { heading() },
			color = appColors().primaryText,
			fontSize = if (compact) 28.sp else 34.sp,
			fontWeight = FontWeight.Bold,
			lineHeight = if (compact) 34.sp else 41.sp
		)
		Text(
			text = stringResource(R.string.onboarding_plan_toggle_hint),
			color = appColors().secondaryText,
			fontSize = if (compact) 15.sp else 17.sp
		)
	}
}

@Composable
private fun ScheduleList(
	animate: Boolean
) {
	// When animating, rows start hidden and are revealed once the effect runs
	var visible by remember { mutableStateOf(!animate) }
	// Runs once after the first composition; with animate true this flips visible from false to
	// true and starts every row's tween, with animate false visible is already true and nothing
	// animates.
	LaunchedEffect(Unit) { visible = true }
	// Converted to pixels because graphicsLayer translationY works in px.
	val revealOffset = with(LocalDensity.current) { 12.dp.toPx() }

	// Clipping precedes the background so the half-transparent fill gets rounded corners, and
	// clearAndSetSemantics hides the sample rows from screen readers; row delays are
	// index*250+100, so row 0 starts at 100ms and row 4 at 1100ms, finishing by 1600ms.
	PlanTimeline(
		timeBlocks,
		Modifier
			.clip(RoundedCornerShape(24.dp))
			.background(appColors().cardBackground.copy(alpha = 0.5f))
			.padding(12.dp)
			.clearAndSetSemantics {}
	) { index ->
		Modifier.animatedRevealModifier(
			visible = visible,
			delayMs = index * 250 + 100,
			revealOffset = revealOffset
		)
	}
}

/**
 * Example: "Plan {highlight}your day{end_highlight}!" yields "Plan " plain, "your day" in
 * highlightColor and "!" plain, with the tags dropped; text with no complete tag pair is returned
 * unstyled, and the lazy match keeps two highlights from merging into one.
 */
private fun buildHighlightedText(
	text: String,
	highlightColor: Color
): AnnotatedString = buildAnnotatedString {
	var currentPos = 0

	highlightRegex.findAll(text).forEach { match ->
		append(text.substring(currentPos, match.range.first))
		withStyle(SpanStyle(color = highlightColor)) {
			append(match.groupValues[1])
		}
		// range.last is inclusive, so +1 points just past the closing tag.
		currentPos = match.range.last + 1
	}
	append(text.substring(currentPos))
}

@Composable
private fun Modifier.animatedRevealModifier(
	visible: Boolean,
	delayMs: Int,
	revealOffset: Float
): Modifier {
	// The first target becomes the starting value, so a row created already visible sits at 1 with
	// no animation.
	val progress by animateFloatAsState(
		targetValue = if (visible) 1.0f else 0.0f,
		animationSpec = tween(durationMillis = 500, delayMillis = delayMs, easing = revealEasing),
		label = "reveal"
	)
	// Chained onto the receiver; at progress 0.5 the row is half transparent and sits 6dp below
	// its place, and changes happen in the draw layer without relayout.
	return graphicsLayer {
		alpha = progress
		translationY = (1 - progress) * revealOffset
	}
}
