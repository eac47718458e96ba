/*
 * Draws one day as a column 24 hour-heights tall. TimeBlockLayout turns the items into placed
 * blocks and stacks, and the code draws, in this order, hour dividers, draggable blocks, stack
 * summaries, drag handles for the item being edited and the current-time line, so later layers
 * paint over earlier ones. A long press on empty space goes through handleTapAt, which reports a
 * slot time only when the press misses every block and stack. Tapping a stack stores the ids of
 * its items in local state, which opens a sheet listing them until it is dismissed.
 */
package com.obnelor.reflog.features.calendar.timeblock.ui

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import app.preview.ScheduleBlock
import app.schedule.SlotTimeCalculator
import notes.ItemStatus as TaskStatus
import com.obnelor.reflog.features.calendar.timeblock.ui.gestures.DragGestureState
import java.time.LocalTime

@Composable
fun timeBlockStackInternal(
    items: List<ScheduleBlock>,
    currentTime: LocalTime?,
    hourHeight: Float,
    dragState: DragGestureState,
    onItemClick: (ScheduleBlock.TaskBlock) -> Unit,
    onSheetItemClick: (ScheduleBlock.TaskBlock) -> Unit = { },
    onSheetDragStart: (ScheduleBlock.TaskBlock, TaskStatus) -> Unit = { _, _ -> },
    onDragStart: (ScheduleBlock.TaskBlock) -> Unit,
    onDrag: (ScheduleBlock.TaskBlock, Float) -> Unit,
    onDragEnd: () -> Unit,
    onDragCancel: () -> Unit,
    onItemLongClick: ((ScheduleBlock) -> Unit)? = null,
    editCallbacks: EditModeOverlayCallbacks? = null,
    onTimeSelected: ((LocalTime) -> Unit)? = null,
    modifier: Modifier = Modifier,
) {
    val density = LocalDensity.current
    // hourHeight is in pixels; it is converted to dp once per hourHeight value so that height * 24
    // sizes the whole day.
    val height = remember(hourHeight) { with(density) { hourHeight.toDp() } }

    // Null means no sheet is open; a set holds the ids of the tapped stack's items, so the sheet
    // filters the current items list rather than keeping a copy of the items.
    var stackSelection by remember { mutableStateOf<Set<String>?>(null) }

    BoxWithConstraints(modifier = modifier.fillMaxWidth().height(height * 24)) {
        val containerWidth = maxWidth
        // Blocks are placed as fractions of this width, which leaves out the gutter.
        val availableWidth = containerWidth - TimeBlockConstants.GUTTER_WIDTH
        val availableWidthPx = with(density) { availableWidth.toPx() }

        // Between 2 and 3 columns, depending on how many minimum-width columns fit.
        val itemMinWidth = TimeBlockConstants.ITEM_HEIGHT
        val iconSize = TimeBlockConstants.ICON_SIZE
        val maxColumns = remember(availableWidth) {
            // Dividing Dp by Dp gives a plain Float; e.g. 200dp left after the icon with a 48dp
            // minimum gives 4.16, truncated to 4 and clamped to 3, while 80dp gives 1, raised to
            // 2.
            val unclampedMax = ((availableWidth - iconSize) / itemMinWidth).toInt()
            unclampedMax.coerceIn(2, 3)
        }
        // The icon width as a fraction of the available width, so the layout can reserve a leading
        // inset in the same fractional units it uses for blocks.
        val leadingFraction = iconSize / availableWidth

        // The layout is recomputed only when one of these inputs changes, not on every
        // recomposition.
        val layout = remember(items, hourHeight, maxColumns, leadingFraction) {
            TimeBlockLayout.layoutItemsWithWidth(
                items = items,
                hourHeight = hourHeight,
                maxColumns = maxColumns,
                leadingInsetFraction = leadingFraction,
            )
        }

        val layoutItems = layout.items
        val stackLayouts = layout.stacks
        // The pointerInput coroutine restarts only when its keys change, so these updated states
        // let it call the latest callbacks instead of the ones it captured when it started.
        val currentOnTimeSelected by rememberUpdatedState(onTimeSelected)
        val currentEditCallbacks by rememberUpdatedState(editCallbacks)
        // Long press on empty space selects a time; a tap leaves edit mode.
        Box(
            modifier = Modifier.fillMaxSize().pointerInput(
                layoutItems,
                stackLayouts,
                availableWidthPx,
                hourHeight,
                dragState.editMode,
            ) {
                // A tap ends edit mode only while edit mode is on and callbacks were supplied;
                // otherwise it does nothing.
                detectTapGestures(
                    onTap = {
                        val callbacks = currentEditCallbacks
                        if (dragState.editMode && callbacks != null) {
                            callbacks.onEditModeEnd()
                        }
                    },
                    onLongPress = { offset ->
                        handleTapAt(layoutItems, stackLayouts, currentOnTimeSelected, availableWidthPx, hourHeight, offset = offset)
                    }
                )
            }
        )

        TimeBlockLabels.HourDividers(
            modifier = Modifier.fillMaxSize(),
            hourHeight = height,
        )

        // Render each item as its own absolutely positioned block
        layoutItems.forEach { layoutItem ->
            // Use stable key to preserve drag state during rerenders
            key(layoutItem.item.id) {
                // Without an onItemLongClick callback the block gets no long-click handler at all.
                val onLongClick = if (onItemLongClick == null) {
                    null
                } else {
                    // Remembering the lambda for each callback and layout item keeps its identity
                    // stable across recompositions.
                    remember(onItemLongClick, layoutItem) { { onItemLongClick(layoutItem.item) } }
                }
                DraggableLayoutItem(
                    layoutItem = layoutItem,
                    containerWidthPx = availableWidthPx,
                    hourHeight = hourHeight,
                    dragState = dragState,
                    onItemClick = onItemClick,
                    onDragStart = onDragStart,
                    onDrag = onDrag,
                    onDragEnd = onDragEnd,
                    onDragCancel = onDragCancel,
                    onLongClick = onLongClick,
                    onEditModeEnd = editCallbacks?.onEditModeEnd,
                )
            }
        }

        // Render stacks dynamically when they appear
        stackLayouts.forEach { stack ->
            key(stack.id) {
                // Clicking a stack opens the sheet by storing the ids of the items in that stack.
                val onClick = remember(stack) {
                    {
                        val stackIds = stack.items.map { it.id }.toSet()
                        stackSelection = stackIds
                    }
                }
                TimeBlockStack(
                    stack = stack,
                    containerWidthPx = availableWidthPx,
                    onClick = onClick,
                )
            }
        }

        // Draw edit mode overlay if in edit mode
        val dragging = dragState.itemId
        // The handles are drawn only for the item whose id the drag state holds, and only if that
        // item is still in the current layout.
        if (dragState.editMode && dragging != null && editCallbacks != null) {
            val layoutItem = layoutItems.find { it.item.id == dragging }
            if (layoutItem != null) {
                key(layoutItem.item.id) {
                    val geometry = EditModeOverlayGeometry(
                        item = layoutItem.item,
                        layoutItem = layoutItem,
                        containerWidth = availableWidthPx,
                        hourHeight = hourHeight,
                        dragState = dragState
                    )

                    drawDragHandles(
                        geometry = geometry,
                        callbacks = editCallbacks,
                        modifier = Modifier.fillMaxSize(),
                    )
                }
            }
        }

        if (currentTime != null) {
            TimeBlockLabels.TimeIndicator(
                currentTime = currentTime,
                hourHeight = hourHeight,
                modifier = Modifier.fillMaxSize(),
            )
        }
    }

    // Sheet with the items of the selected stack
    val selection = stackSelection
    if (selection != null) {
        // Filtering keeps the order of items; if the selected ids no longer match any item, the
        // sheet receives an empty list.
        val stackItems = items.filter { selection.contains(it.id) }
        // Dismissing clears the selection, which removes the sheet on the next composition.
        val onDismiss = remember { { stackSelection = null } }
        StackItemsSheet(
            items = stackItems,
            onItemClick = onItemClick,
            onSheetItemClick = onSheetItemClick,
            onSheetDragStart = onSheetDragStart,
            onDismiss = onDismiss,
        )
    }
}

/**
 * Checks blocks first, then stacks, and returns early on any hit. x positions are fractions scaled
 * by widthPx, while y positions are already in pixels, so only x is scaled. Both ranges are
 * inclusive, so a press exactly on an edge counts as a hit.
 */
private fun handleTapAt(
    stackItems: List<LayoutItem>,
    stackLayouts: List<StackLayout>,
    onTimeSelected: ((LocalTime) -> Unit)?,
    widthPx: Float,
    hourHeight: Float,
    offset: Offset,
) {
    // ignore presses that touch existing blocks or stacks
    val hitItem = stackItems.any { layoutItem ->
        val left = layoutItem.offsetX * widthPx
        // e.g. offsetX 0.5 and width 0.25 with widthPx 400 give a horizontal span of 200 to 300.
        val right = (layoutItem.offsetX + layoutItem.width) * widthPx
        val top = layoutItem.offsetY
        val bottom = layoutItem.offsetY + layoutItem.height
        offset.x in left..right && offset.y in top..bottom
    }
    if (hitItem) return

    val hitStack = stackLayouts.any { stack ->
        val left = stack.offsetX * widthPx
        val right = (stack.offsetX + stack.width) * widthPx
        val top = stack.offsetY
        val bottom = stack.offsetY + stack.height
        offset.x in left..right && offset.y in top..bottom
    }
    if (hitStack) return

    // The y offset becomes a slot time through SlotTimeCalculator using hourHeight; when no
    // callback was given, the press is ignored.
    onTimeSelected?.invoke(SlotTimeCalculator.offsetToSlotTime(offset.y, hourHeight))
}
