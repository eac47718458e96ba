/*
 * Builds the tag filter row from the number of selected tags, the open callback and an optional
 * reset.
 */
package com.obnelor.reflog.features.export

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

internal class TagFilterContent(
    val state: ExportState,
    val onOpen: () -> Unit,
    val onAction: (FilterAction) -> Unit
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        val count = state.filters.selectedTags.size
        val onOpen2 = onOpen
        // No reset while no tags are selected; otherwise it sends SetTags with an empty map.
        val reset = if (state.filters.selectedTags.isEmpty()) null else remember(onAction) {
            {
                onAction.invoke(FilterAction.SetTags(emptyMap()))
            }
        }
        showChoiceRow(count, onOpen2, reset)
    }
}
