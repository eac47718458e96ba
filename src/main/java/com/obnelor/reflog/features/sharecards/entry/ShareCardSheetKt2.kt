/*
 * Shows a bottom sheet that previews a project-journey share card, lets the user pick a tint and
 * text options, and exports the rendered image to a file that is then handed to sharing. One state
 * object per projectId drives everything: it is loaded once in a LaunchedEffect, and the preview,
 * option rows and share button all read its tintState and preview card. A local flag opens the
 * text editor on top of the sheet, and it closes again only through the editor's onHide callback.
 */
package com.obnelor.reflog.features.sharecards.entry

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ExperimentalMaterial3Api
import com.obnelor.reflog.features.sharecards.entry.TextCardEditorScreen as shareTextEditor
import com.obnelor.reflog.features.sharecards.entry.ShareCardAppearanceOptions as tintChipRow
import com.obnelor.reflog.features.sharecards.entry.ShareCardOptionsDivider as sectionDivider
import com.obnelor.reflog.features.sharecards.entry.ShareCardToggleRow as labeledSwitchRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.card.CardKind
import com.obnelor.reflog.ReflogApp
import com.obnelor.reflog.R
import com.obnelor.reflog.compose.components.ReflogModalBottomSheet
import com.obnelor.reflog.core.preferences.SettingsPreferences
import com.obnelor.reflog.features.sharecards.data.ShareCardsRepository as ShareCardsLoader
import com.obnelor.reflog.features.sharecards.export.ShareCardExporter
import com.obnelor.reflog.features.sharecards.export.ShareFileNamer
import kotlinx.coroutines.launch
import java.time.LocalDate

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ShareCardSheet(
    projectId: String,
    onDismiss: () -> Unit
) {
    // The context is used both for the loader (as application context) and for the export and
    // share calls.
    val context = LocalContext.current
    // The export coroutine runs in this composition-bound scope, so it is cancelled if the sheet
    // leaves composition.
    val scope = rememberCoroutineScope()
    // A dark theme is assumed when the theme's background colour is dark
    val isDarkMode = MaterialTheme.colorScheme.background.luminance() < 0.5f

    // Keyed on projectId, so a different project builds a fresh state; isDarkMode is not a key, so
    // a theme change keeps the existing state.
    val state = remember(projectId) {
        ProjectJourneyShareCard(
            projectId = projectId,
            loader = ShareCardsLoader(context.applicationContext),
            tintState = ShareCardState(CardKind.PROJECT_JOURNEY, SettingsPreferences.getInstance()),
            analytics = ReflogApp.getInstance().getInitializers()
        )
    }

    // Runs once per projectId and passes in the dark flag as it was at that moment; later theme
    // changes do not reload.
    LaunchedEffect(projectId) {
        state.loadShareCard(isDarkMode)
    }

    // Plain remember, so the editor's open flag is lost on configuration changes.
    var showTextEditor by remember { mutableStateOf(false) }

    if (showTextEditor) {
        shareTextEditor(
            style = state.tintState,
            card = state.getPreviewCard(),
            onHide = { showTextEditor = false }
        )
    }

    ReflogModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = rememberShareSheetState()
    ) {
        Text(
            text = stringResource(R.string.share_card_title),
            modifier = Modifier.padding(horizontal = 24.dp),
            style = MaterialTheme.typography.titleLarge
        )

        ShareCardSheetBody(
            preview = { modifier ->
                ShareCardPreview(
                    card = state.getPreviewCard(),
                    cardState = state.tintState,
                    isDark = isDarkMode,
                    emptyText = if (state.isEmpty()) {
                        // The placeholder is passed only when the state reports empty; otherwise
                        // null.
                        stringResource(R.string.share_card_text)
                    } else null,
                    modifier = modifier
                )
            },
            actions = {
                ShareCardShareButton(
                    style = state.tintState,
                    isDark = isDarkMode,
                    onExport = { image ->
                        scope.launch {
                            // With no loaded card the title becomes an empty string, so the file
                            // namer always gets a non-null title.
                            val title = state.getShareCard()?.title.orEmpty()
                            val fileName = ShareFileNamer.projectFileName(title, LocalDate.now())
                            // The file must be written before shareFile can hand it on, so these
                            // two calls stay in this order inside one coroutine.
                            val file = ShareCardExporter.saveCardFile(context, image, fileName)

                            ShareCardExporter.shareFile(context, file)
                            // Called only after the share call has returned.
                            state.hideTextEditor()
                        }
                    }
                )
            },
            options = {
                tintChipRow(tintState = state.tintState)

                Spacer(modifier = Modifier.height(24.dp))

                ShareCardOptionsGroup {
                    ShareCardTextOption(
                        style = state.tintState,
                        card = state.getPreviewCard(),
                        onEditText = { showTextEditor = true }
                    )

                    // The divider and switch appear only when the card has at least one milestone;
                    // a null card, null milestones or an empty list all hide them.
                    val card = state.getShareCard()
                    if (card?.milestones?.isNotEmpty() == true) {
                        sectionDivider()

                        // The switch reads and writes visibility through the state, so the preview
                        // picks up the change on recomposition.
                        labeledSwitchRow(
                            title = stringResource(R.string.share_card_show_text),
                            checked = state.isTextVisible(),
                            onCheckedChange = { state.setTextVisible(it) }
                        )
                    }
                }
            }
        )
    }
}
