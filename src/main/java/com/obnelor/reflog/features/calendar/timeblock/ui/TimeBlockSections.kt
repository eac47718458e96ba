/*
 * Renders a labelled row of time-block previews that shows at most two items until the user
 * expands it. ExpandableItemList keeps a local expanded flag and picks one of four layouts from
 * the item count and that flag. Each item goes to TimeBlockPreviewItem with the shared click,
 * progress, expand and collapse callbacks, plus a selected flag found by comparing its id with
 * selectedId. Tapping the "more" text sets the flag and switches to a vertical stack, and tapping
 * "show less" clears it.
 */
package com.obnelor.reflog.features.calendar.timeblock.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import com.obnelor.reflog.StringRes
import app.preview.PreviewItem

/**
 * onTaskProgress is handed on only for TaskPreview items, wrapped per item.
 * onTaskProgressFromList, onExpand and onCollapse go to every item unchanged.
 */
@Composable
internal fun ExpandableItemList(
    items: List<PreviewItem>,
    onItemClick: (String) -> Unit,
    modifier: Modifier = Modifier,
    selectedId: String? = null,
    onTaskProgress: ((PreviewItem.TaskPreview, Float) -> Unit)? = null,
    onTaskProgressFromList: ((String) -> Unit)? = null,
    onExpand: (() -> Unit)? = null,
    onCollapse: (() -> Unit)? = null
) {
    // remember keeps the flag only while this call stays in composition, so leaving and
    // re-entering the screen starts collapsed again.
    var isExpanded by remember { mutableStateOf(false) }
    // Only the stacked branch reads visibleItems. For example, five items show the first two while
    // collapsed and all five once expanded.
    val visibleItems = if (isExpanded) items else items.take(2)
    // Drives both the "more" case and whether the stacked branch offers "show less". With two or
    // fewer items there is no way to expand.
    val showMore = items.size > 2
    val sectionTitle = stringResource(StringRes.sectionTitle)

    // The semantics block gives the whole row the section title as its accessibility description.
    Row(
        modifier = modifier
            .padding(horizontal = 8.dp, vertical = 4.dp)
            .semantics { contentDescription = sectionTitle },
        horizontalArrangement = Arrangement.spacedBy(TimeBlockDimens.itemSpacing),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = sectionTitle,
            modifier = Modifier.padding(end = 4.dp),
            color = MaterialTheme.colorScheme.W(),
            style = MaterialTheme.typography.l()
        )
        // Branches are checked in order. An empty list falls through to the stacked branch and
        // renders only the title beside an empty column. If the list shrinks to two while
        // expanded, the stacked branch shows both without a collapse link, because showMore is
        // then false.
        when {
            // Case 1: only one item - just show it
            items.size == 1 -> {
                // weight(1f) lets the single item take all the row width left after the title.
                TimeBlockPreviewItem(
                    items[0],
                    onItemClick,
                    Modifier.weight(1f),
                    (items[0] as? PreviewItem.TaskPreview)?.let { task ->
                        onTaskProgress?.let { callback -> { progress: Float -> callback(task, progress) } }
                    },
                    onTaskProgressFromList,
                    onExpand,
                    onCollapse,
                    items[0].id == selectedId
                )
            }
            // Case 2: exactly two items - just show those two
            items.size == 2 && !isExpanded -> {
                // Both items get weight(1f), so they split the remaining width equally.
                TimeBlockPreviewItem(
                    items[0],
                    onItemClick,
                    Modifier.weight(1f),
                    (items[0] as? PreviewItem.TaskPreview)?.let { task ->
                        onTaskProgress?.let { callback -> { progress: Float -> callback(task, progress) } }
                    },
                    onTaskProgressFromList,
                    onExpand,
                    onCollapse,
                    items[0].id == selectedId
                )
                TimeBlockPreviewItem(
                    items[1],
                    onItemClick,
                    Modifier.weight(1f),
                    (items[1] as? PreviewItem.TaskPreview)?.let { task ->
                        onTaskProgress?.let { callback -> { progress: Float -> callback(task, progress) } }
                    },
                    onTaskProgressFromList,
                    onExpand,
                    onCollapse,
                    items[1].id == selectedId
                )
            }
            // Case 3: three or more items and not expanded - show the first two and an expand action
            showMore && !isExpanded -> {
                // Same two-item layout as the case above, followed by the expand link.
                TimeBlockPreviewItem(
                    items[0],
                    onItemClick,
                    Modifier.weight(1f),
                    (items[0] as? PreviewItem.TaskPreview)?.let { task ->
                        onTaskProgress?.let { callback -> { progress: Float -> callback(task, progress) } }
                    },
                    onTaskProgressFromList,
                    onExpand,
                    onCollapse,
                    items[0].id == selectedId
                )
                TimeBlockPreviewItem(
                    items[1],
                    onItemClick,
                    Modifier.weight(1f),
                    (items[1] as? PreviewItem.TaskPreview)?.let { task ->
                        onTaskProgress?.let { callback -> { progress: Float -> callback(task, progress) } }
                    },
                    onTaskProgressFromList,
                    onExpand,
                    onCollapse,
                    items[1].id == selectedId
                )
                // The count excludes the two items already shown, so seven items read as five
                // more. Clicking sets isExpanded, which recomposes into the stacked branch.
                Text(
                    text = stringResource(StringRes.moreItems, items.size - 2),
                    modifier = Modifier.clickable { isExpanded = true }.padding(vertical = 2.dp),
                    color = MaterialTheme.colorScheme.b0(),
                    style = MaterialTheme.typography.m()
                )
            }
            // Case 4: expanded (or no items) - stack the visible items and show a collapse action if needed
            else -> {
                // In the expanded state the column takes the free width, and items stack
                // vertically with the same spacing used between row children.
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.spacedBy(TimeBlockDimens.itemSpacing)
                ) {
                    visibleItems.forEach { item ->
                        key(item.id) {
                            TimeBlockPreviewItem(
                                item,
                                onItemClick,
                                Modifier.fillMaxWidth(),
                                (item as? PreviewItem.TaskPreview)?.let { task ->
                                    onTaskProgress?.let { callback -> { progress: Float -> callback(task, progress) } }
                                },
                                onTaskProgressFromList,
                                onExpand,
                                onCollapse,
                                item.id == selectedId
                            )
                        }
                    }

                    if (showMore) {
                        // Clearing the flag returns to the collapsed two-item layout on the next
                        // recomposition.
                        Text(
                            text = stringResource(StringRes.showLess),
                            modifier = Modifier.clickable { isExpanded = false }.padding(vertical = 2.dp),
                            color = MaterialTheme.colorScheme.b0(),
                            style = MaterialTheme.typography.m()
                        )
                    }
                }
            }
        }
    }
}
