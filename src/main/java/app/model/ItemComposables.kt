/*
 * Draws the card for one item in a list, with a title row, a metadata row that may carry a status
 * pill, and a wrapping row of project and tag chips. renderItemCard calls the other functions in
 * turn. renderMetaRow builds an annotated string whose inline icon keys are resolved through
 * inlineContentMap, then hands its children to renderBaselineLayout, which places the status pill
 * beside the text or below it. Project and tag chips share dotLabel and differ only in dot shape
 * and chip style. Colors come from currentColors and from chipColors, which picks a card palette
 * by the theme's luminance.
 */
package app.model

import android.content.Context

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.foundation.text.appendInlineContent
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.layout.FirstBaseline
import androidx.compose.ui.layout.LastBaseline
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.Placeholder
import androidx.compose.ui.text.PlaceholderVerticalAlign
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em

import app.reminders.status.LabelStyle
import app.reminders.status.LabelText
import app.reminders.status.StatusLabel

import app.tags.MiniTag

import app.sorting.BoardList2

import app.theme.currentColors

import com.obnelor.reflog.IconRes
import com.obnelor.reflog.StringRes
import com.obnelor.reflog.utils.LocalizedDateFormats

import kotlin.math.max

/**
 * The two keys must match between metaAnnotated's appendInlineContent calls and the map from
 * inlineContentMap, or the placeholder is left with no icon to draw.
 */
private const val BELL = "bell"

private const val CHECKLIST = "checklist"

/**
 * Used for both clip and border in renderItemCard, so the outline follows the clipped corners.
 */
private val CardShape = RoundedCornerShape(20.dp)

/**
 * Only reads theme values, so it is marked ReadOnlyComposable. The choice between the two palettes
 * depends solely on whether g0()'s luminance is below 0.5. renderItemCard reads container and
 * border from the result, and dotLabel reads well and border.
 */
@Composable
@ReadOnlyComposable
fun chipColors(): CardColors {
    val colors = MaterialTheme.colorScheme
    // Darker schemes get lighter card surfaces and vice versa
    if (colors.g0().luminance() < 0.5f) {
        return CardColors(colors.i0(), colors.k0(), colors.k0())
    }
    return CardColors(colors.m0(), colors.i0(), colors.j0())
}

/**
 * Builds a new map on each call. renderMetaRow remembers it keyed on the tint, so the icons are
 * rebuilt only when the secondary text color changes.
 */
private fun inlineContentMap(tint: Color): Map<String, InlineTextContent> {
    return mapOf(
        BELL to iconContent(tint, IconRes.ic_bell),
        CHECKLIST to iconContent(tint, IconRes.ic_checklist),
    )
}

/**
 * The square 1.1em placeholder scales the icon with the surrounding text's font size. The lambda
 * ignores the alternate-text argument it receives.
 */
private fun iconContent(tint: Color, resource: Int): InlineTextContent {
    return InlineTextContent(
        Placeholder(1.1.em, 1.1.em, PlaceholderVerticalAlign.e()),
    ) { _ ->
        Icon(
            painter = painterResource(resource),
            contentDescription = null,
            tint = tint,
        )
    }
}

/**
 * Returns null for a null input or for any string that parseColor rejects by throwing. Callers
 * then fall back to a theme color instead of failing the whole card.
 */
private fun parseColorOrNull(value: String?): Color? {
    if (value == null) {
        return null
    }
    return runCatching { Color(android.graphics.Color.parseColor(value)) }.getOrNull()
}

/**
 * If LocalizedDateFormats.current() throws, the formats are initialized from the composition's
 * Context instead. This runs on every call rather than being remembered.
 */
@Composable
private fun rememberAppSettings(): LocalizedDateFormats {
    val context: Context = LocalContext.current
    return runCatching { LocalizedDateFormats.current() }.getOrElse { LocalizedDateFormats.init(context) }
}

/**
 * Dated variants insert a formatted date into a format string. label_next is shared by three
 * variants, which differ only in how much of the date they show.
 */
@Composable
fun describeState(text: LabelText): String {
    val formats = rememberAppSettings()
    return when (text) {
        is LabelText.NextWeekday -> stringResource(StringRes.label_next, formats.formatWeekday(text.date))
        is LabelText.NextDate -> stringResource(StringRes.label_next, formats.formatDate(text.date))
        is LabelText.NextDateWithYear -> stringResource(StringRes.label_next, formats.formatDateWithYear(text.date))
        is LabelText.EndedOn -> stringResource(StringRes.label_ended_on, formats.formatDateWithYear(text.date))
        // The when is used as a value, so it must cover every LabelText case. A new case needs a
        // branch here and possibly an icon in renderLabelPill.
        LabelText.Due -> stringResource(StringRes.label_due)
        LabelText.Done -> stringResource(StringRes.label_done)
        LabelText.Tomorrow -> stringResource(StringRes.label_tomorrow)
        LabelText.Empty -> stringResource(StringRes.label_empty)
    }
}

/**
 * strongText selects a 6dp rounded rectangle filled with the well color. Otherwise the chip is a
 * circle-shaped outline with a 1dp border. The clip is applied before background or border so
 * neither extends past the shape.
 */
@Composable
private fun dotLabel(
    text: String,
    dot: Color?,
    dotShape: Shape,
    strongText: Boolean,
    modifier: Modifier = Modifier,
) {
    val colors = currentColors()
    val shape = if (strongText) RoundedCornerShape(6.dp) else CircleShape
    val clipped = modifier.clip(shape)
    val decorated = if (strongText) {
        clipped.background(chipColors().well)
    } else {
        clipped.border(1.dp, chipColors().border, shape)
    }
    Row(
        modifier = decorated.padding(horizontal = 9.dp, vertical = 3.dp),
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalAlignment = Alignment.i(),
    ) {
        // The 7dp dot falls back to secondaryText when the chip's color is missing or cannot be
        // parsed.
        Box(Modifier.size(7.dp).clip(dotShape).background(dot ?: colors.secondaryText))
        val style = MaterialTheme.typography.l().copy(
            fontWeight = if (strongText) FontWeight.b() else FontWeight.h(),
        )
        // Restricted to one line, so long names are cut off by the overflow mode instead of
        // wrapping.
        Text(
            text = text,
            color = colors.primaryText,
            overflow = TextOverflow.b(),
            maxLines = 1,
            style = style,
        )
    }
}

/**
 * Passes at most two children to renderBaselineLayout: the icon-and-text row, and the pill only
 * when a status is present.
 */
@Composable
fun renderMetaRow(meta: MetaContent, status: StatusLabel?, modifier: Modifier = Modifier) {
    val color = currentColors().secondaryText
    renderBaselineLayout(modifier) {
        Row(verticalAlignment = Alignment.l()) {
            Icon(
                painter = painterResource(IconRes.ic_item_meta),
                contentDescription = null,
                modifier = Modifier.padding(top = 2.dp, end = 6.dp).size(16.dp),
                tint = color,
            )
            // Rebuilt only when meta differs from the previous value, so recomposition does not
            // rebuild the string each time.
            val text = remember(meta) { metaAnnotated(meta) }
            val inlineContent = remember(color) { inlineContentMap(color) }
            Text(
                text = text,
                color = color,
                inlineContent = inlineContent,
                style = MaterialTheme.typography.c(),
            )
        }
        // Returning here emits no second child, so the layout sees a single measurable and gives
        // it the full row.
        if (status == null) {
            return@renderBaselineLayout
        }
        renderLabelPill(status)
    }
}

@Composable
private fun renderBaselineLayout(modifier: Modifier = Modifier, content: @Composable () -> Unit) {
    val inlineSpacing = 8.dp
    val stackedSpacing = 4.dp
    // Puts the optional second child beside a single-line first child when it fits, otherwise below it
    val measurePolicy = remember {
        object : MeasurePolicy {
            override fun MeasureScope.measure(
                measurables: List<Measurable>,
                constraints: Constraints,
            ): MeasureResult {
                // The layout always reports the full maximum width. Children get that maximum with
                // a zero minimum.
                val width = constraints.maxWidth
                val childConstraints = Constraints(maxWidth = width)
                // The trailing child is measured with the same width limit as main. Main is
                // therefore never narrowed to make room; placement alone decides the arrangement.
                val trailing = measurables.getOrNull(1)?.measure(childConstraints)
                val main = measurables[0].measure(childConstraints)
                if (trailing == null) {
                    return layout(width, main.height) {
                        main.place(0, 0)
                    }
                }
                // Equal first and last baselines mean main holds a single line. Example: width
                // 300px, main 180px, spacing 16px at density 2, trailing 90px gives 286 ≤ 300, so
                // the children sit inline. A 110px trailing child gives 306, so the layout stacks
                // them.
                if (main[FirstBaseline] == main[LastBaseline] &&
                    main.width + inlineSpacing.roundToPx() + trailing.width <= width
                ) {
                    // Both children are centered vertically in the taller one's height. For
                    // example, with main 40px and trailing 24px, the trailing child goes at y 8.
                    val height = max(main.height, trailing.height)
                    return layout(width, height) {
                        main.place(0, (height - main.height) / 2)
                        trailing.place(width - trailing.width, (height - trailing.height) / 2)
                    }
                }
                // In the stacked case, the trailing child stays right-aligned below main. For
                // example, with main 60px and 4dp equal to 8px, it goes at y 68.
                val trailingY = main.height + stackedSpacing.roundToPx()
                return layout(width, trailingY + trailing.height) {
                    main.place(0, 0)
                    trailing.place(width - trailing.width, trailingY)
                }
            }
        }
    }
    Layout(content = content, modifier = modifier, measurePolicy = measurePolicy)
}

/**
 * Project chips use a nearly square dot and the filled, strong-text style.
 */
@Composable
fun renderProjectTag(project: BoardList2, modifier: Modifier = Modifier) {
    dotLabel(
        text = project.title,
        dot = parseColorOrNull(project.color),
        dotShape = RoundedCornerShape(2.dp),
        strongText = true,
        modifier = modifier,
    )
}

/**
 * Modifier order matters. The clip comes before clickable so the ripple stays inside the rounded
 * card. Padding comes last so the click area includes it. mergeDescendants makes accessibility
 * services treat the card as one node.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun renderItemCard(
    title: String,
    meta: MetaContent,
    status: StatusLabel?,
    project: BoardList2?,
    tags: List<MiniTag>,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    leadingContent: @Composable () -> Unit = {},
    trailingContent: @Composable () -> Unit = {},
) {
    val colors = currentColors()
    val cardColors = chipColors()
    Column(
        modifier = modifier
            .fillMaxWidth()
            .clip(CardShape)
            .background(cardColors.container)
            .border(1.dp, cardColors.border, CardShape)
            .clickable(onClick = onClick)
            .semantics(mergeDescendants = true) {}
            .padding(horizontal = 16.dp, vertical = 14.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // The title takes all the width left over, pushing leadingContent to the end of the row.
        Row(verticalAlignment = Alignment.i()) {
            Text(
                text = title,
                modifier = Modifier.weight(1f),
                color = colors.primaryText,
                style = MaterialTheme.typography.o().copy(fontWeight = FontWeight.h()),
            )
            leadingContent()
        }
        renderMetaRow(meta, status)
        // The FlowRow is skipped when it would be empty, so no blank child adds the column's 8dp
        // spacing.
        if (project != null || tags.isNotEmpty()) {
            FlowRow(
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalArrangement = Arrangement.spacedBy(6.dp),
            ) {
                // The project chip comes first, then tags in list order. Chips wrap onto new rows
                // with 6dp gaps.
                if (project != null) {
                    renderProjectTag(project)
                }
                for (tag in tags) {
                    renderTagChip(tag)
                }
            }
        }
        trailingContent()
    }
}

/**
 * The label style selects the background and text color pair. The text color also tints the icon.
 * The PLAIN style gets no horizontal padding.
 */
@Composable
fun renderLabelPill(label: StatusLabel, modifier: Modifier = Modifier) {
    val colors = currentColors()
    val (background, text) = when (label.style) {
        LabelStyle.PILL -> MaterialTheme.colorScheme.c0() to MaterialTheme.colorScheme.S()
        LabelStyle.NEUTRAL_PILL -> MaterialTheme.colorScheme.p0() to MaterialTheme.colorScheme.V()
        LabelStyle.PLAIN -> Color.d() to colors.secondaryText
    }
    // Only the Done and Empty labels get an icon. Every other label shows text alone.
    val icon: Int? = when (label.text) {
        LabelText.Done -> IconRes.ic_label_done
        LabelText.Empty -> IconRes.ic_label_empty
        else -> null
    }
    Row(
        modifier = modifier
            .clip(CircleShape)
            .background(background)
            .padding(
                horizontal = if (label.style == LabelStyle.PLAIN) 0.dp else 9.dp,
                vertical = 3.dp,
            ),
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.i(),
    ) {
        if (icon != null) {
            Icon(
                painter = painterResource(icon),
                contentDescription = null,
                modifier = Modifier.size(14.dp),
                tint = text,
            )
        }
        Text(
            text = describeState(label.text),
            color = text,
            maxLines = 1,
            style = MaterialTheme.typography.l().copy(fontWeight = FontWeight.b()),
        )
    }
}

@Composable
fun renderTagChip(tag: MiniTag, modifier: Modifier = Modifier) {
    dotLabel(
        text = tag.name,
        dot = parseColorOrNull(tag.color),
        dotShape = CircleShape,
        strongText = false,
        modifier = modifier,
    )
}

/**
 * Example: text "Today", detail "9:00", a reminder and 3 checklist entries give "Today · 9:00",
 * two spaces, the bell icon, two spaces, the checklist icon, then " 3". A count of 0 or below
 * omits the checklist part.
 */
private fun metaAnnotated(meta: MetaContent): AnnotatedString {
    return buildAnnotatedString {
        append(meta.text)
        meta.detail?.let { append(" · $it") }
        if (meta.hasReminder) {
            append("  ")
            appendInlineContent(BELL)
        }
        if (meta.checklistCount > 0) {
            append("  ")
            appendInlineContent(CHECKLIST)
            append(" ${meta.checklistCount}")
        }
    }
}
