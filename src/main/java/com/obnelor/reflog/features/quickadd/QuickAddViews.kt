/*
 * Renders a scrollable help bottom sheet that teaches the quick-add input syntax with example
 * strings and their meanings. The entry composable resolves a language from the default locale
 * once, loads that language's tokens, and passes them down so the date, time and reminder examples
 * are built in the user's language. Priority, project and tag sections instead hand fixed
 * suggestion lists to QuickAddSuggestionExampleSection. Every section is wrapped in SectionCard,
 * which colours its title by highlight type, and most example lines are drawn by ExampleItem as an
 * icon plus a dash-prefixed description.
 */
package com.obnelor.reflog.features.quickadd

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.datetime.locale.LocaleTokens
import app.datetime.locale.LocaleTokensRegistry
import app.nlp.HighlightType
import app.nlp.Language
import app.nlp.TimeSuggestions
import app.theme2.BoxColors
import app.theme2.boxColorsFor
import com.obnelor.reflog.R.string as ResourceIds
import com.obnelor.reflog.compose.components.ReflogModalBottomSheet
import com.obnelor.reflog.compose.components.TrackScreen
import com.obnelor.reflog.features.quickadd.components.ExampleTypeIcon
import java.util.Locale

@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun QuickAddHelpSheet(onDismiss: () -> Unit) {
    // The three remembered values are computed in order, each feeding the next, and have no keys,
    // so they are built once while this composable stays in the composition and are not rebuilt if
    // the default locale changes while the sheet is open.
    val language = remember { Language.fromLocale(Locale.getDefault()) }
    val tokens = remember { LocaleTokensRegistry.getTokens(language) }
    val timeExamples = remember {
        TimeSuggestions.timeExamples(language, tokens)
    }

    TrackScreen("quick add help")

    ReflogModalBottomSheet(onDismiss) {
        Column(
            Modifier.padding(horizontal = 16.dp)
        ) {
            // The title row sits outside the scrolling column below, so it stays fixed while the
            // sections scroll under it.
            Row(
                Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = stringResource(ResourceIds.quick_add_help_title),
                    style = MaterialTheme.typography.titleMedium
                )
            }
            Spacer(Modifier.height(8.dp))
            // Sections appear in this fixed order with a divider between each pair, and the
            // trailing spacer leaves room below the last section.
            Column(
                Modifier.verticalScroll(rememberScrollState())
            ) {
                HeaderBlock()
                SectionDivider()
                DateSection(tokens)
                SectionDivider()
                PrioritySection()
                SectionDivider()
                ProjectSection()
                SectionDivider()
                TagSection()
                SectionDivider()
                TimeExamplesSection(timeExamples)
                SectionDivider()
                ReminderSection(tokens)
                Spacer(Modifier.height(24.dp))
            }
        }
    }
}

@Composable
private fun HeaderBlock() {
    Column(Modifier.padding(vertical = 16.dp)) {
        Text(
            text = stringResource(ResourceIds.quick_add_help_intro),
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant
        )
        Spacer(Modifier.height(8.dp))
        Text(
            text = stringResource(ResourceIds.quick_add_help_heading),
            style = MaterialTheme.typography.titleSmall,
            color = MaterialTheme.colorScheme.onSurface
        )
        Spacer(Modifier.height(12.dp))
        Surface(
            modifier = Modifier.fillMaxWidth(),
            shape = MaterialTheme.shapes.medium,
            color = MaterialTheme.colorScheme.surfaceVariant
        ) {
            // The sample input is shown as plain text on a tinted surface, with no per-token
            // highlighting applied here.
            Text(
                text = QuickAddSuggestionComposables.sampleInput,
                modifier = Modifier.padding(12.dp),
                style = MaterialTheme.typography.bodyMedium
            )
        }
    }
}

@Composable
private fun SectionDivider() {
    HorizontalDivider(
        color = MaterialTheme.colorScheme.outlineVariant
    )
}

/**
 * Takes the first entry of tokens.tomorrow and tokens.nextWeek, so both must be non-empty; first()
 * throws on an empty list.
 */
@Composable
private fun DateSection(tokens: LocaleTokens) {
    SectionCard(
        title = stringResource(ResourceIds.quick_add_help_date_title),
        description = stringResource(ResourceIds.quick_add_help_date_description),
        type = HighlightType.DATE
    ) {
        ExampleItem(tokens.tomorrow.first(), stringResource(ResourceIds.quick_add_help_date_tomorrow), HighlightType.DATE)
        ExampleItem(tokens.nextWeek.first(), stringResource(ResourceIds.quick_add_help_date_next_week), HighlightType.DATE)
        // The time line uses the TIME type, so its icon differs from the date lines even though it
        // sits in the date card.
        ExampleItem(TimeSuggestions.timeHint(tokens), stringResource(ResourceIds.quick_add_help_date_time), HighlightType.TIME)
        // Joins the first tomorrow token and the time hint with one space, showing a date and a
        // time in a single input; the line is still typed as DATE.
        ExampleItem("${tokens.tomorrow.first()} ${TimeSuggestions.timeHint(tokens)}", stringResource(ResourceIds.quick_add_help_date_tomorrow_time), HighlightType.DATE)
    }
}

@Composable
private fun PrioritySection() {
    SectionCard(
        title = stringResource(ResourceIds.quick_add_help_priority_title),
        description = stringResource(ResourceIds.quick_add_help_priority_description),
        type = HighlightType.PRIORITY
    ) {
        QuickAddSuggestionExampleSection(suggestions = QuickAddSuggestionComposables.prioritySuggestions)
    }
}

@Composable
private fun ProjectSection() {
    SectionCard(
        title = stringResource(ResourceIds.quick_add_help_project_title),
        description = stringResource(ResourceIds.quick_add_help_project_description),
        type = HighlightType.PROJECT
    ) {
        QuickAddSuggestionExampleSection(suggestions = QuickAddSuggestionComposables.projectSuggestions)
    }
}

@Composable
private fun TagSection() {
    SectionCard(
        title = stringResource(ResourceIds.quick_add_help_tag_title),
        description = stringResource(ResourceIds.quick_add_help_tag_description),
        type = HighlightType.TAG
    ) {
        QuickAddSuggestionExampleSection(suggestions = QuickAddSuggestionComposables.tagSuggestions)
    }
}

@Composable
private fun TimeExamplesSection(examples: List<String>) {
    SectionCard(
        title = stringResource(ResourceIds.quick_add_help_time_title),
        description = stringResource(ResourceIds.quick_add_help_time_description),
        type = HighlightType.TIME
    ) {
        // Only as many examples as there are labels are shown: with five examples, indices 0 to 2
        // get a row and 3 and 4 are dropped, while with two examples only two rows appear.
        val labels = listOf(
            ResourceIds.quick_add_help_time_example_1,
            ResourceIds.quick_add_help_time_example_2,
            ResourceIds.quick_add_help_time_example_3
        )
        examples.forEachIndexed { index, example ->
            if (index < labels.size) {
                ExampleItem(example, stringResource(labels[index]), HighlightType.TIME)
            }
        }
    }
}

@Composable
private fun ReminderSection(tokens: LocaleTokens) {
    // These locals are read straight from the tokens and reused across all reminder examples
    // below, so changing one alters every string that embeds it.
    val sampleReminderText = tokens.minuteUnit
    val sampleTime = tokens.hourUnit
    val sampleUntil = tokens.dayUnit
    val sampleDay = tokens.beforeToken
    // When minuteBeforeToken is empty, the value falls back to minuteUnit followed by beforeToken,
    // so "!10$sampleWeek" always has a suffix as long as those two tokens are not both empty.
    val sampleWeek = tokens.minuteBeforeToken.ifEmpty { sampleReminderText + sampleDay }
    SectionCard(
        title = stringResource(ResourceIds.quick_add_help_reminder_title),
        description = stringResource(ResourceIds.quick_add_help_reminder_description),
        type = HighlightType.REMINDER
    ) {
        TitledSection(title = stringResource(ResourceIds.quick_add_help_reminder_relative_title)) {
            ExampleItem("!10$sampleWeek", stringResource(ResourceIds.quick_add_help_reminder_relative_example_1), HighlightType.REMINDER)
            ExampleItem("!2$sampleTime$sampleDay", stringResource(ResourceIds.quick_add_help_reminder_relative_example_2), HighlightType.REMINDER)
            ExampleItem("!1$sampleUntil$sampleDay", stringResource(ResourceIds.quick_add_help_reminder_relative_example_3), HighlightType.REMINDER)
            // Concatenates three number-and-unit pairs, giving "!1" + sampleUntil + "2" +
            // sampleTime + "5" + sampleWeek, to show several parts chained in one reminder.
            ExampleItem("!1$sampleUntil" + "2$sampleTime" + "5$sampleWeek", stringResource(ResourceIds.quick_add_help_reminder_relative_example_4), HighlightType.REMINDER)
        }
        Spacer(Modifier.height(8.dp))
        TitledSection(title = stringResource(ResourceIds.quick_add_help_reminder_clock_title)) {
            Text(
                text = stringResource(ResourceIds.quick_add_help_reminder_clock_description),
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                modifier = Modifier.padding(bottom = 8.dp)
            )
            // These four clock examples are literal and do not vary by language, unlike the
            // token-based ones around them.
            ExampleItem("!10am", stringResource(ResourceIds.quick_add_help_reminder_clock_example_1), HighlightType.REMINDER)
            ExampleItem("!10pm", stringResource(ResourceIds.quick_add_help_reminder_clock_example_2), HighlightType.REMINDER)
            ExampleItem("!9:30", stringResource(ResourceIds.quick_add_help_reminder_clock_example_3), HighlightType.REMINDER)
            ExampleItem("!14:00", stringResource(ResourceIds.quick_add_help_reminder_clock_example_4), HighlightType.REMINDER)
            // The suffix examples appear only when the language defines a clockToken; both rows
            // reuse the same description resource.
            if (tokens.clockToken.isNotEmpty()) {
                ExampleItem("!16${tokens.clockToken}", stringResource(ResourceIds.quick_add_help_reminder_clock_suffix), HighlightType.REMINDER)
                ExampleItem("!9:30${tokens.clockToken}", stringResource(ResourceIds.quick_add_help_reminder_clock_suffix), HighlightType.REMINDER)
            }
            // Only am/pm markers containing non-ASCII characters are shown
            val amToken = tokens.amTokens.firstOrNull { token -> token.any { it.code > 127 } }
            val pmToken = tokens.pmTokens.firstOrNull { token -> token.any { it.code > 127 } }
            // Both markers must be found for either example to show, so a language with a
            // non-ASCII am marker but only ASCII pm markers shows neither; firstOrNull takes the
            // first match in list order.
            if (amToken != null && pmToken != null) {
                // The marker goes before the number here, as in "!" + amToken + "10", whereas the
                // literal examples above put am/pm after the number.
                ExampleItem("!${amToken}10", stringResource(ResourceIds.quick_add_help_reminder_clock_am), HighlightType.REMINDER)
                ExampleItem("!${pmToken}3:30", stringResource(ResourceIds.quick_add_help_reminder_clock_pm), HighlightType.REMINDER)
            }
        }
        Spacer(Modifier.height(8.dp))
        TitledSection(title = stringResource(ResourceIds.quick_add_help_reminder_duration_title)) {
            Text(
                text = stringResource(ResourceIds.quick_add_help_reminder_duration_description),
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                modifier = Modifier.padding(bottom = 8.dp)
            )
            ExampleItem("!5$sampleReminderText", stringResource(ResourceIds.quick_add_help_reminder_duration_example_1), HighlightType.REMINDER)
            ExampleItem("!2$sampleTime", stringResource(ResourceIds.quick_add_help_reminder_duration_example_2), HighlightType.REMINDER)
            // Builds "!3" + sampleTime + "30" + sampleReminderText to show two units combined into
            // one duration.
            ExampleItem("!3$sampleTime" + "30$sampleReminderText", stringResource(ResourceIds.quick_add_help_reminder_duration_example_3), HighlightType.REMINDER)
            ExampleItem("!2$sampleUntil", stringResource(ResourceIds.quick_add_help_reminder_duration_example_4), HighlightType.REMINDER)
        }
    }
}

@Composable
private fun SectionCard(
    title: String,
    description: String,
    type: HighlightType,
    content: @Composable () -> Unit
) {
    // The title colour comes from the box colours for the highlight type: the background for a
    // background box, or the text colour for a text-colour box.
    val colors = boxColorsFor(type)
    // The when has no else branch, so it compiles only while these two are the sole BoxColors
    // subtypes; a new subtype needs a branch here.
    val background = when (colors) {
        is BoxColors.BackgroundBox -> colors.background
        is BoxColors.TextColor -> colors.color
    }
    Column(Modifier.padding(vertical = 16.dp)) {
        Text(
            text = title,
            style = MaterialTheme.typography.titleSmall,
            color = background
        )
        Spacer(Modifier.height(4.dp))
        Text(
            text = description,
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant
        )
        Spacer(Modifier.height(12.dp))
        // Content is placed inside this Column, so callers can emit several items in sequence and
        // they stack vertically beneath the description.
        content()
    }
}

@Composable
internal fun ExampleItem(
    example: String,
    description: String,
    type: HighlightType
) {
    // The description takes the remaining width through weight(1f), so long descriptions wrap
    // beside the icon instead of pushing it off the row.
    Row(
        modifier = Modifier.fillMaxWidth().padding(bottom = 6.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // The example text is passed to ExampleTypeIcon along with its type; ExampleItem itself
        // draws only the description text.
        ExampleTypeIcon(example, type)
        Text(
            text = "— $description",
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            modifier = Modifier.weight(1f)
        )
    }
}

@Composable
private fun TitledSection(
    title: String,
    content: @Composable () -> Unit
) {
    // Emits the label and content with no wrapping layout, so both land in the caller's Column;
    // inside SectionCard they stack under its description.
    Text(
        text = title,
        style = MaterialTheme.typography.labelMedium,
        color = MaterialTheme.colorScheme.onSurface,
        modifier = Modifier.padding(bottom = 8.dp)
    )
    content()
}
