/*
 * Draws a scheduled block as a rounded card in a day column and lets task blocks be dragged to a
 * new time. DraggableLayoutItem converts a LayoutItem's fractional left and width and its pixel
 * top and height into dp, then reads the shared DragGestureState to learn whether this card is
 * active or being dragged. While dragging, the card's top and height follow the drag state's
 * current start and end times. After release, the card animates for 100 ms to the snapped time.
 * Taps dismiss a drag in progress, tasks get drag gestures, and other blocks only report taps
 * through onItemClick.
 */
package com.obnelor.reflog.features.calendar.timeblock.ui

import android.view.HapticFeedbackConstants
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.snap
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectDragGesturesAfterLongPress
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import com.obnelor.reflog.features.calendar.timeblock.ui.gestures.DragGestureState
import com.obnelor.reflog.features.calendar.timeblock.ui.gestures.dragGestures
import kotlin.math.roundToLong
import app.preview.ScheduleBlock

/**
 * Card body of a time block: outline, border, background and content.
 */
@Composable
fun TimeBlockCard(
    model: TimeBlockModel,
    density: CardDensity,
    heightClass: CardHeightClass,
    isElevated: Boolean,
    modifier: Modifier = Modifier
) {
    val dimensions = cardDimensions(heightClass)
    val isMicro = heightClass == CardHeightClass.Micro
    // Elevated means active or dragging here, as DraggableLayoutItem passes isActive ||
    // isDragging.
    val borderWidth = if (isElevated) dimensions.elevatedBorderWidth else dimensions.borderWidth

    // Outline and border come before clip, so clip affects only the background, padding and
    // content after them. Padding has no bottom value, so content may reach the lower edge.
    Box(
        modifier = modifier
            .highlightOutline(model.isHighlighted, TimeBlockTheme.highlightColor(), borderWidth, TimeBlockLayout.CornerRadius)
            .cardBorder(borderWidth, TimeBlockTheme.borderColor(model, isElevated), TimeBlockLayout.CornerRadius)
            .clip(RoundedCornerShape(TimeBlockLayout.CornerRadius))
            .background(TimeBlockTheme.backgroundColor(model))
            .padding(
                start = TimeBlockLayout.CardPaddingHorizontal,
                top = dimensions.topPadding,
                end = TimeBlockLayout.CardPaddingHorizontal
            ),
        // Micro cards center their single line vertically
        contentAlignment = if (isMicro) Alignment.CenterStart else Alignment.TopStart
    ) {
        // Micro content fills only the width so it keeps its own height and CenterStart can center
        // it. Taller cards give the content the whole box.
        TimeBlockCardContent(
            model,
            density,
            TimeBlockTheme.textStyle(heightClass),
            if (isMicro) Modifier.fillMaxWidth() else Modifier.fillMaxSize(),
            dimensions.contentHorizontalPadding,
            dimensions.contentVerticalPadding
        )
    }
}

/**
 * Positions a time block card inside the column and attaches tap and drag gestures to it.
 *
 * The card is drawn with [TimeBlockCard].
 */
@Composable
fun DraggableLayoutItem(
    layoutItem: LayoutItem,
    columnWidth: Float,
    hourHeight: Float,
    dragState: DragGestureState,
    onItemClick: (ScheduleBlock) -> Unit,
    onDragStart: (ScheduleBlock) -> Unit,
    onDrag: (Offset) -> Unit,
    onDragEnd: () -> Unit,
    onDragCancel: () -> Unit,
    onDragReady: (() -> Unit)? = null,
    onDragDismiss: (() -> Unit)? = null,
    modifier: Modifier = Modifier
) {
    val item = layoutItem.item
    // Keyed on activeItemId and item.id, so the flag is recomputed only when another item becomes
    // active or this item changes. isDragging also reacts to isDragActive.
    val isActive = remember(dragState.activeItemId, item.id) { dragState.isActive(item.id) }
    val isDragging = remember(dragState.isDragActive, dragState.activeItemId, item.id) {
        dragState.isDraggingItem(item.id)
    }
    val isTask = item is ScheduleBlock.TaskBlock
    // The model is rebuilt only when the item changes, not on every drag frame.
    val model = remember(item) { item.toTimeBlockModel() }
    val localDensity = LocalDensity.current

    // Example: leftFraction 0.5 in a 400 px column gives 200 px, converted to dp, plus one
    // CardGap. Width subtracts two gaps, leaving a gap on each side.
    val offsetX = with(localDensity) { (layoutItem.leftFraction * columnWidth).toDp() } + TimeBlockLayout.CardGap
    val itemWidth = with(localDensity) { (layoutItem.widthFraction * columnWidth).toDp() } - TimeBlockLayout.CardGap * 2
    // Height is floored at 16 px before conversion and later at MinCardHeight.
    val itemHeight = with(localDensity) { layoutItem.height.coerceAtLeast(16f).toDp() }

    // While dragging follow the drag position; after release animate to the snapped time
    var cardTop = with(localDensity) { layoutItem.top.toDp() }
    // Snapping is the phase after release while this card is still active and a snap time is set.
    val isSnapping = !isDragging && isActive && dragState.snapTime != null
    val snapTarget = when {
        // While dragging, the target tracks the live position and snap() applies it at once. This
        // leaves the animation at the release point, and the 100 ms tween then runs from there to
        // the snap time.
        isDragging -> TimePositions.yFor(dragState.currentStart(item), hourHeight)
        isSnapping -> TimePositions.yFor(dragState.snapTime!!, hourHeight)
        else -> layoutItem.top.toFloat()
    }
    val snapY by animateFloatAsState(
        snapTarget,
        if (isSnapping) tween(100, easing = LinearOutSlowInEasing) else snap(),
        label = "dragSnapAnimation"
    )
    // During a drag the top comes straight from the drag position rather than the animated value.
    if (isDragging) {
        cardTop = with(localDensity) { TimePositions.yFor(dragState.currentStart(item), hourHeight).toDp() }
    } else if (isActive && dragState.snapTime != null) {
        cardTop = with(localDensity) { snapY.toDp() }
    }

    // While dragging, height spans the live start to end times, floored at 16 px and then at
    // MinCardHeight.
    val cardHeight = if (isDragging) {
        with(localDensity) {
            TimePositions.heightFor(dragState.currentStart(item), dragState.currentEnd(item), hourHeight)
                .coerceAtLeast(16f)
                .toDp()
        }.coerceAtLeast(TimeBlockLayout.MinCardHeight)
    } else {
        itemHeight.coerceAtLeast(TimeBlockLayout.MinCardHeight)
    }
    // An active card spans the whole column and its x offset is set to 0 below.
    val cardWidth = if (isActive) with(localDensity) { columnWidth.toDp() } else itemWidth
    // Minutes come from the displayed height. For example, 90 px at an hourHeight of 60 px gives
    // 90 / 60 × 60 = 90 minutes. Because of the height floors, very short blocks report the
    // floor's minutes.
    val durationMinutes = (with(localDensity) { cardHeight.toPx() } / hourHeight * 60f).roundToLong()
    // Active cards always use the full width class. Others pick one from how many blocks overlap
    // them.
    val widthClass = if (isActive) CardWidth.Full else cardWidthFor(layoutItem.overlapCount)
    val cardDensity = remember(durationMinutes, widthClass) { cardDensity(durationMinutes, widthClass, false) }
    val heightClass = TimeBlockTheme.heightClassFor(cardHeight)
    val dimensions = cardDimensions(heightClass)
    val view = LocalView.current
    val scope = rememberCoroutineScope()

    // zIndex 10 lifts the active or dragging card above its siblings. Insets move the card down by
    // topInset and shorten it by both insets.
    val positionModifier = modifier
        .zIndex(if (!isActive && !isDragging) 0f else 10f)
        .offset(if (isActive) 0.dp else offsetX, cardTop + dimensions.topInset)
        .width(cardWidth)
        .height(cardHeight - dimensions.topInset - dimensions.bottomInset)
        .then(
            if (!isActive && !isDragging) Modifier
            else Modifier.shadow(8.dp, RoundedCornerShape(TimeBlockLayout.CornerRadius), clip = false)
        )

    // Items that cannot be dragged only react to taps
    val tapModifier = if (!isDragging && !isTask) {
        // Keyed on id and startTime so the handler restarts when the block moves. Tasks get their
        // tap handling from gestureModifier instead.
        Modifier.pointerInput(item.id, item.startTime) {
            detectTapGestures(onTap = { onItemClick(item) })
        }
    } else {
        Modifier
    }

    // While this card is dragged, a tap on it only dismisses the drag.
    val gestureModifier = if (isDragging) {
        Modifier.pointerInput(item.id) {
            detectTapGestures(onTap = { onDragDismiss?.invoke() })
        }
    } else if (dragState.isDragActive && !isDragging) {
        // While another card is being dragged, a tap here dismisses that drag. The isDragActive
        // key restarts this detector when a drag begins or ends.
        Modifier.pointerInput(item.id, dragState.isDragActive) {
            detectTapGestures(onTap = { onDragDismiss?.invoke() })
        }
    } else if (isTask && onDragReady != null) {
        val task = item as ScheduleBlock.TaskBlock
        // When onDragReady is supplied, the dragGestures modifier takes both drag and tap
        // handling; its last callback reports a tap through onItemClick.
        Modifier.dragGestures(
            view,
            scope,
            arrayOf(task.id, task.startTime, task.endTime),
            onDragReady,
            { onDragStart(item) },
            onDrag,
            onDragEnd,
            onDragCancel,
            { onItemClick(item) }
        )
    } else if (isTask) {
        val task = item as ScheduleBlock.TaskBlock
        // Without onDragReady, taps and long-press drags use two separate detectors, both
        // restarted when the task's id or start time changes.
        Modifier
            .pointerInput(task.id, task.startTime) {
                detectTapGestures(onTap = { onItemClick(item) })
            }
            .pointerInput(task.id, task.startTime) {
                // Drag start notifies the caller, then plays long-press haptic feedback. Each move
                // is consumed and its delta forwarded to onDrag.
                detectDragGesturesAfterLongPress(
                    onDragStart = {
                        onDragStart(item)
                        view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
                    },
                    onDragEnd = onDragEnd,
                    onDragCancel = onDragCancel,
                    onDrag = { change, dragAmount ->
                        change.consume()
                        onDrag(dragAmount)
                    }
                )
            }
    } else {
        Modifier
    }

    // Position and size are applied first, then the tap handler, then the state-dependent gesture
    // handler.
    Box(modifier = positionModifier.then(tapModifier).then(gestureModifier)) {
        TimeBlockCard(model, cardDensity, heightClass, isActive || isDragging, Modifier.fillMaxSize())
    }
}
