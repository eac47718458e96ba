/*
 * Shows a scrolling bottom sheet that teaches the quick-entry syntax. Each part is a titled
 * section of colored example chips paired with short explanations, and dividers separate the
 * sections. quickAddHelpSheet builds a ClientState from the default locale once. It then derives
 * the token set and the time example strings from it and hands these down to the sections that
 * build example text from them. All sections render through infoSection, which colors the heading
 * by category, and through exampleItem, which renders one chip-and-explanation row. No mutable
 * state is shared; the only state is the remembered values.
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
import androidx.compose.material3.Divider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.obnelor.reflog.AppStrings
import com.obnelor.reflog.compose.components.ReflogModalBottomSheet
import com.obnelor.reflog.compose.components.TrackScreenView
import com.obnelor.reflog.features.quickadd.components.QuickAddChip

import java.util.Locale

import quickparse.BaseActivity
import quickparse.ClientState
import quickparse.TimeFormats

import quicktokens.FeatureCompareSection
import quicktokens.TokenFactory

import typecolors.CategoryColor
import typecolors.resolveCategoryColor

@Composable
fun quickAddHelpSheet(onDismiss: () -> Unit) {
    // remember has no keys, so this is computed on first composition and reused on every
    // recomposition while the sheet stays composed.
    val clientState = remember { ClientState.forLocale(Locale.getDefault()) }
    // Must come after clientState and before examples, because examples is derived from both
    // clientState and tokens.
    val tokens = remember { TokenFactory.compareTokens(clientState) }
    val examples = remember { TimeFormats.helpSections(clientState, tokens) }
    TrackScreenView("quick add help")
    ReflogModalBottomSheet(onDismiss) {
        Column(
            modifier = Modifier.padding(horizontal = 16.dp)
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Center,
                modifier = Modifier.fillMaxWidth()
            ) {
                Text(
                    text = stringResource(AppStrings.quick_add_help_title),
                    style = MaterialTheme.typography.titleLarge
                )
            }
            Spacer(modifier = Modifier.height(8.dp))
            // Only this inner column scrolls, so the title row above it stays fixed while the
            // sections move.
            Column(
                modifier = Modifier.verticalScroll(rememberScrollState())
            ) {
                // Call order here is the on-screen order. Each section after the first is preceded
                // by a divider, and a 24dp spacer replaces a trailing divider after the last
                // section.
                headerSection()
                divider()
                dateSection(tokens)
                divider()
                priorityContent()
                divider()
                taskAndNoteContent()
                divider()
                tagContent()
                divider()
                timeSection(examples)
                divider()
                reminderContent(tokens)
                Spacer(modifier = Modifier.height(24.dp))
            }
        }
    }
}
@Composable
private fun dateSection(tokens: FeatureCompareSection) {
    infoSection(
        title = stringResource(AppStrings.date_section_title),
        description = stringResource(AppStrings.date_section_description),
        type = BaseActivity.DATE
    ) {
        // Requires getDueDate to return at least one entry, since first() throws on an empty list.
        // The value is kept because the combined example below reuses it.
        val relativeDate = tokens.getDueDate().first()
        exampleItem(
            example = relativeDate,
            description = stringResource(AppStrings.date_example_first),
            type = BaseActivity.DATE
        )
        // Same non-empty requirement applies to getTime.
        exampleItem(
            example = tokens.getTime().first(),
            description = stringResource(AppStrings.date_example_second),
            type = BaseActivity.DATE
        )
        // Stored rather than inlined so the last example can join it with relativeDate. If
        // relativeDate is A and time is B, that chip reads "A B" with a single space.
        val time = TimeFormats.format(tokens)
        exampleItem(
            example = time,
            description = stringResource(AppStrings.date_example_time),
            type = BaseActivity.TIME
        )
        // Tagged DATE even though it also carries a time, so it takes the date category color.
        exampleItem(
            example = "$relativeDate $time",
            description = stringResource(AppStrings.date_example_date_time),
            type = BaseActivity.DATE
        )
    }
}
@Composable
private fun timeSection(items: List<String>) {
    // The three labels cap the rows shown. With five items only indices 0 to 2 are shown; with two
    // items the third label is never read.
    val labes = listOf(AppStrings.time_example_first, AppStrings.time_example_second, AppStrings.time_example_third)
    infoSection(
        title = stringResource(AppStrings.time_section_title),
        description = stringResource(AppStrings.time_section_description),
        type = BaseActivity.TIME
    ) {
        items.forEachIndexed { i, it ->
            // Only as many examples as there are labels are shown.
            if (i < labes.size) {
                exampleItem(example = it, description = stringResource(labes[i]), type = BaseActivity.TIME)
            }
        }
    }
}
@Composable
private fun exampleItem(
    example: String,
    description: String,
    type: BaseActivity
) {
    // The chip keeps its natural width, and weight(1f) gives the explanation all remaining width,
    // so long text wraps instead of pushing the chip out of the row.
    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = 6.dp)
    ) {
        QuickAddChip(example, type)
        Text(
            text = "— $description",
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            modifier = Modifier.weight(1f)
        )
    }
}
@Composable
private fun infoSection(
    title: String,
    description: String,
    type: BaseActivity,
    content: @Composable () -> Unit
) {
    // Used as an expression with no else branch, so the compiler requires every CategoryColor
    // subtype to be covered. Both branches yield the same color value, so the heading color
    // depends only on type.
    val color = when (val categoryColor = resolveCategoryColor(type)) {
        is CategoryColor.Default -> categoryColor.value
        is CategoryColor.Custom -> categoryColor.value
    }
    Column(
        modifier = Modifier.padding(vertical = 16.dp)
    ) {
        Text(
            text = title,
            style = MaterialTheme.typography.titleMedium,
            color = color
        )
        Spacer(modifier = Modifier.height(4.dp))
        Text(
            text = description,
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant
        )
        Spacer(modifier = Modifier.height(12.dp))
        // Content is placed last, after the title, description and a 12dp gap. Callers pass either
        // a lambda of example rows or a preview composable.
        content()
    }
}
/**
 * Has no container of its own, so the title and content stack directly into the caller's Column,
 * here the one in infoSection.
 */
@Composable
private fun section(
    title: String,
    content: @Composable () -> Unit
) {
    Text(
        text = title,
        style = MaterialTheme.typography.titleSmall,
        color = MaterialTheme.colorScheme.secondary,
        modifier = Modifier.padding(bottom = 8.dp)
    )
    content()
}
@Composable
private fun headerSection() {
    Column(
        modifier = Modifier.padding(vertical = 16.dp)
    ) {
        Text(
            text = stringResource(AppStrings.help_header_label),
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant
        )
        Spacer(modifier = Modifier.height(8.dp))
        Text(
            text = stringResource(AppStrings.help_header_text),
            style = MaterialTheme.typography.titleMedium,
            color = MaterialTheme.colorScheme.secondary
        )
        Spacer(modifier = Modifier.height(12.dp))
        // The header preview sits on a full-width surface with the theme's medium shape.
        Surface(
            modifier = Modifier.fillMaxWidth(),
            shape = MaterialTheme.shapes.medium,
            color = MaterialTheme.colorScheme.surface,
            content = QuickAddPreviews.headerPreview
        )
    }
}
@Composable
private fun priorityContent() {
    infoSection(
        title = stringResource(AppStrings.priority_section_title),
        description = stringResource(AppStrings.priority_section_description),
        type = BaseActivity.PRIORITY,
        content = QuickAddPreviews.priorityPreview
    )
}
@Composable
private fun divider() {
    Divider(color = MaterialTheme.colorScheme.outlineVariant)
}
/**
 * Despite its name, this renders the project section with PROJECT coloring and the project
 * preview.
 */
@Composable
private fun taskAndNoteContent() {
    infoSection(
        title = stringResource(AppStrings.project_section_title),
        description = stringResource(AppStrings.project_section_description),
        type = BaseActivity.PROJECT,
        content = QuickAddPreviews.projectPreview
    )
}
@Composable
private fun reminderContent(tokens: FeatureCompareSection) {
    val title = tokens.getTitle()
    val reminderToken = tokens.getReminderText()
    val priorityToken = tokens.getPriorityText()
    val projectToken = tokens.getProjectText()
    // The summary is used when it is non-empty. Otherwise title and project token are joined with
    // no separator: title T and project P give "TP", so the first chip below reads "!10TP".
    val examplePrefix = tokens.getSummary().ifEmpty { "$title$projectToken" }
    infoSection(
        title = stringResource(AppStrings.reminder_section_title),
        description = stringResource(AppStrings.reminder_section_description),
        type = BaseActivity.REMINDER
    ) {
        section(title = stringResource(AppStrings.reminder_examples_title)) {
            // Each example is "!" followed by a number and then token text. These rows show one
            // number, a number with a reminder or priority token, and, in the fourth row, several
            // number-token pairs chained together.
            exampleItem(example = "!10$examplePrefix", description = stringResource(AppStrings.reminder_example_first), type = BaseActivity.REMINDER)
            exampleItem(example = "!2$reminderToken$projectToken", description = stringResource(AppStrings.reminder_example_second), type = BaseActivity.REMINDER)
            exampleItem(example = "!1$priorityToken$projectToken", description = stringResource(AppStrings.reminder_example_third), type = BaseActivity.REMINDER)
            // The braces are required: written as $priorityToken2, Kotlin would look for a
            // variable named priorityToken2 instead of appending "2".
            exampleItem(example = "!1${priorityToken}2${reminderToken}5$examplePrefix", description = stringResource(AppStrings.reminder_example_fourth), type = BaseActivity.REMINDER)
        }
        Spacer(modifier = Modifier.height(8.dp))
        section(title = stringResource(AppStrings.reminder_time_title)) {
            // The time examples take the whole token set, while the combined examples below need
            // only title, reminder and priority text.
            TimeExamples(tokens)
        }
        Spacer(modifier = Modifier.height(8.dp))
        section(title = stringResource(AppStrings.reminder_combined_title)) {
            TagExamples(title, reminderToken, priorityToken)
        }
    }
}
@Composable
private fun TimeExamples(tokens: FeatureCompareSection) {
    // The chips below use fixed literals such as "!10am" that do not change with locale. Only
    // their explanations come from string resources.
    val x10am = stringResource(AppStrings.reminder_time_10am)
    val x10pm = stringResource(AppStrings.reminder_time_10pm)
    val x930 = stringResource(AppStrings.reminder_time_9_30)
    val x1400 = stringResource(AppStrings.reminder_time_14_00)
    val time10 = stringResource(AppStrings.reminder_time_hint)
    Text(
        text = time10,
        style = MaterialTheme.typography.bodySmall,
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        modifier = Modifier.padding(bottom = 8.dp)
    )
    exampleItem(example = "!10am", description = x10am, type = BaseActivity.REMINDER)
    exampleItem(example = "!10pm", description = x10pm, type = BaseActivity.REMINDER)
    exampleItem(example = "!9:30", description = x930, type = BaseActivity.REMINDER)
    exampleItem(example = "!14:00", description = x1400, type = BaseActivity.REMINDER)
    // Rows that append tag text appear only when a tag token exists. Both rows share one
    // explanation string and differ only in the time form, an hour or hour:minute.
    if (tokens.getTagText().isNotEmpty()) {
        exampleItem(example = "!16${tokens.getTagText()}", description = stringResource(AppStrings.reminder_time_with_tag), type = BaseActivity.REMINDER)
        exampleItem(example = "!9:30${tokens.getTagText()}", description = stringResource(AppStrings.reminder_time_with_tag), type = BaseActivity.REMINDER)
    }
    // Examples with non-ASCII words are shown only when both kinds are available.
    val tag2 = tokens.getTags().firstOrNull { it.any { char -> char.code > 127 } }
    // A character code above 127 is outside ASCII. firstOrNull returns the first matching entry or
    // null when none match.
    val project2 = tokens.getProjects().firstOrNull { it.any { char -> char.code > 127 } }
    if (tag2 != null && project2 != null) {
        // The braces keep "10" from being read into the name, as in $tag210. The number follows
        // the word here, unlike the rows above where the number comes first.
        exampleItem(example = "!${tag2}10", description = stringResource(AppStrings.reminder_time_localized_tag), type = BaseActivity.REMINDER)
        exampleItem(example = "!${project2}3:30", description = stringResource(AppStrings.reminder_time_localized_project), type = BaseActivity.REMINDER)
    }
}
@Composable
private fun tagContent() {
    infoSection(
        title = stringResource(AppStrings.tag_section_title),
        description = stringResource(AppStrings.tag_section_description),
        type = BaseActivity.TAG,
        content = QuickAddPreviews.tagPreview
    )
}
/**
 * Despite the tag names, these values hold the explanations for the combined reminder rows.
 */
@Composable
private fun TagExamples(title: String, reminderToken: String, priorityToken: String) {
    val tag5 = stringResource(AppStrings.reminder_combined_first)
    val tag2 = stringResource(AppStrings.reminder_combined_second)
    val tag330 = stringResource(AppStrings.reminder_combined_third)
    val tag4 = stringResource(AppStrings.reminder_combined_fourth)
    Text(
        text = stringResource(AppStrings.reminder_combined_hint),
        style = MaterialTheme.typography.bodySmall,
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        modifier = Modifier.padding(bottom = 8.dp)
    )
    exampleItem(example = "!5$title", description = tag5, type = BaseActivity.REMINDER)
    exampleItem(example = "!2$reminderToken", description = tag2, type = BaseActivity.REMINDER)
    // Builds "!3", then the reminder token, then "30", then the title. With reminder R and title T
    // the chip reads "!3R30T".
    exampleItem(example = "!3${reminderToken}30$title", description = tag330, type = BaseActivity.REMINDER)
    exampleItem(example = "!2$priorityToken", description = tag4, type = BaseActivity.REMINDER)
}
