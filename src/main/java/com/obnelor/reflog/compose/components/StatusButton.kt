/*
 * Draws a round, clickable task-status icon whose drawable and colour come from the current
 * status. A tap calls toggleStatus(false) and a long press calls toggleStatus(true), each after
 * long-press haptic feedback. onStatusChange receives the result only when it differs from the
 * current status. The pending and done statuses also get a circular border in the icon's colour.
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
import com.obnelor.reflog.R
import priority.Priority
import notes.ItemStatus as TaskStatus
import taskstatus.toColorInt
import taskstatus.toggleStatus

private val defaultIconSize = 24.dp
/**
 * The outer box is at least this size: a 24dp icon sits in a 40dp square, and a 48dp icon gets a
 * 48dp square.
 */
private val buttonHeight = 40.dp

@OptIn(ExperimentalFoundationApi::class)
@Composable
fun StatusButton(status: TaskStatus, onStatusChange: (TaskStatus) -> Unit, modifier: Modifier = Modifier, priority: Priority = Priority.UNPRIORITZED, iconSize: Dp = defaultIconSize) {
    val view = LocalView.current
    val color = Color(status.toColorInt(LocalContext.current))
    // Without an else branch, this when compiles only while these three cases cover every
    // TaskStatus, so a new status needs its own drawable here.
    val icon = when (status) {
        TaskStatus.PENDING -> R.drawable.vic_todo
        TaskStatus.DONE -> R.drawable.vic_moon
        TaskStatus.CANCELLED -> R.drawable.vic_x
    }

    // Cancelled is the only shown status that is drawn without the border ring.
    val hasSelectedState = status == TaskStatus.PENDING || status == TaskStatus.DONE

    // This is wired to the long click, passing true to toggleStatus.
    fun selectWithHaptic() {
        view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
        val s = status.toggleStatus(true)
        // This keeps the caller from getting a change event when toggling leaves the status as it
        // is.
        if (s != status) {
            onStatusChange(s)
        }
    }

    fun deselectWithHaptic() {
        view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
        val s = status.toggleStatus(false)
        if (s != status) {
            onStatusChange(s)
        }
    }

    // The larger outer box takes the clicks, so the touch area can exceed the visible icon.
    Box(
        modifier = modifier
            .size(maxOf(iconSize, buttonHeight))
            .combinedClickable(
                onClick = ::deselectWithHaptic,
                onLongClick = ::selectWithHaptic
            ),
        contentAlignment = Alignment.Center
    ) {
        Box(
            modifier = Modifier
                .size(iconSize)
                .then(when {
                    hasSelectedState -> Modifier
                        .clip(CircleShape)
                        .border(
                            width = 2.dp,
                            color = color,
                            shape = CircleShape
                        )
                    else -> Modifier
                })
                ,
            contentAlignment = Alignment.Center
        ) {
            // The tint uses the same status colour as the border, so the ring and the icon always
            // match.
            Icon(painter = painterResource(icon), contentDescription = null, modifier = Modifier.size(iconSize), tint = color)
        }
    }
}
