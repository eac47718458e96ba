/*
 * Renders the quick-add attribute row as a horizontal strip of filter chips, and adds standalone
 * checklist and project chips. QuickAddRow reads the date, time, duration, priority, reminders,
 * recurrence and tags from QuickAddUiState through the aliased getters. It turns each one into a
 * label, a set flag and colours, then hands each chip to the private chip composable. All clicks
 * and clears go back to the caller through callbacks, so nothing here changes the state itself.
 * When showTag is true the row switches to a compact layout: unset duration, recurrence and tag
 * entries move into OverflowMenu instead of showing as chips.
 */
package com.obnelor.reflog.features.quickadd.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.scheduling.NoteAttrKind as ChipType
import app.tagcolors.TagColorStyler
import com.obnelor.reflog.IconRes
import com.obnelor.reflog.StringRes
import com.obnelor.reflog.compose.components.ReflogDropdownMenu
import com.obnelor.reflog.compose.components.ReflogDropdownMenuItem
import com.obnelor.reflog.features.quickadd.QuickAddUiState
import com.obnelor.reflog.features.quickadd.getDate as getDefaultDate
import com.obnelor.reflog.features.quickadd.getDurationMinutes as getDefaultDurationMinutes
import com.obnelor.reflog.features.quickadd.getPriority as getDefaultPriority
import com.obnelor.reflog.features.quickadd.getTime as getDefaultTime
import com.obnelor.reflog.features.quickadd.getEffectiveReminders as getReminderCandidates
import com.obnelor.reflog.features.reminders.describeRepeat
import com.obnelor.reflog.utils.LocalizedDateFormats
import com.obnelor.reflog.utils.formatDurationCompact
import app.autocomplete.HighlightKind as TagKind
import notes.NoteType as NoteSource
import priority.Priority
import app.priority.ui.colorFor as color
import app.reminders.priority.toStringRes
import app.sorting.Project
import app.tags.MiniTag
import app.theme.currentColors as appColors
import theme.highlightColors as forKind
import app.ui.parseColorOrNull as toColorOrNull
import java.time.LocalDate

/**
 * Builds the chip row in two layouts chosen by showTag. When it is false, every attribute gets a
 * chip, and unset ones show only their icon. When it is true, the date, time, reminders and
 * priority chips always show text, while duration, recurrence and tags appear only when set. The
 * unset ones among those three are reached through the overflow menu placed first in the row.
 * Clearing a chip calls onClear with its ChipType, and the caller decides what clearing means.
 */
@Composable
fun QuickAddRow(
    uiState: QuickAddUiState,
    tags: List<MiniTag>,
    showTag: Boolean,
    onDateClick: () -> Unit,
    onTimeClick: () -> Unit,
    onDurationClick: () -> Unit,
    onPriorityClick: () -> Unit,
    onRemindersClick: () -> Unit,
    onTagsClick: () -> Unit,
    onRecurrenceClick: () -> Unit,
    onClear: (ChipType) -> Unit
) {
    val manual = uiState.manual
    val context = LocalContext.current
    // Recurrence chips and the recurrence overflow entry are only offered when the note type is
    // TASK.
    val isTask = uiState.noteType == NoteSource.TASK

    val dateValue = uiState.getDefaultDate()
    val timeValue = uiState.getDefaultTime()
    val durationValue = uiState.getDefaultDurationMinutes()
    // A null duration falls back to the generic duration text, so the label is never empty.
    val durationLabel = durationValue?.let {
        context.formatDurationCompact(it)
    } ?: stringResource(StringRes.duration)

    val repetition = manual.recurrence
    // The recurrence label needs both a recurrence and its metadata. A recurrence whose metadata
    // is null still counts as set below, but it shows the generic recurrence text.
    val recurrenceLabel = repetition?.metadata?.let {
        describeRepeat(it, context, repetition.repeatMode)
    } ?: stringResource(StringRes.recurrence)

    val reminders = uiState.getReminderCandidates()
    val priorityValue = uiState.getDefaultPriority()
    val colorStyler = remember { TagColorStyler(context) }
    val priorityColor = priorityValue?.color(context)
    // A priority equal to UNPRIORITZED still makes hasPriority true and can still be coloured, but
    // it shows the generic priority text instead of its own name.
    val priorityLabel = priorityValue?.takeIf { it != Priority.UNPRIORITZED }?.let {
        stringResource(it.toStringRes())
    } ?: stringResource(StringRes.priority)

    val selectedTags = manual.tags
    val parsedTagIds = uiState.parsed.getParsedTagTexts()
    // Counts distinct tags across manually selected keys and parsed texts, so an entry present in
    // both is counted once. For example, selected keys {a, b} and parsed {b, c} give a tagCount of
    // 3.
    val tagCount = (selectedTags.keys + parsedTagIds).toSet().size
    val tagLabel = if (tagCount == 0) {
        stringResource(StringRes.addTag)
    } else {
        // prefer a manually picked tag, then the first parsed one
        val tagName = selectedTags.values.firstOrNull()?.name
            ?: tags.firstOrNull { it.id == parsedTagIds.firstOrNull() }?.name
            ?: "@tag"
        // With a count of 3 and a first name of "work", the label becomes "@work +2". The "+n"
        // counts every other distinct tag, not only the parsed ones.
        if (tagCount == 1) "@$tagName" else "@$tagName +${tagCount - 1}"
    }

    // These flags decide which chips are filled, labelled or moved to the overflow menu. Date and
    // time use their own null checks inline instead.
    val hasDuration = durationValue != null
    val hasRecurrence = repetition != null
    val hasReminders = reminders.isNotEmpty()
    val hasPriority = priorityValue != null
    val hasTags = tagCount > 0

    val dateStyle = forKind(TagKind.DATE)
    val timeStyle = forKind(TagKind.TIME)
    val durationStyle = forKind(TagKind.DURATION)
    val reminderStyle = forKind(TagKind.REMINDER)
    val tagStyle = forKind(TagKind.TAG)
    val priorityStyle = forKind(TagKind.PRIORITY)
    // A priority colour, when present, replaces the themed PRIORITY colours. Its text colour comes
    // from TagColorStyler so the label stays readable on that background.
    val priorityContainer = if (priorityColor != null) {
        Color(priorityColor)
    } else {
        priorityStyle.containerColor
    }
    val priorityContent = if (priorityColor != null) {
        Color(colorStyler.textColorFor(priorityColor))
    } else {
        priorityStyle.contentColor
    }

    val dateFormatter = LocalizedDateFormats.getInstance()
    val todaysDate = LocalDate.now()
    val dateLabel = dateValue?.let {
        // The short format is used only when the date falls in the year of todaysDate. Otherwise
        // the full date format is used.
        if (it.year == todaysDate.year) {
            dateFormatter.formatMonthDay(it.toThreeTen())
        } else {
            dateFormatter.formatDateWithYear(it.toThreeTen())
        }
    } ?: stringResource(StringRes.date)

    // Only the hour and minute are carried into the threeten LocalTime, so any seconds in
    // timeValue are dropped from the label.
    val timeLabel = timeValue?.let { dateFormatter.formatTime(org.threeten.bp.LocalTime.of(it.hour, it.minute)) } ?: stringResource(StringRes.time)

    // Strings are resolved here, outside buildList, because stringResource is composable and the
    // list builder lambda is not.
    val durationText = stringResource(StringRes.duration)
    val recurrenceText = stringResource(StringRes.recurrence)
    val remindersOverflowLabel = stringResource(StringRes.reminder)
    val tagText = stringResource(StringRes.addTag)

    // attributes without a value move into the "add" menu in compact mode
    val overflow = buildList {
        // Each entry is added only while its attribute is unset, so once a value exists the entry
        // leaves the menu and a chip takes its place in compact mode.
        if (!hasDuration) {
            add(OverflowAttribute(durationText, IconRes.timer, onDurationClick))
        }
        if (isTask && !hasRecurrence) {
            add(OverflowAttribute(recurrenceText, IconRes.repeat, onRecurrenceClick))
        }
        if (!hasTags) {
            add(OverflowAttribute(tagText, IconRes.tag, onTagsClick))
        }
    }

    // Each item key is used at most once in either branch. This matters because LazyRow rejects
    // duplicate keys, and the keys let each chip keep its identity when others appear or
    // disappear.
    LazyRow(
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The overflow button exists only in compact mode, and only when at least one duration,
        // recurrence or tag entry is still unset.
        if (showTag && overflow.isNotEmpty()) {
            item(key = "add") {
                OverflowMenu(items = overflow)
            }
        }

        // Date and time chips are shown in both layouts. Outside compact mode they fall back to
        // icon only until a value is set, while compact mode always shows text.
        item(key = "date") {
            chip(
                label = dateLabel,
                iconRes = IconRes.calendar,
                isSet = dateValue != null,
                highlighted = ChipType.DATE in manual.lockedFields,
                containerColor = dateStyle.containerColor,
                contentColor = dateStyle.contentColor,
                showLabel = showTag || dateValue != null,
                onClick = onDateClick,
                onClear = { onClear(ChipType.DATE) }
            )
        }

        item(key = "time") {
            chip(
                label = timeLabel,
                iconRes = IconRes.clock,
                isSet = timeValue != null,
                highlighted = ChipType.TIME in manual.lockedFields,
                containerColor = timeStyle.containerColor,
                contentColor = timeStyle.contentColor,
                showLabel = showTag || timeValue != null,
                onClick = onTimeClick,
                onClear = { onClear(ChipType.TIME) }
            )
        }

        // Non-compact layout, in which every chip is present whether set or not.
        if (!showTag) {
            item(key = "duration") {
                chip(
                    label = durationLabel,
                    iconRes = IconRes.timer,
                    isSet = hasDuration,
                    highlighted = ChipType.DURATION in manual.lockedFields,
                    containerColor = durationStyle.containerColor,
                    contentColor = durationStyle.contentColor,
                    showLabel = hasDuration,
                    onClick = onDurationClick,
                    onClear = { onClear(ChipType.DURATION) }
                )
            }

            // Reminders have no clear action and are never highlighted. When any exist, the label
            // is just their count, so three reminders show "3".
            item(key = "reminders") {
                chip(
                    label = if (reminders.isEmpty()) stringResource(StringRes.reminder) else reminders.size.toString(),
                    iconRes = IconRes.notification,
                    isSet = hasReminders,
                    highlighted = false,
                    containerColor = reminderStyle.containerColor,
                    contentColor = reminderStyle.contentColor,
                    showLabel = hasReminders,
                    onClick = onRemindersClick,
                    onClear = null
                )
            }

            // In this layout the priority chip never shows text, even when a priority is set. Only
            // its icon and colours reflect the value.
            item(key = "priority") {
                chip(
                    label = priorityLabel,
                    iconRes = IconRes.flag,
                    isSet = hasPriority,
                    highlighted = ChipType.PRIORITY in manual.lockedFields,
                    containerColor = priorityContainer,
                    contentColor = priorityContent,
                    showLabel = false,
                    onClick = onPriorityClick,
                    onClear = { onClear(ChipType.PRIORITY) }
                )
            }

            // The recurrence chip here reuses the reminder colours.
            if (isTask) {
                item(key = "recurrence") {
                    chip(
                        label = recurrenceLabel,
                        iconRes = IconRes.repeat,
                        isSet = hasRecurrence,
                        highlighted = ChipType.RECURRENCE in uiState.manual.lockedFields,
                        containerColor = reminderStyle.containerColor,
                        contentColor = reminderStyle.contentColor,
                        showLabel = hasRecurrence,
                        onClick = onRecurrenceClick,
                        onClear = { onClear(ChipType.RECURRENCE) }
                    )
                }
            }

            item(key = "tags") {
                chip(
                    label = tagLabel,
                    iconRes = IconRes.tag,
                    isSet = hasTags,
                    highlighted = false,
                    containerColor = tagStyle.containerColor,
                    contentColor = tagStyle.contentColor,
                    showLabel = hasTags,
                    onClick = onTagsClick,
                    onClear = null
                )
            }
        } else {
            // Compact layout: the reminders chip always shows text, either its generic name or the
            // reminder count.
            item(key = "reminders") {
                chip(
                    label = if (reminders.isEmpty()) remindersOverflowLabel else reminders.size.toString(),
                    iconRes = IconRes.notification,
                    isSet = hasReminders,
                    highlighted = false,
                    containerColor = reminderStyle.containerColor,
                    contentColor = reminderStyle.contentColor,
                    showLabel = true,
                    onClick = onRemindersClick,
                    onClear = null
                )
            }

            // Duration, recurrence and tags appear as chips here only once set, which is why isSet
            // is passed as a constant true.
            if (hasDuration) {
                item(key = "duration") {
                    chip(
                        label = durationLabel,
                        iconRes = IconRes.timer,
                        isSet = true,
                        highlighted = ChipType.DURATION in manual.lockedFields,
                        containerColor = durationStyle.containerColor,
                        contentColor = durationStyle.contentColor,
                        showLabel = true,
                        onClick = onDurationClick,
                        onClear = { onClear(ChipType.DURATION) }
                    )
                }
            }

            // The recurrence chip in compact mode takes the date colours, unlike the reminder
            // colours used in the other layout.
            if (isTask && hasRecurrence) {
                item(key = "recurrence") {
                    chip(
                        label = recurrenceLabel,
                        iconRes = IconRes.repeat,
                        isSet = true,
                        highlighted = ChipType.RECURRENCE in uiState.manual.lockedFields,
                        containerColor = dateStyle.containerColor,
                        contentColor = dateStyle.contentColor,
                        showLabel = true,
                        onClick = onRecurrenceClick,
                        onClear = { onClear(ChipType.RECURRENCE) }
                    )
                }
            }

            // Unlike the non-compact layout, the priority chip always shows its label here.
            item(key = "priority") {
                chip(
                    label = priorityLabel,
                    iconRes = IconRes.flag,
                    isSet = hasPriority,
                    highlighted = ChipType.PRIORITY in manual.lockedFields,
                    containerColor = priorityContainer,
                    contentColor = priorityContent,
                    showLabel = true,
                    onClick = onPriorityClick,
                    onClear = { onClear(ChipType.PRIORITY) }
                )
            }

            // The tag chip offers no clear action in either layout, so tags can only be changed
            // through onTagsClick.
            if (hasTags) {
                item(key = "tags") {
                    chip(
                        label = tagLabel,
                        iconRes = IconRes.tag,
                        isSet = true,
                        highlighted = false,
                        containerColor = tagStyle.containerColor,
                        contentColor = tagStyle.contentColor,
                        showLabel = true,
                        onClick = onTagsClick,
                        onClear = null
                    )
                }
            }
        }
    }
}

/**
 * A filter chip showing either a text label with a leading icon, or only the icon.
 * The clear button appears only for a set value with a clear callback.
 */
@Composable
private fun chip(
    label: String,
    iconRes: Int,
    isSet: Boolean,
    highlighted: Boolean,
    containerColor: Color,
    contentColor: Color,
    showLabel: Boolean = true,
    onClick: () -> Unit,
    onClear: (() -> Unit)?,
    modifier: Modifier = Modifier
) {
    // The fill appears only when the chip is set. An unset but highlighted chip keeps a
    // transparent fill and differs only by its coloured icon and text.
    val selectedContainerColor = if (!isSet && !highlighted) Color.Transparent else containerColor
    // Unset, unhighlighted chips use the muted theme colour. A highlighted chip takes contentColor
    // even while unset.
    val iconColor = if (!isSet && !highlighted) MaterialTheme.colorScheme.onSurfaceVariant else contentColor
    // Only unset chips draw an outline, so a filled chip has no visible border.
    val borderColor = if (isSet) Color.Transparent else MaterialTheme.colorScheme.outlineVariant

    // selected follows isSet, so the selected colour set below is only in effect for set chips.
    // Unset chips use the transparent container and muted label colours.
    FilterChip(
        selected = isSet,
        onClick = onClick,
        label = {
            if (showLabel) {
                Text(
                    text = label,
                    color = iconColor,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = MaterialTheme.typography.bodySmall
                )
            } else {
                // Without a label, the icon sits in the label slot and the leading icon is
                // dropped, so the chip renders as a single icon.
                Icon(
                    painter = painterResource(iconRes),
                    contentDescription = null,
                    modifier = Modifier.size(14.dp),
                    tint = iconColor
                )
            }
        },
        modifier = modifier,
        leadingIcon = if (showLabel) {
            {
                Icon(
                    painter = painterResource(iconRes),
                    contentDescription = null,
                    modifier = Modifier.size(14.dp),
                    tint = iconColor
                )
            }
        } else {
            null
        },
        trailingIcon = if (isSet && onClear != null) {
            {
                // The clear button has its own clickable area, separate from the chip's onClick,
                // and shows no ripple.
                Box(
                    modifier = Modifier
                        .size(18.dp)
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null,
                            onClick = onClear
                        ),
                    contentAlignment = Alignment.Center
                ) {
                    Icon(
                        painter = painterResource(IconRes.close),
                        contentDescription = "Clear",
                        modifier = Modifier.size(12.dp),
                        tint = iconColor
                    )
                }
            }
        } else {
            null
        },
        colors = FilterChipDefaults.filterChipColors(
            containerColor = Color.Transparent,
            labelColor = MaterialTheme.colorScheme.onSurfaceVariant,
            iconColor = MaterialTheme.colorScheme.onSurfaceVariant,
            selectedContainerColor = selectedContainerColor,
            selectedLabelColor = contentColor,
            selectedLeadingIconColor = contentColor
        ),
        border = FilterChipDefaults.filterChipBorder(
            enabled = true,
            selected = isSet,
            borderColor = borderColor,
            selectedBorderColor = Color.Transparent,
            selectedBorderWidth = 0.dp
        )
    )
}

/**
 * Shows a checklist count chip in the date colours. A count of 0 leaves it unset and icon only,
 * while a count of 3 fills it and shows "3" with no clear button.
 */
@Composable
fun ChecklistChip(count: Int, onClick: () -> Unit) {
    val style = forKind(TagKind.DATE)
    chip(
        label = count.toString(),
        iconRes = IconRes.counter,
        isSet = count > 0,
        highlighted = false,
        containerColor = style.containerColor,
        contentColor = style.contentColor,
        showLabel = count > 0,
        onClick = onClick,
        onClear = null
    )
}

/**
 * Shows the selected project as a chip, treating the project parameter as an id looked up in
 * projects. The label is "#" plus the name, and a null project shows the generic project text.
 */
@Composable
fun ProjectChip(
    project: String?,
    projects: List<Project>,
    showDelete: Boolean,
    onClick: () -> Unit,
    onClear: () -> Unit,
    modifier: Modifier = Modifier
) {
    val context = LocalContext.current
    val activeProject = if (project != null) projects.firstOrNull { it.id == project } else null
    // If no project in the list matches, the raw project string is shown as the name. The chip
    // still counts as set in that case, but it falls back to the PROJECT style colours.
    val projectName = activeProject?.name ?: project
    // A colour string that does not parse gives null, which selects the themed PROJECT colours in
    // the branch below.
    val projectColor = activeProject?.color?.toColorOrNull()
    val style = forKind(TagKind.PROJECT)
    val containerColor: Color
    val contentColor: Color
    // A project colour fills the chip, and TagColorStyler picks the text colour to contrast with
    // it.
    if (projectColor != null) {
        containerColor = Color(projectColor)
        contentColor = Color(TagColorStyler(context).textColorFor(projectColor))
    } else {
        containerColor = style.containerColor
        contentColor = style.contentColor
    }
    val label = projectName?.let { "#$it" } ?: stringResource(StringRes.project)

    // showLabel keeps its default of true, so this chip always shows text. The clear button
    // appears only while projectName is non-null and showDelete is true, since both gate it.
    chip(
        label = label,
        iconRes = IconRes.folder,
        isSet = projectName != null,
        highlighted = showDelete,
        containerColor = containerColor,
        contentColor = contentColor,
        onClick = onClick,
        onClear = if (showDelete) onClear else null,
        modifier = modifier
    )
}

/**
 * Shows a round "more" button that opens a dropdown listing the unset attributes handed in by
 * QuickAddRow.
 */
@Composable
private fun OverflowMenu(items: List<OverflowAttribute>) {
    // The open state is kept locally with remember, so it resets when this item leaves
    // composition, for example when the overflow list becomes empty.
    var expanded by remember { mutableStateOf(false) }
    Box {
        Box(
            modifier = Modifier
                .size(32.dp)
                .clip(CircleShape)
                .clickable(role = Role.Button) { expanded = true },
            contentAlignment = Alignment.Center
        ) {
            Icon(
                painter = painterResource(IconRes.moreVert),
                contentDescription = stringResource(StringRes.more),
                modifier = Modifier.size(20.dp),
                tint = appColors().tlTintColor
            )
        }
        ReflogDropdownMenu(
            expanded = expanded,
            onDismissRequest = { expanded = false }
        ) {
            items.forEach { attribute ->
                ReflogDropdownMenuItem(
                    attribute.label,
                    {
                        // The menu closes before the attribute's callback runs, so any picker it
                        // opens is not shown beneath a still-open dropdown.
                        expanded = false
                        attribute.onClick()
                    },
                    attribute.leadingIconRes
                )
            }
        }
    }
}

// LocalizedDateFormats formats threeten values; the quick add state carries java.time dates.
private fun LocalDate.toThreeTen(): org.threeten.bp.LocalDate = org.threeten.bp.LocalDate.of(year, monthValue, dayOfMonth)
