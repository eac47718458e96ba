/*
 * The pieces the share-card bottom sheets are built from: the sheet state, the body layout with
 * its preview, action, navigation and option slots, the card preview (which also records the
 * image that is shared), the share button, the week navigator, the tint chips, the options group
 * with its rows, and the text editor dialog.
 */
package com.obnelor.reflog.features.sharecards.entry

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card as OptionsCard
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SheetState
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.layer.GraphicsLayer
import androidx.compose.ui.graphics.rememberGraphicsLayer
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import app.chart.ModelPreview
import app.chart.ShareCardTheme
import app.dashboard.Card
import com.obnelor.reflog.R
import tints.ShareCardTint
import ui.icons.KeyboardArrowLeft
import ui.icons.KeyboardArrowRight
import java.util.Locale

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun rememberShareSheetState(): SheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)

/**
 * The preview on top, then the share action, the navigation row and the options, in one scrolling
 * column.
 */
@Composable
fun ShareCardSheetBody(
    headerContent: @Composable (Modifier) -> Unit,
    actionsContent: @Composable () -> Unit,
    monthHeaderContent: @Composable () -> Unit,
    bodyContent: @Composable ColumnScope.() -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .verticalScroll(rememberScrollState())
            .padding(bottom = 24.dp),
    ) {
        headerContent(Modifier.fillMaxWidth().padding(horizontal = 24.dp, vertical = 16.dp))
        actionsContent()
        Spacer(Modifier.height(8.dp))
        monthHeaderContent()
        Spacer(Modifier.height(16.dp))
        bodyContent()
    }
}

/**
 * The project sheet's form: no navigation row.
 */
@Composable
fun ShareCardSheetBody(
    preview: @Composable (Modifier) -> Unit,
    actions: @Composable () -> Unit,
    options: @Composable ColumnScope.() -> Unit,
) {
    ShareCardSheetBody(preview, actions, {}, options)
}

/**
 * The tint the card is drawn in: the chosen one, else the default for the theme brightness.
 */
private fun ShareCardState.themeFor(isDark: Boolean): ShareCardTheme =
    (getTint() ?: if (isDark) ShareCardTint.MIDNIGHT else ShareCardTint.BLUE).colors

/** The state's chosen tint, as the editor and the preview capture read it. */
internal val ShareCardState.tint: ShareCardTint? get() = getTint()

/** The image last taken of the preview, which the share button hands on. */
internal val ShareCardState.image: ImageBitmap? get() = getImage()

/**
 * The drawing recorded in [layer], taken after the next frame, once the layer holds it; null when
 * no frame has drawn the layer yet (it has no size then).
 */
internal suspend fun awaitLayerPreview(layer: GraphicsLayer): ImageBitmap? {
    withFrameNanos { }
    return if (layer.size == IntSize.Zero) null else layer.toImageBitmap()
}

/**
 * Draws [card] in the state's tint and records the drawing into the state's image, which the share
 * button hands on. Without a card, [emptyText] is shown instead (when given).
 */
@Composable
fun ShareCardPreview(
    card: Card?,
    cardState: ShareCardState,
    isDark: Boolean,
    emptyText: String?,
    modifier: Modifier,
) {
    val layer = rememberGraphicsLayer()
    val theme = cardState.themeFor(isDark)
    // A new card, tint or text takes a new image; without a card (or tint) the image is cleared.
    val input = CaptureInput(card, cardState.tint, cardState.getText(), cardState.isTextVisible())
    LaunchedEffect(input, theme) { loadPreview(input, cardState, layer) }
    if (card == null) {
        // Without a card there is nothing to share.
        Box(modifier.heightIn(min = 160.dp), contentAlignment = Alignment.Center) {
            if (emptyText != null) {
                Text(emptyText, color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
        }
        return
    }
    // The text is shown on the card only when it is switched on and not blank. The card is laid
    // out whole at its 1080x1920 px, shown scaled to the width, and recorded unscaled into layer.
    val label = if (cardState.isTextVisible()) cardState.textOrNull else null
    ModelPreview(card, theme, layer, modifier, label)
}

/**
 * Shares the image the preview recorded; disabled until there is one.
 */
@Composable
fun ShareCardShareButton(style: ShareCardState, isDark: Boolean, onExport: (ImageBitmap) -> Unit) {
    val image = style.getImage()
    Button(
        onClick = { image?.let(onExport) },
        enabled = image != null && !style.isLoading(),
        modifier = Modifier.fillMaxWidth().padding(horizontal = 24.dp),
    ) {
        Text(stringResource(R.string.share_card))
    }
}

@Composable
fun WeekNavigator(
    title: String,
    canPrev: Boolean,
    canNext: Boolean,
    prevContentDescription: String,
    nextContentDescription: String,
    onPrev: () -> Unit,
    onNext: () -> Unit,
) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        IconButton(onClick = onPrev, enabled = canPrev) {
            Icon(Icons.AutoMirrored.Filled.KeyboardArrowLeft, contentDescription = prevContentDescription)
        }
        Text(
            title,
            modifier = Modifier.weight(1f),
            style = MaterialTheme.typography.titleMedium,
        )
        IconButton(onClick = onNext, enabled = canNext) {
            Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, contentDescription = nextContentDescription)
        }
    }
}

/**
 * One chip per tint; a tint that is not free cannot be picked here.
 */
@Composable
fun ShareCardAppearanceOptions(tintState: ShareCardState) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 24.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        ShareCardTint.entries.forEach { tint ->
            FilterChip(
                selected = tintState.getTint() == tint,
                onClick = { tintState.saveTint(tint) },
                enabled = tint.isFree,
                label = { Text(tint.name.lowercase(Locale.ROOT).replaceFirstChar { it.titlecase(Locale.ROOT) }) },
            )
        }
    }
}

@Composable
fun ShareCardOptionsGroup(content: @Composable ColumnScope.() -> Unit) {
    OptionsCard(modifier = Modifier.fillMaxWidth().padding(horizontal = 24.dp)) {
        Column(content = content)
    }
}

@Composable
fun ShareCardOptionsDivider() {
    HorizontalDivider(modifier = Modifier.padding(horizontal = 16.dp))
}

@Composable
fun ShareCardToggleRow(title: String, checked: Boolean, onCheckedChange: (Boolean) -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 56.dp)
            .padding(horizontal = 16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(title, modifier = Modifier.weight(1f))
        Switch(checked = checked, onCheckedChange = onCheckedChange)
    }
}

/**
 * The row that opens the text editor; it shows the current text and waits for a card.
 */
@Composable
fun ShareCardTextOption(style: ShareCardState, card: Any?, onEditText: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 56.dp)
            .clickable(enabled = card != null, onClick = onEditText)
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(stringResource(R.string.share_card_text), modifier = Modifier.weight(1f))
        Text(style.getText(), color = MaterialTheme.colorScheme.onSurfaceVariant, maxLines = 1)
    }
}

/**
 * Edits the card's text and whether it shows, over a preview of the text on the card; saving
 * stores both through the state.
 */
@Composable
fun TextCardEditorScreen(style: ShareCardState, card: Any?, onHide: () -> Unit) {
    val draft = remember { mutableStateOf(style.getText()) }
    val showsText = remember { mutableStateOf(style.isTextVisible()) }
    // Set once the focus effect has run, so only a later switch back to showing text moves focus.
    val focusChecked = remember { mutableStateOf(false) }
    val focusManager = LocalFocusManager.current
    val focusRequester = remember { FocusRequester() }
    val placeholder = stringResource(R.string.share_card_text)
    AlertDialog(
        onDismissRequest = onHide,
        title = { Text(placeholder) },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                FooterContent(style, draft, placeholder, showsText, Modifier.fillMaxWidth())
                Row(verticalAlignment = Alignment.CenterVertically) {
                    TitleField(
                        focusManager,
                        focusRequester,
                        showsText,
                        draft,
                        placeholder,
                        Modifier.weight(1f),
                    )
                }
                OptionsContent(showsText)
            }
            LaunchedEffect(showsText.value) {
                requestDraftFocus(true, focusRequester, showsText, focusChecked)
            }
        },
        confirmButton = {
            TextButton(onClick = {
                style.updateText(draft.value, showsText.value)
                onHide()
            }) { Text(stringResource(R.string.save)) }
        },
        dismissButton = {
            TextButton(onClick = onHide) { Text(stringResource(R.string.cancel)) }
        },
    )
}
