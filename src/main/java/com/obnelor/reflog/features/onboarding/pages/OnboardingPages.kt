/*
 * Renders a fixed, non-interactive timeline preview for onboarding, either inside a classic
 * ComposeView or as a plain composable. setRemindersPane installs OnboardingPages, which hands the
 * hard-coded onboardingItems list to OnboardingItemList, and that draws one OnboardingItemRow per
 * entry in list order. Each row branches on the item's kind: a task becomes a bordered ChoiceRow
 * with a check circle, and an event becomes a tinted TimeRangeRow with an accent bar. Both card
 * types share cardShape and read their colors from currentColors and MaterialTheme each time they
 * compose.
 */
package com.obnelor.reflog.features.onboarding.pages

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.obnelor.reflog.R.drawable as DrawableIds
import com.obnelor.reflog.R.string as ResourceIds
import com.obnelor.reflog.features.onboarding.pages.OnboardingItem.Event as EventPreviewKind
import com.obnelor.reflog.features.onboarding.pages.OnboardingItem.Task as TaskPreviewKind
import com.obnelor.reflog.features.timeline.formatDate
import java.time.LocalTime
import app.theme.currentColors

/**
 * Shows the onboarding timeline preview inside this view.
 */
fun ComposeView.setRemindersPane() {
    // The composition is disposed when the view leaves the window, or, inside a pooling container
    // such as a RecyclerView, only once the pool releases the view, so a temporary detach does not
    // throw the content away.
    setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnDetachedFromWindowOrReleasedFromPool)
    setContent { OnboardingPages() }
}

/**
 * Onboarding preview of a timeline slice.
 *
 * Each row has two children: a fixed 68dp time label and the item content (a bordered choice row
 * for a task, a range bar for an event). Every time label goes through [formatDate].
 */
@Composable
fun OnboardingPages(modifier: Modifier = Modifier) {
    // No itemModifier is passed, so every row gets the default plain Modifier.
    OnboardingItemList(items = onboardingItems, modifier = modifier)
}

/**
 * Nothing sorts this list, so rows appear in exactly this order. Each title is a string resource
 * id that is resolved only when the row composes. The first event ends at 11:00, the same time the
 * open task after it starts.
 */
private val onboardingItems: List<PreviewItem> =
    listOf(
        PreviewItem(
            time = LocalTime.of(9, 0),
            kind = TaskPreviewKind(done = true),
            title = ResourceIds.previewDoneTaskTitle
        ),
        PreviewItem(
            time = LocalTime.of(10, 0),
            kind = EventPreviewKind(LocalTime.of(11, 0)),
            title = ResourceIds.previewFirstEventTitle
        ),
        PreviewItem(
            time = LocalTime.of(11, 0),
            kind = TaskPreviewKind(done = false),
            title = ResourceIds.previewOpenTaskTitle
        ),
        PreviewItem(
            time = LocalTime.of(13, 0),
            kind = EventPreviewKind(LocalTime.of(14, 0)),
            title = ResourceIds.previewSecondEventTitle
        ),
        PreviewItem(
            time = LocalTime.of(15, 0),
            kind = TaskPreviewKind(done = false),
            title = ResourceIds.previewLastTaskTitle
        )
    )

/**
 * Used by both card types for clipping, background and border, so every card has the same 12dp
 * corners.
 */
private val cardShape = RoundedCornerShape(12.dp)

/**
 * Static column of preview rows. Its semantics are cleared, so accessibility services skip the
 * preview.
 */
@Composable
fun OnboardingItemList(
    items: List<PreviewItem>,
    modifier: Modifier = Modifier,
    itemModifier: @Composable (index: Int) -> Modifier = { Modifier }
) {
    // There is no scroll modifier, so the 420dp cap is the most height the preview can ever take,
    // however many items it is given.
    Column(
        modifier = modifier
            .heightIn(max = 420.dp)
            .fillMaxWidth()
            .clearAndSetSemantics { },
        verticalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        // The index counts from 0 in the order of items. It lets a caller give each row its own
        // modifier.
        items.forEachIndexed { idx, item ->
            OnboardingItemRow(item, modifier = itemModifier(idx))
        }
    }
}

/**
 * Rows align to Top, and the label's 11dp top padding puts it near the first text line of the
 * card, whose own top padding is 10dp for tasks and 9dp for events.
 */
@Composable
private fun OnboardingItemRow(item: PreviewItem, modifier: Modifier) {
    Row(modifier = modifier, verticalAlignment = Alignment.Top) {
        // === TIME LABEL ===
        Text(
            text = formatDate(item.time),
            modifier = Modifier.width(68.dp).padding(top = 11.dp),
            color = currentColors().secondaryText,
            fontSize = 12.sp,
            maxLines = 1
        )

        // A task maps done to the filled circle and routine to the trailing icon. An event builds
        // its range from the row time and kind.end, so the 10:00 item ending at 11:00 shows the
        // formatted 10:00, an en dash, then the formatted 11:00. A null event color falls back to
        // the theme primary.
        when (val kind = item.kind) {
            is TaskPreviewKind -> ChoiceRow(title = stringResource(item.title), selected = kind.done, showIcon = kind.routine)
            is EventPreviewKind -> TimeRangeRow(
                title = stringResource(item.title),
                range = "${formatDate(item.time)} – ${formatDate(kind.end)}",
                color = kind.color ?: MaterialTheme.colorScheme.primary
            )
        }
    }
}

/**
 * IntrinsicSize.Min makes the row only as tall as its text column. Without it, the fillMaxHeight
 * accent bar would stretch to the parent's maximum height. Clipping comes before the 12% alpha
 * tint so the tint follows the rounded corners.
 */
@Composable
private fun TimeRangeRow(title: String, range: String, color: Color) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(IntrinsicSize.Min)
            .clip(cardShape)
            .background(color.copy(alpha = 0.12f))
    ) {
        // Left accent bar
        Box(
            modifier = Modifier
                .width(4.dp)
                .fillMaxHeight()
                .background(color)
        )
        Column(modifier = Modifier.padding(start = 10.dp, top = 9.dp, end = 12.dp, bottom = 9.dp)) {
            Text(
                text = title,
                color = currentColors().primaryText,
                fontSize = 14.sp,
                fontWeight = FontWeight.SemiBold,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
            // The range is shown as a single line and is cut off if it is too long, with no
            // ellipsis.
            Text(
                text = range,
                color = currentColors().secondaryText,
                fontSize = 12.sp,
                maxLines = 1
            )
        }
    }
}

/**
 * A selected row shows a filled primary circle with a check mark. An unselected row shows an
 * outlined ring of the same 18dp size, so the title starts at the same position in both states.
 */
@Composable
private fun ChoiceRow(title: String, selected: Boolean, showIcon: Boolean) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(cardShape)
            .background(MaterialTheme.colorScheme.surface)
            .border(1.dp, currentColors().secondaryText.copy(alpha = 0.2f), cardShape)
            .padding(horizontal = 12.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        if (selected) {
            Box(
                modifier = Modifier
                    .size(18.dp)
                    .background(MaterialTheme.colorScheme.primary, CircleShape),
                contentAlignment = Alignment.Center
            ) {
                Icon(
                    Icons.Default.Check,
                    contentDescription = null,
                    tint = MaterialTheme.colorScheme.onPrimary,
                    modifier = Modifier.size(12.dp)
                )
            }
        } else {
            Box(
                modifier = Modifier
                    .size(18.dp)
                    .border(1.5.dp, currentColors().secondaryText.copy(alpha = 0.6f), CircleShape)
            )
        }
        Text(
            text = title,
            modifier = Modifier.padding(start = 10.dp).weight(1f, fill = false),
            color = currentColors().primaryText,
            fontSize = 14.sp,
            fontWeight = FontWeight.SemiBold,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
        // The icon is drawn only for routine tasks. It has no content description because it is
        // purely decorative.
        if (showIcon) {
            Icon(
                painter = painterResource(DrawableIds.routineIcon),
                contentDescription = null,
                tint = currentColors().secondaryText,
                modifier = Modifier.padding(start = 6.dp).size(14.dp)
            )
        }
    }
}
