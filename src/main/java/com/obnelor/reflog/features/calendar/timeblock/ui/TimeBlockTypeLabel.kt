/*
 * Draws the icon label for a time block. Each item type maps to one icon resource, which is drawn
 * tinted with the given color and padded, using the standard label padding by default.
 */
package com.obnelor.reflog.features.calendar.timeblock.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import com.obnelor.reflog.IconRes

object TimeBlockTypeLabel {
    @Composable
    fun TypeLabel(
        type: TimeBlockItemType,
        color: androidx.compose.ui.graphics.Color,
        padding: androidx.compose.ui.unit.Dp = CardTokens.labelPadding
    ) {
        // The when is exhaustive over TimeBlockItemType, so adding a type breaks compilation until
        // that type gets an icon here.
        val iconRes = when (type) {
            TimeBlockItemType.TaskPending -> IconRes.taskPending
            TimeBlockItemType.TaskDone -> IconRes.taskDone
            TimeBlockItemType.TaskCancelled -> IconRes.taskCancelled
            TimeBlockItemType.RepeatingTask -> IconRes.repeatingTask
            TimeBlockItemType.Event -> IconRes.event
            TimeBlockItemType.Reminder -> IconRes.reminder
            TimeBlockItemType.Note -> IconRes.note
        }
        Icon(
            painter = painterResource(iconRes),
            contentDescription = null,
            modifier = Modifier.padding(padding),
            tint = color
        )
    }
}
