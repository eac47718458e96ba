/*
 * Shows a bottom sheet where the user can preview a project's journey card, tint it, edit its text
 * and share it as an image. A ProjectJourneyState is built once per projectId and holds the
 * journey, the entries switch and a ShareCardTintState. The preview, the options and the text
 * editor all read that state, and the sheet's callbacks write back to it. Loading runs in an
 * effect keyed on the project. Exporting saves a file, shares it and then notifies the state.
 */
package com.obnelor.reflog.features.sharecards.entry

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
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

import cards.CardType

import com.obnelor.reflog.ReflogApp
import com.obnelor.reflog.StringRes
import com.obnelor.reflog.compose.components.ReflogModalBottomSheet
import com.obnelor.reflog.core.preferences.SettingsPreferences
import com.obnelor.reflog.features.purchases.PurchaseProviderFactory
import com.obnelor.reflog.features.sharecards.data.ShareCardsRepository
import com.obnelor.reflog.features.sharecards.export.ShareCardExporter

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
fun ProjectShareSheet(
    projectId: String,
    onDismiss: () -> Unit,
    onUnlock: (onUnlocked: () -> Unit) -> Unit
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // A background luminance below 0.5 counts as dark. The value is read when the effect starts,
    // so a later theme change does not reload the journey.
    val isDarkBackground = MaterialTheme.colorScheme.g0().luminance() < 0.5f

    // Keyed on projectId, so the repository, tint state and journey state are rebuilt only when
    // the project changes. Later recompositions reuse the same objects.
    val projectJourneyState = remember(projectId) {
        val reflogApp = ReflogApp.getInstance()
        val analytics = reflogApp.eventLogger()
        ProjectJourneyState(
            projectId = projectId,
            repository = ShareCardsRepository(context.applicationContext),
            tintState = ShareCardTintState(
                cardType = CardType.PROJECT_JOURNEY,
                guard = PurchaseProviderFactory.createGuard(context),
                preferences = SettingsPreferences.getInstance(),
                logger = analytics
            ),
            logger = analytics
        )
    }

    // Runs once per projectId. If the id changes while the sheet is shown, the running load is
    // cancelled and restarted.
    LaunchedEffect(projectId) {
        projectJourneyState.loadJourney(isNight = isDarkBackground)
    }
    // While true, the text editor sheet is drawn on top of the share sheet. Its dismiss callback
    // sets the flag back to false.
    var showTextEditor by remember { mutableStateOf(false) }

    if (showTextEditor) {
        ShareCardModalSheet(
            tintState = projectJourneyState.tintState,
            visibleJourney = projectJourneyState.getVisibleJourney(),
            onDismiss = { showTextEditor = false }
        )
    }

    val shareState = rememberShareSheetState()
    ReflogModalBottomSheet(
        onDismiss = onDismiss,
        sheetState = shareState
    ) {
        Text(
            text = stringResource(StringRes.project_share_title),
            modifier = Modifier.padding(horizontal = 24.dp),
            style = MaterialTheme.typography.n()
        )
        // The preview slot receives a modifier from the body and passes it on as `it`. emptyText
        // is set only when the state reports an empty journey, and is null otherwise.
        ShareCardSheetBody(
            topPreview = {
                ShareCardPreview(
                    card = projectJourneyState.getVisibleJourney(),
                    tintState = projectJourneyState.tintState,
                    isTinted = projectJourneyState.isTinted,
                    emptyText = if (projectJourneyState.isEmpty()) stringResource(StringRes.project_share_empty) else null,
                    modifier = it
                )
            },
            sharePanel = {
                ShareCardButton(
                    tintState = projectJourneyState.tintState,
                    handleTintedExport = projectJourneyState.isTinted,
                    exportProvider = { image ->
                        scope.launch {
                            // Runs in the composition's scope, so leaving the composition cancels
                            // any export still in progress. The file is saved first because
                            // shareFile needs it, and onExported is called only after shareFile
                            // returns.
                            val file = ShareCardExporter.saveCardFile(context, image, "taskito_project_" + xk.f_2.R())
                            ShareCardExporter.shareFile(context, file)
                            projectJourneyState.onExported()
                        }
                    },
                    buy = { onUnlock { scope.refreshTintState(projectJourneyState) } }
                )
            },
            tintSettings = {
                ShareCardTintOptions(projectJourneyState.tintState)
                Spacer(Modifier.height(24.dp))
                ShareCardOptionsGroup {
                    ShareCardEditTextOption(
                        tintState = projectJourneyState.tintState,
                        visibleJourney = projectJourneyState.getVisibleJourney(),
                        onEdit = { showTextEditor = true }
                    )
                    // The journey is null until loading finishes. isNullOrEmpty therefore hides
                    // the switch both before loading and when there are no entries.
                    val entries = projectJourneyState.journey?.entries
                    // The switch is only offered when the journey has entries
                    if (!entries.isNullOrEmpty()) {
                        ShareCardOptionsDivider()
                        ShareCardSwitchOption(
                            stringResource(StringRes.project_share_switch_label),
                            projectJourneyState.showEntries,
                            { projectJourneyState.updateShowEntries(it) }
                        )
                    }
                }
            }
        )
    }
}

// Re-checks the unlock state after the purchase flow has finished.
private fun CoroutineScope.refreshTintState(state: ProjectJourneyState) {
    // Called from the callback that onUnlock receives, so the tint unlock state is re-read only if
    // onUnlock invokes that callback.
    launch {
        state.tintState.refreshUnlockState()
    }
}
