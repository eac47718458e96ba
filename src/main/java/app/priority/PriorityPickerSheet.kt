/*
 * Shows a bottom sheet of priority chips ordered from highest value to lowest. Chip taps edit a
 * local pending set, and the caller learns of that set only when the selection is committed.
 * Tapping a chip goes through toggleSelection, and Clear empties pending. Committing calls
 * onSelectionChange and then onDismissRequest, and the same commit is passed to OptionsBottomSheet
 * as onDone.
 */
package app.priority

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import priority.Priority
import app.priority.ui.colorFor
import app.priority.ui.getBadgeStyle
import app.reminders.priority.toStringRes
import com.obnelor.reflog.R
import com.obnelor.reflog.compose.components.OptionsBottomSheet
import com.obnelor.reflog.compose.components.ReflogChip

@Composable
fun PriorityPickerSheet(
    selected: Set<Priority>,
    locked: Boolean,
    onSelectionChange: (Set<Priority>) -> Unit,
    onLockedRowTapped: () -> Unit,
    onDismissRequest: () -> Unit
) {
    // Seeded from selected only on first composition, because remember has no key; later changes
    // to selected are not copied in while the sheet stays composed.
    var pending by remember { mutableStateOf(selected) }

    // Ordered from the highest value to the lowest.
    val orderedPriorities = remember { Priority.entries.sortedByDescending { it.value } }
    val context = LocalContext.current
    val sheetTitle = stringResource(R.string.priority_picker_title)

    // The caller receives the new set before onDismissRequest runs.
    fun commitAndDismiss() {
        onSelectionChange(pending)
        onDismissRequest()
    }

    // Unless [locked] is set, no further priority can be added to a non-empty selection.
    fun toggleSelection(priority: Priority, select: Boolean) {
        // Example: with locked false and pending {A}, tapping unselected B calls onLockedRowTapped
        // and leaves pending as {A}. Deselecting A, or selecting anything while pending is empty,
        // still goes through. With locked true, every toggle is applied.
        if (select && !locked && pending.isNotEmpty() && priority !in pending) {
            onLockedRowTapped()
            return
        }
        val current = pending
        // Each toggle builds a new set and assigns it, so the state write recomposes the chips and
        // the Clear button's enabled flag.
        pending = if (select) current + priority else current - priority
    }

    val onDone: () -> Unit = ::commitAndDismiss

    val headerContent: @Composable () -> Unit = {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 12.dp, top = 8.dp, end = 20.dp, bottom = 8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Clearing only empties pending; the caller sees nothing until the commit.
            TextButton(
                onClick = { pending = emptySet() },
                enabled = pending.isNotEmpty()
            ) {
                Text(stringResource(R.string.clear))
            }

            Button(
                onClick = ::commitAndDismiss,
                modifier = Modifier.weight(1f)
            ) {
                Text(stringResource(R.string.done))
            }
        }
    }

    val optionsContent: LazyListScope.() -> Unit = {
        items(orderedPriorities, key = { it.ordinal }) { priority ->
            val isSelected = pending.contains(priority)
            val priorityColor = Color(priority.colorFor(context))
            ReflogChip(
                text = stringResource(priority.toStringRes()),
                isSelected = isSelected,
                leadingIcon = {
                    Icon(
                        painter = painterResource(priority.getBadgeStyle()),
                        contentDescription = null,
                        modifier = Modifier.size(20.dp),
                        tint = priorityColor
                    )
                },
                onClick = { toggleSelection(priority, !isSelected) }
            )
        }
    }

    OptionsBottomSheet(
        sheetTitle,
        onDone,
        headerContent = headerContent,
        content = optionsContent
    )
}
