/*
 * Builds the quick-add help bottom sheet, a scrollable list of example strings, each drawn as a
 * tag colored by its HighlightKind next to a localized description. HelpBottomSheet resolves the
 * device's default locale to an AppLanguage once, looks up that language's LocaleTokens and asks
 * ExampleGenerator for examples. Those values flow down into the date, time and reminder sections,
 * while the intro, priority, project and tag sections read fixed content from QuickAddSuggestions.
 * Every section goes through LabeledSection, which colors its title from the section's
 * HighlightKind. Most reminder examples are assembled by concatenating locale tokens, so their
 * exact text changes with the language.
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
import app.autocomplete.AppLanguage
import app.autocomplete.ExampleGenerator
import app.autocomplete.HighlightKind
import com.obnelor.reflog.R
import com.obnelor.reflog.compose.components.ReflogModalBottomSheet
import com.obnelor.reflog.compose.components.trackScreen
import com.obnelor.reflog.features.quickadd.components.QuickAddTag
import java.util.Locale
import app.dateparse.locales.LocaleTokens
import app.dateparse.locales.LocaleTokensRegistry
import theme.HighlightColor
import theme.highlightColorFor

@Composable
fun HelpBottomSheet(onDismiss: () -> Unit) {
        // remember has no keys, so the language, tokens and examples are computed once while this
        // sheet stays in composition; a locale change while it is open does not refresh them.
        val language = remember { AppLanguage.fromLocale(Locale.getDefault()) }
        // Tokens depend on the language resolved above, and the examples below depend on both, so
        // these three lines must stay in this order.
        val tokens = remember { LocaleTokensRegistry.forLocale(language) }
        val examples = remember { ExampleGenerator.buildExamples(language, tokens) }

        // Called directly in the composable body, so it runs on every recomposition of
        // HelpBottomSheet, not only when the sheet is first shown.
        trackScreen("quick add help")

        // onDismiss is handed to the sheet wrapper, and this composable keeps no visibility state
        // of its own.
        ReflogModalBottomSheet(onDismiss) {
                Column(
                        modifier = Modifier.padding(horizontal = 16.dp)
                ) {
                        // Header row holding the title; it sits outside the scrolling column
                        // below, so it stays in place while the sections scroll.
                        Row(
                                modifier = Modifier.fillMaxWidth(),
                                horizontalArrangement = Arrangement.SpaceBetween,
                                verticalAlignment = Alignment.CenterVertically
                        ) {
                                Text(
                                        text = stringResource(R.string.quick_add_help_title),
                                        style = MaterialTheme.typography.titleMedium
                                )
                        }
                        Spacer(Modifier.height(8.dp))

                        // Only this inner column scrolls, which keeps a long list of sections
                        // reachable inside the sheet without moving the header.
                        Column(
                                modifier = Modifier.verticalScroll(rememberScrollState())
                        ) {
                                // Sections are separated by dividers, with none after the last;
                                // only DateSection, TimeSection and ReminderSection take locale
                                // data, the rest use fixed suggestion content.
                                IntroSection()
                                SectionDivider()
                                DateSection(tokens = tokens)
                                SectionDivider()
                                PrioritySection()
                                SectionDivider()
                                ProjectSection()
                                SectionDivider()
                                TagSection()
                                SectionDivider()
                                TimeSection(examples = examples)
                                SectionDivider()
                                ReminderSection(tokens = tokens)
                                // Bottom padding so the last reminder row is not drawn flush
                                // against the sheet's lower edge.
                                Spacer(Modifier.height(24.dp))
                        }
                }
        }
}

@Composable
private fun IntroSection() {
        Column(modifier = Modifier.padding(vertical = 16.dp)) {
                Text(
                        text = stringResource(R.string.quick_add_help_intro),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodySmall
                )
                Spacer(Modifier.height(8.dp))
                Text(
                        text = stringResource(R.string.quick_add_help_intro_hint),
                        color = MaterialTheme.colorScheme.onSurface,
                        style = MaterialTheme.typography.titleSmall
                )
                Spacer(Modifier.height(12.dp))
                // hintContent is shown on a surfaceVariant background so the sample input stands
                // apart from the explanatory text above it.
                Surface(
                        modifier = Modifier.fillMaxWidth(),
                        shape = MaterialTheme.shapes.small,
                        color = MaterialTheme.colorScheme.surfaceVariant
                ) {
                        Text(text = QuickAddSuggestions.hintContent)
                }
        }
}

@Composable
private fun SectionDivider() {
        HorizontalDivider(color = MaterialTheme.colorScheme.outlineVariant)
}

@Composable
private fun DateSection(tokens: LocaleTokens) {
        LabeledSection(
                title = stringResource(R.string.quick_add_help_date_title),
                description = stringResource(R.string.quick_add_help_date_description),
                type = HighlightKind.DATE
        ) {
                // first() throws on an empty list, so every LocaleTokens reaching this section
                // must supply at least one tomorrow entry and one nextWeek entry.
                QuickAddExampleRow(
                        example = tokens.tomorrow.first(),
                        description = stringResource(R.string.quick_add_help_date_relative),
                        type = HighlightKind.DATE
                )
                QuickAddExampleRow(
                        example = tokens.nextWeek.first(),
                        description = stringResource(R.string.quick_add_help_date_week),
                        type = HighlightKind.DATE
                )

                // This row sits in the date section but is tagged TIME, so its tag takes the time
                // color rather than the date color.
                QuickAddExampleRow(
                        example = ExampleGenerator.buildTimeExample(tokens),
                        description = stringResource(R.string.quick_add_help_date_time),
                        type = HighlightKind.TIME
                )
                // Joins the first tomorrow token and the generated time example with one space,
                // and the whole string is tagged DATE; buildTimeExample runs again here, so both
                // rows show the same time only if it returns the same value for the same tokens.
                val combined = "${tokens.tomorrow.first()} ${ExampleGenerator.buildTimeExample(tokens)}"
                QuickAddExampleRow(
                        example = combined,
                        description = stringResource(R.string.quick_add_help_date_with_time),
                        type = HighlightKind.DATE
                )
        }
}

@Composable
private fun TimeSection(examples: List<String>) {
        LabeledSection(
                title = stringResource(R.string.quick_add_help_time_title),
                description = stringResource(R.string.quick_add_help_time_description),
                type = HighlightKind.TIME
        ) {
                // Only three descriptions exist, so the loop below stops showing rows after the
                // third example; with five examples, indexes 3 and 4 are skipped, and with two
                // examples only two rows appear.
                val descriptions = listOf(
                        R.string.quick_add_help_time_example_1,
                        R.string.quick_add_help_time_example_2,
                        R.string.quick_add_help_time_example_3
                )
                examples.forEachIndexed { index, example ->
                        if (index < descriptions.size) {
                                QuickAddExampleRow(
                                        example = example,
                                        description = stringResource(descriptions[index]),
                                        type = HighlightKind.TIME
                                )
                        }
                }
        }
}

@Composable
private fun PrioritySection() {
        LabeledSection(
                title = stringResource(R.string.quick_add_help_priority_title),
                description = stringResource(R.string.quick_add_help_priority_description),
                type = HighlightKind.PRIORITY
        ) {
                // Each chip supplies its own text and type, so chips are drawn as bare tags with
                // no description and take their color from the chip, not from the section's kind.
                QuickAddSuggestions.priorityChips.forEach { chip ->
                        QuickAddTag(label = chip.text, type = chip.type)
                }
        }
}

@Composable
private fun ProjectSection() {
        LabeledSection(
                title = stringResource(R.string.quick_add_help_project_title),
                description = stringResource(R.string.quick_add_help_project_description),
                type = HighlightKind.PROJECT
        ) {
                // Same pattern as the priority section: bare tags from the fixed project chip
                // list, with no description text.
                QuickAddSuggestions.projectChips.forEach { chip ->
                        QuickAddTag(label = chip.text, type = chip.type)
                }
        }
}

@Composable
private fun TagSection() {
        LabeledSection(
                title = stringResource(R.string.quick_add_help_tag_title),
                description = stringResource(R.string.quick_add_help_tag_description),
                type = HighlightKind.TAG
        ) {
                // Same pattern again, using the fixed tag chip list.
                QuickAddSuggestions.tagChips.forEach { chip ->
                        QuickAddTag(label = chip.text, type = chip.type)
                }
        }
}

@Composable
private fun ReminderSection(tokens: LocaleTokens) {
        // Unit and marker tokens are concatenated without separators in every example below, so
        // whatever a locale stores here appears verbatim between the numbers.
        val minute = tokens.minuteUnit
        val hour = tokens.hourUnit
        val day = tokens.dayUnit
        val before = tokens.beforeToken
        val minuteBeforeToken = tokens.minuteBeforeToken
        // Uses the dedicated minute-before token when the locale defines one and otherwise falls
        // back to the minute unit followed by the before token; for example, a locale with an
        // empty minuteBeforeToken turns the first row into "!10" + minuteUnit + beforeToken.
        val beforeSuffix = minuteBeforeToken
                .takeIf { it.isNotEmpty() }
                ?: "$minute$before"

        LabeledSection(
                title = stringResource(R.string.quick_add_help_reminder_title),
                description = stringResource(R.string.quick_add_help_reminder_description),
                type = HighlightKind.REMINDER
        ) {
                QuickAddSectionInline(
                        title = stringResource(R.string.quick_add_help_reminder_before_title)
                ) {
                        // Built as "!" + "10" + beforeSuffix, so it follows the fallback rule
                        // above, while the hour and day rows append the plain before token
                        // directly.
                        QuickAddExampleRow(
                                example = "!10$beforeSuffix",
                                description = stringResource(R.string.quick_add_help_reminder_before_minutes),
                                type = HighlightKind.REMINDER
                        )
                        QuickAddExampleRow(
                                example = "!2$hour${before}",
                                description = stringResource(R.string.quick_add_help_reminder_before_hours),
                                type = HighlightKind.REMINDER
                        )
                        QuickAddExampleRow(
                                example = "!1$day${before}",
                                description = stringResource(R.string.quick_add_help_reminder_before_days),
                                type = HighlightKind.REMINDER
                        )
                        // Chains day, hour and minute amounts behind a single "!" and puts the
                        // before marker only once, at the end: "!1" + day + "2" + hour + "5" +
                        // beforeSuffix.
                        QuickAddExampleRow(
                                example = "!1$day" + "2$hour" + "5$beforeSuffix",
                                description = stringResource(R.string.quick_add_help_reminder_before_combined),
                                type = HighlightKind.REMINDER
                        )
                }

                // Spacing between the "before", "at" and "in" subgroups of the reminder section.
                Spacer(Modifier.height(8.dp))

                QuickAddSectionInline(
                        title = stringResource(R.string.quick_add_help_reminder_at_title)
                ) {
                        // QuickAddSectionInline emits its title and content with no container, so
                        // this text and the rows below stack in LabeledSection's column.
                        Text(
                                text = stringResource(R.string.quick_add_help_reminder_at_description),
                                modifier = Modifier.padding(bottom = 8.dp),
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                                style = MaterialTheme.typography.bodySmall
                        )

                        // These four clock examples are fixed literals, identical in every
                        // language, unlike the token-built rows around them.
                        QuickAddExampleRow(
                                example = "!10am",
                                description = stringResource(R.string.quick_add_help_reminder_at_am),
                                type = HighlightKind.REMINDER
                        )
                        QuickAddExampleRow(
                                example = "!10pm",
                                description = stringResource(R.string.quick_add_help_reminder_at_pm),
                                type = HighlightKind.REMINDER,
                        )
                        QuickAddExampleRow(
                                example = "!9:30",
                                description = stringResource(R.string.quick_add_help_reminder_at_hour_minute),
                                type = HighlightKind.REMINDER,
                        )
                        QuickAddExampleRow(
                                example = "!14:00",
                                description = stringResource(R.string.quick_add_help_reminder_at_24h),
                                type = HighlightKind.REMINDER,
                        )

                        // Clock-suffix rows appear only for locales with a non-empty clockToken;
                        // both rows reuse the same description string and differ only in the hour
                        // or hour:minute form before the token.
                        val clockToken = tokens.clockToken
                        if (clockToken.isNotEmpty()) {
                                QuickAddExampleRow(
                                        example = "!16$clockToken",
                                        description = stringResource(R.string.quick_add_help_reminder_at_clock),
                                        type = HighlightKind.REMINDER,
                                )
                                QuickAddExampleRow(
                                        example = "!9:30$clockToken",
                                        description = stringResource(R.string.quick_add_help_reminder_at_clock),
                                        type = HighlightKind.REMINDER,
                                )
                        }

                        // First AM/PM markers that contain a non-ASCII character
                        val amToken = tokens.amTokens
                                .firstOrNull { token -> token.any { it.code > 127 } }
                        // code > 127 marks a character outside ASCII; firstOrNull yields null when
                        // no marker in the list has one, including when the list is empty.
                        val pmToken = tokens.pmTokens
                                .firstOrNull { token -> token.any { it.code > 127 } }
                        // Both markers are required: if only one is found, neither row is shown.
                        // The marker comes before the number here, as in "!" + amToken + "10".
                        if (amToken != null && pmToken != null) {
                                QuickAddExampleRow(
                                        example = "!${amToken}10",
                                        description = stringResource(R.string.quick_add_help_reminder_at_am_token),
                                        type = HighlightKind.REMINDER,
                                )
                                QuickAddExampleRow(
                                        example = "!${pmToken}3:30",
                                        description = stringResource(R.string.quick_add_help_reminder_at_pm_token),
                                        type = HighlightKind.REMINDER,
                                )
                        }
                }

                // Same spacing as between the earlier subgroups.
                Spacer(Modifier.height(8.dp))

                QuickAddSectionInline(
                        title = stringResource(R.string.quick_add_help_reminder_in_title)
                ) {
                        Text(
                                text = stringResource(R.string.quick_add_help_reminder_in_description),
                                modifier = Modifier.padding(bottom = 8.dp),
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                                style = MaterialTheme.typography.bodySmall
                        )

                        // Relative reminders use a number and unit with no before marker, which is
                        // what sets them apart from the "before" rows above; for example, "!5" +
                        // minuteUnit.
                        QuickAddExampleRow(
                                example = "!5$minute",
                                description = stringResource(R.string.quick_add_help_reminder_in_minutes),
                                type = HighlightKind.REMINDER,
                        )
                        QuickAddExampleRow(
                                example = "!2$hour",
                                description = stringResource(R.string.quick_add_help_reminder_in_hours),
                                type = HighlightKind.REMINDER,
                        )
                        // Combines hours and minutes behind a single "!": "!3" + hour + "30" +
                        // minute.
                        QuickAddExampleRow(
                                example = "!3$hour" + "30$minute",
                                description = stringResource(R.string.quick_add_help_reminder_in_hours_minutes),
                                type = HighlightKind.REMINDER,
                        )
                        QuickAddExampleRow(
                                example = "!2$day",
                                description = stringResource(R.string.quick_add_help_reminder_in_days),
                                type = HighlightKind.REMINDER,
                        )
                }
        }
}

@Composable
private fun LabeledSection(
        title: String,
        description: String,
        type: HighlightKind,
        content: @Composable () -> Unit
) {
        // The when is used as an expression, so it must cover every HighlightColor subtype; both
        // current variants expose a color, and only that color is used here, as the title accent.
        val scheme = highlightColorFor(type)
        val accent = when (scheme) {
                is HighlightColor.Solid -> scheme.color
                is HighlightColor.Tinted -> scheme.color
        }

        Column(
                modifier = Modifier.padding(vertical = 16.dp)
        ) {
                Text(
                        text = title,
                        color = accent,
                        style = MaterialTheme.typography.titleSmall
                )
                Spacer(Modifier.height(4.dp))
                Text(
                        text = description,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodySmall
                )
                Spacer(Modifier.height(12.dp))
                // Section content follows the title and description after a 12.dp gap, inside the
                // same padded column.
                content()
        }
}

@Composable
private fun QuickAddExampleRow(
        example: String,
        description: String,
        type: HighlightKind
) {
        // Unweighted children are measured first, so the tag keeps its natural width and the
        // weighted description takes the remaining space, wrapping when long.
        Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                modifier = Modifier
                        .fillMaxWidth()
                        .padding(bottom = 6.dp)
        ) {
                QuickAddTag(
                        text = example,
                        type = type
                )
                // The dash prefix is added here, so description strings passed in should not
                // include one.
                Text(
                        text = "— $description",
                        modifier = Modifier.weight(1f),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodySmall
                )
        }
}

/**
 * Emits the title and content straight into the caller's layout with no wrapping Column, so
 * spacing and stacking come from whatever contains it.
 */
@Composable
private fun QuickAddSectionInline(title: String, content: @Composable () -> Unit) {
        Text(
                text = title,
                modifier = Modifier.padding(bottom = 8.dp),
                color = MaterialTheme.colorScheme.onSurface,
                style = MaterialTheme.typography.labelLarge
        )
        content()
}
