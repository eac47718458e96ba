package com.obnelor.reflog.features.export

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable

internal class GridItemContent(
    val itemContents: List<@Composable () -> Unit>
) : @Composable LazyGridItemScope.(Int) -> Unit {

    // Each grid cell shows the composable stored at its index.
    @Composable
    override fun invoke(scope: LazyGridItemScope, index: Int) {
        // The grid's item count must not exceed itemContents.size, or get throws
        // IndexOutOfBoundsException for the extra cells.
        val itemContent = itemContents.get(index)
        itemContent()
    }
}
