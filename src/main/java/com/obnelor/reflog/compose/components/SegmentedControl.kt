/*
 * Renders a pill-shaped segmented toggle whose highlight slides between items. After layout, each
 * item reports its position and size into a list of slot bounds held in state. A thumb drawn
 * behind the row springs its x offset and width toward the selected slot's bounds. Selection is
 * not stored here: the caller passes `selected` and receives taps through `onSelect`, so the thumb
 * moves only when the caller updates `selected`.
 */
package com.obnelor.reflog.compose.components

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.animateIntAsState
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInParent
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import kotlin.math.roundToInt

private val SegmentShape = RoundedCornerShape(50)
private val ClipShape = RoundedCornerShape(50)
/**
 * Placeholder for a slot that has not been measured yet. Its zero size is what hides the thumb.
 */
private val EmptySlotBounds = SlotBounds(offsetPx = 0, size = IntSize.Zero)

@Composable
fun <T> TextToggle(
    items: List<TextToggleItem<T>>,
    selected: T,
    onSelect: (T) -> Unit,
    modifier: Modifier = Modifier
) {
    // If no item matches, indexOfFirst returns -1 and this becomes 0, so the first item is
    // highlighted. An empty list also yields 0, which getOrNull below turns into the placeholder.
    val selectedIndex = items.indexOfFirst { it.value == selected }.coerceAtLeast(0)
    // Measured bounds of each item; the thumb follows the selected one.
    var slots by remember(items.size) {
        // This is keyed on the item count, so adding or removing items resets all bounds. Swapping
        // items while keeping the same count keeps the old bounds until the next layout pass
        // reports new ones.
        mutableStateOf(List(items.size) { EmptySlotBounds })
    }
    val density = LocalDensity.current

    val thumbSlot = slots.getOrNull(selectedIndex) ?: EmptySlotBounds
    // The offset is in pixels relative to the padded inner Box. For example, selecting a slot at
    // 120 px after one at 0 springs the thumb across with a slight overshoot.
    val thumbX by animateIntAsState(
        targetValue = thumbSlot.offsetPx,
        animationSpec = spring(
            dampingRatio = Spring.DampingRatioLowBouncy,
            stiffness = Spring.StiffnessMedium
        ),
        label = "thumb_x"
    )
    // Width is animated separately, so the thumb stretches or shrinks between labels of different
    // widths instead of keeping the old width.
    val thumbWidth by animateIntAsState(
        targetValue = thumbSlot.size.width,
        animationSpec = spring(
            dampingRatio = Spring.DampingRatioLowBouncy,
            stiffness = Spring.StiffnessMedium
        ),
        label = "thumb_width"
    )

    Surface(
        modifier = modifier,
        shape = SegmentShape,
        color = MaterialTheme.colorScheme.surfaceContainerHigh
    ) {
        Box(
            modifier = Modifier
                .padding(2.dp)
        ) {
            // The thumb is skipped until the selected slot has been measured.
            if (thumbSlot.size != IntSize.Zero) {
                // The thumb comes before the Row inside the same Box, so it is drawn beneath the
                // labels. It also shares the origin that positionInParent measures against. Height
                // is taken directly from the slot, not animated.
                Box(
                    modifier = Modifier
                        .offset { IntOffset(thumbX, 0) }
                        .size(
                            width = with(density) { thumbWidth.toDp() },
                            height = with(density) { thumbSlot.size.height.toDp() }
                        )
                        .shadow(elevation = 2.dp, shape = ClipShape)
                        .background(MaterialTheme.colorScheme.surfaceContainerHighest, ClipShape)
                )
            }

            Row {
                items.forEachIndexed { index, item ->
                    val isSelected = index == selectedIndex
                    val textColor by animateColorAsState(
                        targetValue = if (isSelected) {
                            MaterialTheme.colorScheme.onSurface
                        } else {
                            MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.7f)
                        },
                        animationSpec = tween(durationMillis = 150),
                        label = "tint_$index"
                    )
                    // onGloballyPositioned sits before the padding, so the recorded bounds include
                    // the 14 by 8 dp padding and the thumb covers the whole tap area. Ripple is
                    // disabled, which leaves the thumb as the only press feedback.
                    Box(
                        modifier = Modifier
                            .onGloballyPositioned { coords ->
                                val newSlot = SlotBounds(
                                    offsetPx = coords.positionInParent().x.roundToInt(),
                                    size = coords.size
                                )
                                // Writing state only when the bounds actually change prevents
                                // every layout pass from triggering another recomposition.
                                if (slots.getOrNull(index) != newSlot) {
                                    // A new list is built so the state sees a changed value,
                                    // rather than the current list being mutated in place.
                                    slots = slots.toMutableList().also { it[index] = newSlot }
                                }
                            }
                            .clickable(
                                interactionSource = remember { MutableInteractionSource() },
                                indication = null
                            ) { onSelect(item.value) }
                            .padding(horizontal = 14.dp, vertical = 8.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        // The label is a string resource id, resolved here.
                        Text(
                            text = stringResource(item.label),
                            color = textColor,
                            style = MaterialTheme.typography.labelSmall,
                            fontWeight = if (isSelected) FontWeight.SemiBold else FontWeight.Normal
                        )
                    }
                }
            }
        }
    }
}
