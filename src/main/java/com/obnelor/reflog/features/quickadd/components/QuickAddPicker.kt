/*
 * Shows a quick-add autocomplete dropdown: a height-capped, scrollable list of colored chips for
 * the suggested items, optionally followed by a row offering to create the typed token.
 * PickerSheet decides whether anything is shown and sends taps out through onSelect or
 * onCreateNew. ItemRow draws each chip. One ScrollState drives both the column's scrolling and a
 * custom right-edge thumb drawn by applyScrollIndicator.
 */
package com.obnelor.reflog.features.quickadd.components

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.DividerDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.ListItem
import androidx.compose.material3.ListItemDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import app.autocomplete.AutocompleteItem
import app.autocomplete.AutocompleteResult
import app.autocomplete.AutocompleteType
import app.tagcolors.TagColorStyler
import app.ui.parseColorOrNull

import com.obnelor.reflog.IconRes
import com.obnelor.reflog.StringRes

/**
 * Maximum visible height of the list; taller content scrolls, and only then is the thumb drawn.
 */
private val PickerMaxHeight = 180.dp

@Composable
internal fun PickerSheet(
    result: AutocompleteResult?,
    onSelect: (AutocompleteItem) -> Unit,
    onCreateNew: () -> Unit
) {
    // A null result emits nothing, not even the surface.
    if (result == null) return

    // The create row is offered only when no item exactly matches and the token has a
    // non-whitespace character. For example, token "wor" with item "work" and no exact match shows
    // both the chip and the create row.
    val showCreate = !result.hasExactMatch && !result.incompleteToken.isBlank()
    // Leaves early so an empty surface with a shadow is never drawn.
    if (result.items.isEmpty() && !showCreate) return

    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(12.dp),
        color = MaterialTheme.colorScheme.surfaceContainer,
        tonalElevation = 0.dp,
        shadowElevation = 8.dp
    ) {
        // The same state is passed to applyScrollIndicator and verticalScroll. The indicator comes
        // first in the chain, so its drawing area is the height-capped viewport rather than the
        // full scrolled content.
        val scrollState = rememberScrollState()

        Column(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(max = PickerMaxHeight)
                .applyScrollIndicator(
                    state = scrollState,
                    color = DividerDefaults.color
                )
                .verticalScroll(scrollState)
        ) {
            // Padding comes after clickable, so the tap target and ripple cover the whole padded
            // full-width box, not just the chip.
            result.items.forEach { item ->
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable(onClick = { onSelect(item) })
                        .padding(horizontal = 12.dp, vertical = 8.dp)
                ) {
                    ItemRow(
                        item = item,
                        type = result.type
                    )
                }
            }

            if (showCreate) {
                // The divider separates the create row from the items only when there are items
                // above it.
                if (result.items.isNotEmpty()) {
                    HorizontalDivider()
                }
                // The container is transparent so the surface's surfaceContainer color shows
                // through.
                ListItem(
                    headlineContent = {
                        Text(
                            text = stringResource(
                                if (result.type == AutocompleteType.TAG) {
                                    StringRes.createTagLabel
                                } else {
                                    StringRes.createDefaultLabel
                                },
                                result.incompleteToken
                            )
                        )
                    },
                    modifier = Modifier.clickable(onClick = { onCreateNew() }),
                    leadingContent = {
                        Icon(Icons.Default.Add, contentDescription = null)
                    },
                    colors = ListItemDefaults.colors(
                        containerColor = Color.Transparent
                    )
                )
            }
        }
    }
}

@Composable
private fun ItemRow(
    item: AutocompleteItem,
    type: AutocompleteType
) {
    val context = LocalContext.current
    // The styler is rebuilt only when the context changes, not on every recomposition.
    val tagColorStyler = remember(context) { TagColorStyler(context) }
    // If the color is null or cannot be parsed, the chip falls back to the theme's surfaceVariant
    // and onSurfaceVariant pair.
    val parsedColor = item.color?.parseColorOrNull()
    val backgroundColor = parsedColor?.let { Color(it) }
        ?: MaterialTheme.colorScheme.surfaceVariant
    // The text and icon color comes from the styler for the parsed chip color, so both stay
    // readable against a custom background.
    val textColor = parsedColor?.let { Color(tagColorStyler.textColorFor(it)) }
        ?: MaterialTheme.colorScheme.onSurfaceVariant

    Row(
        modifier = Modifier
            .clip(RoundedCornerShape(16.dp))
            .background(backgroundColor)
            .padding(horizontal = 12.dp, vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(6.dp)
    ) {
        Icon(
            painter = painterResource(
                if (type == AutocompleteType.TAG) {
                    IconRes.tagTypeIcon
                } else {
                    IconRes.defaultTypeIcon
                }
            ),
            contentDescription = null,
            modifier = Modifier.size(16.dp),
            tint = textColor
        )
        Text(
            text = item.title,
            style = MaterialTheme.typography.bodySmall,
            color = textColor
        )
        // Locked items get a trailing lock icon at 14dp, slightly smaller than the 16dp type icon.
        if (item.isLocked) {
            Icon(
                painter = painterResource(IconRes.lockedIcon),
                contentDescription = null,
                modifier = Modifier.size(14.dp),
                tint = textColor
            )
        }
    }
}

// Draws a scrollbar thumb along the right edge, sized to the visible part of the content.
private fun Modifier.applyScrollIndicator(
    state: ScrollState,
    color: androidx.compose.ui.graphics.Color,
    thickness: Dp = 3.dp
): Modifier {
    return drawWithContent {
        drawContent()

        // When the content fits (maxValue 0), no thumb is drawn, which also avoids dividing by
        // zero below.
        if (state.maxValue <= 0) return@drawWithContent

        val contentHeight = size.height
        // The measured height is the viewport because this modifier sits outside verticalScroll.
        // The hidden overflow is added as maxValue.
        val viewportHeight = contentHeight
        val totalHeight = viewportHeight + state.maxValue
        // With a 180px viewport and maxValue 360, the total is 540, so the thumb is 60px tall and
        // has 120px of travel. At value 180 the fraction is 0.5, which puts the thumb top at 60.
        val indicatorHeight = (viewportHeight / totalHeight) * viewportHeight
        val travelSpace = viewportHeight - indicatorHeight
        val scrollFraction = state.value.toFloat() / state.maxValue.toFloat()
        val indicatorTop = travelSpace * scrollFraction
        val indicatorWidth = thickness.toPx()
        // The thumb hugs the right edge. A corner radius of half its width gives it rounded pill
        // ends.
        val indicatorX = size.width - indicatorWidth

        drawRoundRect(
            color = color,
            topLeft = Offset(indicatorX, indicatorTop),
            size = Size(indicatorWidth, indicatorHeight),
            cornerRadius = CornerRadius(indicatorWidth / 2f, indicatorWidth / 2f)
        )
    }
}
