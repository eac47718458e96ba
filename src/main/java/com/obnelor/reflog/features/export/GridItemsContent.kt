/*
 * Renders one lazy-grid cell by calling the prebuilt composable stored at that index, so the index
 * must lie within the items list.
 */
package com.obnelor.reflog.features.export

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable

internal class GridItemsContent(private val items: List<@Composable () -> Unit>) {
    @Composable
    operator fun invoke(scope: LazyGridItemScope, index: Int) {
        drawItem(scope, index)
    }

    @Composable
    private fun drawItem(scope: LazyGridItemScope, index: Int) {
        items[index]()
    }
}
