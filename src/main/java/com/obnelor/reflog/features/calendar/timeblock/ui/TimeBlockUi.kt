/*
 * Renders schedule preview items as rounded time-block cards. ScheduleListItem converts a
 * PreviewItem into a TimeBlockItem, adds an accessibility description, dims the card when
 * selected, records where the card sits on screen, and attaches tap or long-press-drag handling
 * before handing everything to ScheduleItemContent. ScheduleItemContent draws the card's outline,
 * stroke, background and padding around TimeBlockCard. Drag callbacks report the card's starting
 * root y position and then each vertical delta.
 */
package com.obnelor.reflog.features.calendar.timeblock.ui

import android.view.HapticFeedbackConstants
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectDragGesturesAfterLongPress
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import com.obnelor.reflog.R
import app.preview.PreviewItem
import app.preview.PreviewItem.EventPreview
import app.preview.PreviewItem.RepeatingTaskPreview
import app.preview.PreviewItem.TaskPreview

/**
 * Computed once when the file loads and shared by every card drawn through ScheduleItemContent.
 */
private val defaultCardDensity = cardDensityFor(0L, ColumnWidth.Full, true)

@Composable
fun ScheduleItemContent(
    model: TimeBlockItem,
    modifier: Modifier = Modifier
) {
    // Clip comes before background so the fill follows the rounded corners. Padding comes after
    // background, so the fill also covers the padded area.
    Box(
        modifier = modifier
            .height(TimeBlockDimens.cardHeight)
            .selectedOutline(
                model.isHighlighted,
                TimeBlockColors.selectionColor(),
                TimeBlockDimens.borderWidth,
                TimeBlockDimens.cornerRadius
            )
            .accentStroke(
                TimeBlockDimens.borderWidth,
                TimeBlockColors.borderColor(model, false),
                TimeBlockDimens.cornerRadius
            )
            .clip(RoundedCornerShape(TimeBlockDimens.cornerRadius))
            .background(TimeBlockColors.background(model))
            .padding(
                horizontal = TimeBlockDimens.horizontalPadding,
                vertical = TimeBlockDimens.verticalPadding
            )
    ) {
        TimeBlockCard(
            model,
            defaultCardDensity,
            TimeBlockColors.contentColor(),
            Modifier.fillMaxWidth()
        )
    }
}

@Composable
fun ScheduleListItem(
    item: PreviewItem,
    onItemClick: (PreviewItem) -> Unit,
    modifier: Modifier = Modifier,
    onDragStart: ((Float) -> Unit)? = null,
    onDragDelta: ((Float) -> Unit)? = null,
    onDragEnd: (() -> Unit)? = null,
    onDragCancel: (() -> Unit)? = null,
    isSelected: Boolean = false
) {
    // Only tasks can be dragged, and only when a drag start handler is given.
    val isDraggable = item is TaskPreview && onDragStart != null

    // Keyed on item, so the conversion reruns only when a different or unequal item arrives, not
    // on every recomposition.
    val model = remember(item) {
        item.toTimeBlockItem()
    }

    // This when is used as a value, so it must cover every PreviewItem type; a new subtype needs
    // its own branch and string here.
    val contentDesc = when (item) {
        is TaskPreview -> stringResource(R.string.timeblock_task_description, item.title)
        is EventPreview -> stringResource(R.string.timeblock_event_description, item.title)
        is RepeatingTaskPreview -> stringResource(R.string.timeblock_repeating_task_description, item.title)
    }

    // Holds the card's latest layout coordinates so the drag start handler can read its current
    // position. It stays null until the first layout pass.
    var cardCoords by remember {
        mutableStateOf<LayoutCoordinates?>(null)
    }

    val view = LocalView.current

    // These modifiers are applied to every item, whether or not it can be dragged; selected items
    // are drawn at 40% opacity.
    val annot = modifier
        .onGloballyPositioned {
            cardCoords = it
        }
        .alpha(if (isSelected) 0.4f else 1.0f)
        .semantics {
            contentDescription = contentDesc
        }

    // The tap detector and the long-press drag detector sit in separate pointerInput blocks, so
    // both watch the same touches. Both are keyed on task.id and restart when the id changes.
    val gestures = if (isDraggable) {
        val task = item as TaskPreview
        Modifier
            .pointerInput(task.id) {
                detectTapGestures(onTap = {
                    onItemClick(item)
                })
            }
            .pointerInput(task.id) {
                // The drag start callback is non-null here because isDraggable required it. If the
                // card has not been laid out yet, its y falls back to 0. Each drag change is
                // consumed, and only its vertical amount is forwarded.
                detectDragGesturesAfterLongPress(
                    onDragStart = {
                        view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
                        // Vertical position of the card in the root layout.
                        val y = cardCoords?.localToRoot(Offset.Zero)?.y ?: 0.0f
                        onDragStart!!(y)
                    },
                    onDragEnd = {
                        onDragEnd!!()
                    },
                    onDragCancel = {
                        onDragCancel!!()
                    },
                    onDrag = { change, dragAmount ->
                        change.consume()
                        onDragDelta!!(dragAmount.y)
                    }
                )
            }
    } else {
        // Items that can't be dragged get only tap handling, keyed on item.id.
        Modifier.pointerInput(item.id) {
            detectTapGestures(onTap = {
                onItemClick(item)
            })
        }
    }

    // Gestures are chained after the layout, alpha and semantics modifiers. ScheduleItemContent
    // then adds its size and styling after both.
    ScheduleItemContent(model = model, modifier = annot.then(gestures))
}
