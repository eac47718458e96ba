/*
 * Builds the entries of the stats range dropdown, one DropdownMenuItem for each StatsRange.all()
 * entry. An item counts as selected only when isSelected is true and range.kind equals that item.
 * Clicking an item closes the menu through the shared menuOpen state and then passes the item to
 * onSelect.
 */
package com.obnelor.reflog.features.statspage.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import stats.SelectedRange
import app.stats.StatsRange

internal class DropdownMenuContent(
    private val isSelected: Boolean,
    private val range: SelectedRange,
    private val onSelect: (StatsRange) -> Unit,
    private val colors: StatsColors,
    private val menuOpen: MutableState<Boolean>
) {

    @Composable
    operator fun invoke(column: ColumnScope) {
        for (item in StatsRange.all()) {
            val selectedForItem = isSelected && range.kind == item
            var trailingIconContent: (@Composable () -> Unit)? = null
            // With no active range every item gets the primary icon; with an active range only the
            // matching item gets the secondary icon and the rest get none.
            if (!isSelected) {
                trailingIconContent = { MenuIconContentPrimary(colors)() }
            } else if (selectedForItem) {
                trailingIconContent = { MenuIconContentSecondary(colors)() }
            }

            DropdownMenuItem(
                text = { MenuItemTextContent(item, selectedForItem, colors)() },
                onClick = {
                    menuOpen.value = false
                    onSelect(item)
                },
                trailingIcon = trailingIconContent
            )
        }
    }
}
