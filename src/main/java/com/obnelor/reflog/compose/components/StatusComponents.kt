/*
 * Draws a round status button whose icon and tint follow an item's status, and whose taps move the
 * item to another status. The colour comes from resolveColor with the current context, and the
 * icon is a fixed drawable for each status. Each gesture asks nextStatus for the next status and
 * reports it through onStatusChange only when it differs from the current one. The padding value
 * sets the size of both the inner ring and the icon, while the outer clickable box is never
 * smaller than buttonSize.
 */
package com.obnelor.reflog.compose.components

import android.view.HapticFeedbackConstants
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.border
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.obnelor.reflog.DrawableResources
import notes.ItemStatus
import priority.Priority
import taskstatus.toColorInt
import taskstatus.toggleStatus

/**
 * Default icon and ring size, so by default a 24dp icon sits inside a 40dp touch area.
 */
private val contentPadding = 24.dp

/**
 * Smallest edge of the clickable area around the icon.
 */
private val buttonSize = 40.dp

@OptIn(ExperimentalFoundationApi::class)
@Composable
fun StatusToggle(
    status: ItemStatus,
    onStatusChange: (ItemStatus) -> Unit,
    modifier: Modifier = Modifier,
    priority: Priority = Priority.UNPRIORITZED,
    padding: Dp = contentPadding
) {
    // Read during composition so the click lambdas can play haptic feedback on the host view
    // later.
    val view = LocalView.current

    val color = Color(status.toColorInt(LocalContext.current))

    val icon = when (status) {
        ItemStatus.PENDING -> DrawableResources.pendingIcon
        ItemStatus.DONE -> DrawableResources.doneIcon
        ItemStatus.CANCELLED -> DrawableResources.cancelledIcon
    }

    when (status) {
        ItemStatus.PENDING, ItemStatus.DONE, ItemStatus.CANCELLED -> {
            // Only pending and done items get a 2dp ring in the status colour, and cancelled items
            // show the tinted icon alone.
            val bordered = status == ItemStatus.PENDING ||
                    status == ItemStatus.DONE

            Box(
                // The touch target is never smaller than buttonSize.
                modifier = modifier
                    .size(padding.coerceAtLeast(buttonSize))
                    .combinedClickable(
                        onLongClick = {
                            view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
                            val next = status.toggleStatus(true)
                            if (next != status) {
                                // A long press calls nextStatus with true and a tap calls it with
                                // false, and both gestures play the same long-press haptic first.
                                onStatusChange(next)
                            }
                        },
                        onClick = {
                            view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
                            val next = status.toggleStatus(false)
                            if (next != status) {
                                onStatusChange(next)
                            }
                        }
                    ),
                contentAlignment = Alignment.Center
            ) {
                // The inner box is exactly padding wide and is centred in the outer box: a padding
                // of 24dp inside 40dp leaves 8dp on each side, and a padding of 48dp makes both
                // boxes 48dp.
                Box(
                    modifier = Modifier
                        .size(padding)
                        .then(
                            if (bordered) {
                                Modifier
                                    .clip(CircleShape)
                                    .border(
                                        width = 2.dp,
                                        color = color,
                                        shape = CircleShape
                                    )
                            } else Modifier
                        ),
                    contentAlignment = Alignment.Center
                ) {
                    Icon(
                        painter = painterResource(id = icon),
                        contentDescription = null,
                        modifier = Modifier
                            .size(padding),
                        tint = color
                    )
                }
            }
        }
    }
}
