/*
 * Draws the two circular resize handles of a time block in edit mode, plus a label while a long
 * task block is being resized. Pixel positions come from the drag state's start and end times and
 * from the layout item's horizontal fractions. The same hit boxes go to the custom Layout that
 * places the handles and to both pointer detectors, so the drawn handles match the areas that
 * react. The drag detector turns presses on a handle into edge-drag callbacks. The tap detector
 * ends edit mode when a tap lands elsewhere.
 */
package com.obnelor.reflog.features.calendar.timeblock.ui

import android.view.ViewConfiguration
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import com.obnelor.reflog.R
import com.obnelor.reflog.features.calendar.timeblock.ui.gestures.ResizeEdge
import kotlin.math.roundToInt
import app.preview.ScheduleBlock
import schedule.computeEffectiveEnd
import app.ui.resolveColorAttr

@Composable
fun DrawDragHandles(
    geometry: EditModeOverlayGeometry,
    callbacks: EditModeOverlayCallbacks,
    modifier: Modifier = Modifier
) {
    val density = LocalDensity.current
    val context = LocalContext.current
    val view = LocalView.current
    // The slop is read once from the view's configuration, in pixels, and kept across
    // recompositions.
    val touchSlopPx = remember {
        ViewConfiguration.get(view.context).scaledTouchSlop.toFloat()
    }
    val item = geometry.item
    val dragState = geometry.dragState
    val layoutItem = geometry.layoutItem
    val containerWidthPx = geometry.containerWidthPx
    val hourHeightPx = geometry.hourHeightPx

    val startTime = dragState.startTimeFor(item)
    val endTime = dragState.endTimeFor(item)
    val topPx = TimeBlockMetrics.topFor(startTime, hourHeightPx)
    val bottomPx = topPx + TimeBlockMetrics.heightFor(startTime, endTime, hourHeightPx)
    // left and width are fractions of the container. For example, 0.5 and 0.25 in an 800px
    // container give leftPx 400 and widthPx 200.
    val leftPx = layoutItem.left * containerWidthPx
    val widthPx = layoutItem.width * containerWidthPx

    // Touch area of a handle: the visible handle plus its padding on both sides.
    val handleSizePx = with(density) { (HandleDimens.handleSize + HandleDimens.handlePadding * 2).toPx() }
    // Subtracting the radius and the padding puts the centre of the visible circle on the block
    // edge. The box top is edge minus r minus pad, so the circle top is edge minus r.
    val handleCornerPx = with(density) { (HandleDimens.handleSize / 2).toPx() }
    val handlePaddingPx = with(density) { HandleDimens.handlePadding.toPx() }
    val handleInsetPx = with(density) { HandleDimens.handleInset.toPx() }

    // Start handle sits on the top-right corner, end handle on the bottom-left corner.
    val startHandleX = leftPx + widthPx - handleSizePx
    // Only the start box is clamped. With a 20px circle and 12px padding, a block at topPx 0 gives
    // -22, which moves to 0.
    val startHandleY = (topPx - handleCornerPx - handlePaddingPx).coerceAtLeast(0f)
    val endHandleX = leftPx + handleInsetPx
    val endHandleY = bottomPx - handleCornerPx - handlePaddingPx

    // A continuation segment has no start handle, and a block that continues to the next day has
    // no end handle. A disabled handle is still laid out, but at alpha 0, and both detectors skip
    // its hit box.
    val isStartEnabled = !item.isContinuationSegment
    val isEndEnabled = !item.isContinuesToNextDay

    val resizeEdge = dragState.resizeEdge
    val effectiveEnd = (item as? ScheduleBlock.TaskBlock)?.let { block ->
        computeEffectiveEnd(block, startTime, endTime)
    }
    // Only TaskBlock items can count as multi-day. Any other item gives a null effectiveEnd, so
    // isMultiDay is false.
    val isMultiDay = effectiveEnd != null && effectiveEnd >= 86400L
    val showLabel = resizeEdge != null && isMultiDay

    val handleColor = Color(context.resolveColorAttr(R.attr.colorSurface))
    val handleBorderColor = MaterialTheme.colorScheme.b0()
    // Both handles are measured at exactly the hit-box size. toInt truncates, so 44.6 becomes 44.
    val handleConstraints = Constraints.fixed(handleSizePx.toInt(), handleSizePx.toInt())
    // The first pointerInput is keyed only on item.id. These holders let it read the current
    // positions when each gesture begins without restarting the handler, so a drag stays alive
    // while the handles move with the block.
    val latestStartHandleX = rememberUpdatedState(startHandleX)
    val latestStartHandleY = rememberUpdatedState(startHandleY)
    val latestEndHandleX = rememberUpdatedState(endHandleX)
    val latestEndHandleY = rememberUpdatedState(endHandleY)
    val latestHandleSizePx = rememberUpdatedState(handleSizePx)
    val latestIsStartEnabled = rememberUpdatedState(isStartEnabled)
    val latestIsEndEnabled = rememberUpdatedState(isEndEnabled)

    Box(
        modifier = modifier
            .fillMaxSize()
            .zIndex(25f)
            .pointerInput(item.id) {
                // The values read here stay fixed for the whole gesture. The next gesture starts
                // only after every pointer has lifted.
                awaitEachGesture {
                    startHandleDragDetector(
                        latestIsStartEnabled.value,
                        latestStartHandleX.value,
                        latestStartHandleY.value,
                        latestHandleSizePx.value,
                        latestIsEndEnabled.value,
                        latestEndHandleX.value,
                        latestEndHandleY.value,
                        callbacks
                    )
                }
            }
            .pointerInput(
                item.id, touchSlopPx, startHandleX, startHandleY, endHandleX, endHandleY,
                handleSizePx, isStartEnabled, isEndEnabled
            ) {
                handleTapGestureDetector(
                    startHandleX,
                    startHandleY,
                    handleSizePx,
                    isStartEnabled,
                    isEndEnabled,
                    endHandleX,
                    endHandleY,
                    touchSlopPx,
                    callbacks
                )
            }
    ) {
        // Children are placed by order: the first is the start handle and the second is the end
        // handle, which match measurables[0] and measurables[1].
        Layout(
            content = {
                Box(modifier = Modifier.fillMaxSize().alpha(if (isStartEnabled) 1f else 0f)) {
                    // The padding puts the circle inside its hit box. TopEnd sets it at the box's
                    // top-right corner, and the end handle below uses BottomStart for the
                    // bottom-left corner.
                    Box(modifier = Modifier.padding(HandleDimens.handlePadding)) {
                        Box(
                            modifier = Modifier
                                .align(Alignment.TopEnd)
                                .size(HandleDimens.handleSize)
                                .clip(CircleShape)
                                .background(handleColor)
                                .border(HandleDimens.borderWidth, handleBorderColor, CircleShape)
                                .semantics { contentDescription = "Adjust start time" }
                        )
                    }
                }
                Box(modifier = Modifier.fillMaxSize().alpha(if (isEndEnabled) 1f else 0f)) {
                    Box(modifier = Modifier.padding(HandleDimens.handlePadding)) {
                        Box(
                            modifier = Modifier
                                .align(Alignment.BottomStart)
                                .size(HandleDimens.handleSize)
                                .clip(CircleShape)
                                .background(handleColor)
                                .border(HandleDimens.borderWidth, handleBorderColor, CircleShape)
                                .semantics { contentDescription = "Adjust end time" }
                        )
                    }
                }
            },
            modifier = Modifier.fillMaxSize(),
            measurePolicy = remember(handleConstraints, startHandleX, startHandleY, endHandleX, endHandleY) {
                // The policy is rebuilt only when the constraints or positions change. It ignores
                // the incoming constraints for the children, but the layout itself fills the
                // parent.
                MeasurePolicy { measurables, constraints ->
                    val topPlaceable = measurables[0].measure(handleConstraints)
                    val bottomPlaceable = measurables[1].measure(handleConstraints)
                    layout(constraints.maxWidth, constraints.maxHeight) {
                        // Float positions are truncated to whole pixels here, so 123.9 is placed
                        // at 123. The detectors use the unrounded floats.
                        topPlaceable.place(startHandleX.toInt(), startHandleY.toInt())
                        bottomPlaceable.place(endHandleX.toInt(), endHandleY.toInt())
                    }
                }
            }
        )

        // Label next to the edge being resized, shown only for long task blocks.
        if (showLabel) {
            val labelMarginPx = with(density) { 6.dp.roundToPx() }.toFloat()
            val labelHeightPx = with(density) { 22.dp.roundToPx() }.toFloat()
            // For BOTTOM_END the label sits inside the block, just above its bottom edge. For
            // example, bottomPx 600 with a margin of 18 and a height of 66 gives labelY 516.
            // Otherwise it sits just below the top edge.
            val labelY = if (resizeEdge == ResizeEdge.BOTTOM_END) {
                bottomPx - labelMarginPx - labelHeightPx
            } else {
                topPx + labelMarginPx
            }
            Box(
                modifier = Modifier
                    .offset { IntOffset(leftPx.roundToInt(), labelY.roundToInt()) }
                    .width(with(density) { widthPx.toDp() }),
                contentAlignment = Alignment.Center
            ) {
                Box(
                    modifier = Modifier
                        .clip(RoundedCornerShape(4.dp))
                        .background(MaterialTheme.colorScheme.K())
                        .padding(horizontal = 6.dp, vertical = 2.dp)
                ) {
                    Text(
                        text = stringResource(R.string.multi_day_label),
                        style = MaterialTheme.typography.m(),
                        color = MaterialTheme.colorScheme.Q()
                    )
                }
            }
        }
    }
}

/**
 * The square is half-open. With left 100 and size 40, x 100 is inside and x 140 is not. The same
 * applies on y.
 */
internal fun isPointInRect(x: Float, y: Float, left: Float, top: Float, size: Float): Boolean {
    return x >= left && x < left + size && y >= top && y < top + size
}
