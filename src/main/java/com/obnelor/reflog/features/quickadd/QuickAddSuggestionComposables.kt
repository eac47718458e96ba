/*
 * Static help content for quick-add: a sample input line, a header of two localized strings
 * separated by a divider, and three lambdas that emit example rows for priority, project and tag
 * syntax. Each row is an ExampleItem call with the token text, a localized description and the
 * HighlightType for that token. QuickAddSuggestionExampleSection stacks any of these lambdas' rows
 * in a Column.
 */
package com.obnelor.reflog.features.quickadd

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.obnelor.reflog.R.string as ResourceIds
import app.nlp.HighlightType

internal object QuickAddSuggestionComposables {
    /** A fixed sample of quick-add input; it does not follow the locale tokens. */
    const val sampleInput = "Call Anna tomorrow 5pm p2 #work @phone"

    val headerSection: @Composable () -> Unit = {
        // Children run in this order: start text, spacer, divider, spacer, end text.
        Column(Modifier.padding(horizontal = 12.dp, vertical = 10.dp)) {
            Text(
                stringResource(ResourceIds.headerStart),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall
            )
            // The two 6dp spacers give the divider equal room above and below, inside the 12dp
            // horizontal and 10dp vertical padding.
            Spacer(Modifier.height(6.dp))
            HorizontalDivider(color = MaterialTheme.colorScheme.outlineVariant)
            Spacer(Modifier.height(6.dp))
            Text(
                stringResource(ResourceIds.headerEnd),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall
            )
        }
    }

    /**
     * Emits four rows with no container of its own, so the caller decides placement. Each token
     * pairs with its own description resource, and all four use the PRIORITY highlight.
     */
    val prioritySuggestions: @Composable () -> Unit = {
        ExampleItem("p1", stringResource(ResourceIds.priorityOneDescription), HighlightType.PRIORITY)
        ExampleItem("p2", stringResource(ResourceIds.priorityTwoDescription), HighlightType.PRIORITY)
        ExampleItem("p3", stringResource(ResourceIds.priorityThreeDescription), HighlightType.PRIORITY)
        ExampleItem("p4", stringResource(ResourceIds.priorityFourDescription), HighlightType.PRIORITY)
    }

    /**
     * The second row shows the quoted form; the escaped quotes appear literally in the displayed
     * token.
     */
    val projectSuggestions: @Composable () -> Unit = {
        ExampleItem("#work", stringResource(ResourceIds.projectExampleDescription), HighlightType.PROJECT)
        ExampleItem("#\"my project\"", stringResource(ResourceIds.quotedProjectExampleDescription), HighlightType.PROJECT)
    }

    /**
     * Same shape as projectSuggestions, with @ tokens and the TAG highlight.
     */
    val tagSuggestions: @Composable () -> Unit = {
        ExampleItem("@home", stringResource(ResourceIds.tagExampleDescription), HighlightType.TAG)
        ExampleItem("@\"tag name\"", stringResource(ResourceIds.quotedTagExampleDescription), HighlightType.TAG)
    }
}

/** The example rows of one help section, one under another. */
@Composable
internal fun QuickAddSuggestionExampleSection(suggestions: @Composable () -> Unit) {
    // Supplies the vertical stacking that the suggestion lambdas lack.
    Column {
        suggestions()
    }
}
