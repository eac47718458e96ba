/*
 * Renders a searchable debug screen that lists remote config keys grouped into sections, with a
 * block at the top showing how purchase offers were resolved per billing period. The key/value
 * sections are built once, and each change to the query re-filters them into a lazy list with a
 * sticky header for each section. Tapping a row copies its value to the clipboard, and a long
 * press copies key=value, both through copyToClipboard. The offers block draws whichever
 * OffersState it is given, and it is hidden whenever the query is not blank.
 */
package com.obnelor.reflog.features.settings.config

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.widget.Toast

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.obnelor.reflog.R
import com.obnelor.reflog.compose.components.TopAppBar
import app.ui.UiText
import com.obnelor.reflog.compose.components.TrackScreen

import app.offers.OfferCandidate
import billing.OfferCandidateOutcome
import app.offers.OfferRole
import app.offers.PeriodOfferDiagnosis
import com.obnelor.reflog.features.settings.config.ConfigSection as CustomizeSection
import com.obnelor.reflog.features.settings.config.ConfigRow as CustomizeTab

/**
 * Shown in place of a null or empty value. Because it is not a real value, it is drawn without the
 * monospace style that real values get.
 */
private const val EM_DASH = "\u2014"

/**
 * The sections and the offers state come in from the caller. The only state held here is the query
 * text and the scroll position, so the screen shows whatever sectionsProvider and offersState
 * supply.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun AppConfigScreen(
    onBack: () -> Unit,
    offersState: OffersState = OffersState.Loading,
    sectionsProvider: () -> List<CustomizeSection> = { ConfigSectionsBuilder.buildSections() },
) {
    TrackScreen("app_config")

    // remember has no keys here, so sectionsProvider runs once while this composable stays in the
    // composition. A different provider passed in later is ignored until the screen leaves and
    // re-enters.
    val sections = remember { sectionsProvider() }
    // rememberSaveable keeps the typed query across configuration changes such as rotation. It
    // starts empty, so the offers block shows on first entry.
    var query by rememberSaveable { mutableStateOf("") }
    // Filtering reruns only when query or sections change, not on every recomposition. When the
    // result is empty, the whole list is replaced by EmptyResults.
    val visibleSections = remember(query, sections) { ConfigSectionsBuilder.filterSections(sections, query) }
    // Created outside the empty/non-empty branch, so the same scroll state survives while results
    // disappear and reappear during typing.
    val listState = rememberLazyListState()

    Scaffold(
        topBar = {
            TopAppBar(
                title = UiText.TextStr("App Config"),
                navigationIconRes = R.drawable.ic_back,
                navigationOnClick = onBack
            )
        },
        containerColor = MaterialTheme.colorScheme.surface,
        contentWindowInsets = WindowInsets.systemBars
    ) { padding ->
        Column(modifier = Modifier.padding(padding).fillMaxSize()) {
            // Both typing and the clear icon go through this one callback, so query has a single
            // writer path besides EmptyResults' clear button.
            SearchField(query = query, onQueryChange = { query = it })

            // This branch also runs with a blank query if the provider returned no sections, and
            // then the offers block is hidden as well, because it lives inside the list.
            if (visibleSections.isEmpty()) {
                EmptyResults(query = query, onClear = { query = "" })
            } else {
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    state = listState,
                    contentPadding = PaddingValues(bottom = 24.dp)
                ) {
                    // The offers block is only shown while no search is active.
                    if (query.isBlank()) {
                        // LazyColumn throws on duplicate keys, so no section.id may equal
                        // "purchase_offers" or "purchase_offers_body".
                        stickyHeader(key = "purchase_offers") {
                            // A null count hides the item-count badge, since the offers block is
                            // not a list of keys.
                            SectionHeaderText("Purchase offers", null)
                        }
                        item(key = "purchase_offers_body") {
                            OffersContent(offersState)
                        }
                    }
                    // The order of sections and rows is exactly the order filterSections returns.
                    for (section in visibleSections) {
                        stickyHeader(key = section.id) {
                            // The count is the size of the filtered section, not the original one.
                            // A search that leaves 1 of 3 rows shows 1.
                            SectionHeaderText(section.title, section.rows.size)
                        }
                        // Row keys combine the section id and row key, so the same key may appear
                        // in two sections, but a key repeated within one section would collide and
                        // throw.
                        itemsIndexed(
                            section.rows,
                            key = { _, row -> "${section.id}/${row.key}" }
                        ) { index, row ->
                            RemoteConfigRow(row)
                            // A divider goes only between rows. With 3 rows (lastIndex 2),
                            // dividers follow indices 0 and 1, and none follows the last row.
                            if (index < section.rows.lastIndex) {
                                HorizontalDivider(
                                    modifier = Modifier.padding(horizontal = 16.dp),
                                    thickness = Dp.Hairline,
                                    color = MaterialTheme.colorScheme.outlineVariant
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}

@Composable
private fun SearchField(query: String, onQueryChange: (String) -> Unit) {
    OutlinedTextField(
        value = query,
        onValueChange = onQueryChange,
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 8.dp),
        placeholder = { Text("Search keys") },
        leadingIcon = { Icon(Icons.Default.Search, contentDescription = null) },
        trailingIcon = {
            if (query.isNotEmpty()) {
                // Clearing uses the same onQueryChange path as typing, so the filter and the
                // offers visibility update the same way.
                IconButton(onClick = { onQueryChange("") }) {
                    Icon(Icons.Default.Clear, contentDescription = "Clear search")
                }
            }
        },
        singleLine = true,
        colors = OutlinedTextFieldDefaults.colors(
            focusedContainerColor = MaterialTheme.colorScheme.surface,
            unfocusedContainerColor = MaterialTheme.colorScheme.surface
        )
    )
}

@Composable
private fun SectionHeaderText(title: String, count: Int?) {
    // The Surface paints an opaque surface-coloured background, so a pinned sticky header hides
    // the rows scrolling underneath it instead of overlapping them.
    Surface(color = MaterialTheme.colorScheme.surface) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = 44.dp)
                .padding(horizontal = 16.dp)
                .semantics {
                    // The header is read as one phrase, for example "Remote features, 2 items" for
                    // a titled section with two rows, or the bare title when count is null.
                    contentDescription = if (count != null) "$title, $count items" else title
                },
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = title,
                color = MaterialTheme.colorScheme.primary,
                fontWeight = FontWeight.SemiBold,
                style = MaterialTheme.typography.titleSmall
            )
            // The badge is drawn only for key sections. The offers header passes null and gets
            // none.
            if (count != null) {
                Spacer(modifier = Modifier.width(8.dp))
                Box(
                    modifier = Modifier
                        .background(MaterialTheme.colorScheme.secondaryContainer, RoundedCornerShape(16.dp))
                        .padding(horizontal = 8.dp, vertical = 2.dp)
                ) {
                    Text(
                        text = count.toString(),
                        color = MaterialTheme.colorScheme.onSecondaryContainer,
                        style = MaterialTheme.typography.labelSmall
                    )
                }
            }
        }
    }
}

/**
 * One key/value row: key above value. Tapping copies just the value;
 * a long press copies **key=value**.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
private fun RemoteConfigRow(row: CustomizeTab) {
    // Read during composition and captured by the click lambdas, which run later and need it for
    // the clipboard service and the Toast.
    val context = LocalContext.current

    // Null and empty string are both treated as "no value". Both show EM_DASH and are spoken as
    // "not set".
    val hasValue = !row.value.isNullOrEmpty()
    // The !! is reached only when hasValue is true, which excludes null.
    val valueText = if (hasValue) row.value!! else EM_DASH
    // Screen-reader speech only: the glyph reads poorly, so a missing value is spoken as "not set".
    val spokenValue = if (hasValue) row.value!! else "not set"

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .combinedClickable(
                onLongClick = { copyToClipboard(context, row.key, "${row.key}=${row.value ?: ""}") },
                onClick = { copyToClipboard(context, row.key, row.value ?: "") }
            )
            .heightIn(min = 56.dp)
            .padding(horizontal = 16.dp, vertical = 12.dp)
            .semantics {
                // For example, ("premium", "1") is announced as "premium, value 1. Double tap to
                // copy."
                contentDescription = "${row.key}, value $spokenValue. Double tap to copy."
            },
        verticalArrangement = Arrangement.Center
    ) {
        Text(
            text = row.key,
            color = MaterialTheme.colorScheme.onSurface,
            fontWeight = FontWeight.Medium,
            style = MaterialTheme.typography.bodyMedium
        )

        Spacer(modifier = Modifier.height(2.dp))

        Text(
            text = valueText,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = if (hasValue) {
                // Monospace applies only to real values. The dash placeholder keeps the normal
                // body style.
                MaterialTheme.typography.bodyMedium.copy(fontFamily = FontFamily.Monospace)
            } else {
                MaterialTheme.typography.bodyMedium
            }
        )
    }
}

/**
 * Each call replaces the whole primary clip with a single plain-text item labelled by the key,
 * then shows the copied_to_clipboard string as a short Toast. The cast assumes the clipboard
 * service is available from the given context.
 */
private fun copyToClipboard(context: Context, label: String, value: String) {
    val cm = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    cm.setPrimaryClip(ClipData.newPlainText(label, value))
    Toast.makeText(context, R.string.copied_to_clipboard, Toast.LENGTH_SHORT).show()
}

/**
 * Shown only when filtering leaves no sections. The message quotes the query verbatim, and the
 * button resets it to empty, which also brings the offers block back.
 */
@Composable
private fun EmptyResults(query: String, onClear: () -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center
    ) {
        Text(
            text = "No keys match '$query'",
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant
        )
        Button(onClick = onClear) {
            Text(text = "Clear search")
        }
    }
}

// ── Offers ───────────────────────────────────────────────────────────────────

@Composable
private fun OffersContent(state: OffersState) {
    // Each OffersState variant has its own layout. Only Ready carries per-period data, and only
    // Unavailable carries a reason string.
    when (state) {
        is OffersState.Loading -> {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 12.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                CircularProgressIndicator(
                    modifier = Modifier.size(18.dp),
                    color = MaterialTheme.colorScheme.primary,
                    strokeWidth = 2.dp
                )
                Spacer(modifier = Modifier.width(12.dp))
                Text(
                    text = "Resolving offers from Google Play",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodyMedium
                )
            }
        }

        is OffersState.Unavailable -> {
            Column(modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp)) {
                Text(
                    text = "Offers unavailable",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodyMedium
                )
                // The reason is shown as given, under the fixed heading, in a smaller style.
                Text(
                    text = state.reason,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall
                )
            }
        }

        is OffersState.Ready -> {
            Column(modifier = Modifier.fillMaxWidth()) {
                // One block per period, in list order. An empty periods list renders nothing below
                // the header.
                for (period in state.periods) {
                    PeriodOfferSection(period)
                }
            }
        }
    }
}

@Composable
private fun PeriodOfferSection(period: PeriodOfferDiagnosis) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 10.dp)
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                text = period.periodTitle,
                color = MaterialTheme.colorScheme.onSurface,
                fontWeight = FontWeight.SemiBold,
                style = MaterialTheme.typography.titleSmall
            )
            Spacer(modifier = Modifier.width(8.dp))
            // The status text follows a fixed priority: a chosen pattern wins; otherwise an
            // enabled period reads "none shown"; otherwise "disabled". In the preview data,
            // chosenPattern "sub_yearly:p1y" produces that pattern after the escaped prefix.
            val status = period.chosenPattern?.let { "\u2192 $it" }
                ?: if (period.enabled) "\u2192 none shown" else "disabled"
            Text(
                text = status,
                color = MaterialTheme.colorScheme.primary,
                style = MaterialTheme.typography.bodyMedium.copy(fontFamily = FontFamily.Monospace)
            )
        }
        // The property is copied to a local so that the null check below can smart-cast it to
        // String for the Text call.
        val disabledReason = period.disabledReason
        if (disabledReason != null) {
            Text(
                text = disabledReason,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall
            )
        }
        Spacer(modifier = Modifier.height(4.dp))
        // Candidates render in the order given. Nothing here sorts them or hides rejected ones.
        for (candidate in period.candidates) {
            OfferCandidateRow(candidate)
        }
    }
}

@Composable
private fun OfferCandidateRow(candidate: OfferCandidate) {
    // The dot shows only availability. A candidate can be available but not chosen, so the chosen
    // state is shown separately through the text weight and colour.
    val dotColor = if (candidate.available) {
        MaterialTheme.colorScheme.primary
    } else {
        MaterialTheme.colorScheme.outline
    }
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 4.dp)
    ) {
        // The top padding moves the 8dp dot down so it sits roughly level with the first line of
        // the pattern text.
        Box(
            modifier = Modifier
                .padding(top = 6.dp)
                .size(8.dp)
                .clip(CircleShape)
                .background(dotColor)
        )
        Spacer(modifier = Modifier.width(10.dp))
        // weight(1f) gives the text column all the width left after the dot and spacer, so long
        // patterns wrap instead of pushing past the row.
        Column(modifier = Modifier.weight(1f)) {
            // Only the CHOSEN outcome gets bold primary text. Every other outcome uses the normal
            // style, whatever its availability.
            val chosen = candidate.outcome == OfferCandidateOutcome.CHOSEN
            Text(
                text = candidate.pattern,
                color = if (chosen) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurface,
                fontWeight = if (chosen) FontWeight.Bold else FontWeight.Normal,
                style = MaterialTheme.typography.bodyMedium.copy(fontFamily = FontFamily.Monospace)
            )
            // The details are built as role name, separator, reason, and then a second separator
            // with the price only when price is non-null. For example, the first preview
            // candidate, with a null price, yields only the role and reason parts.
            val details = buildString {
                append(candidate.role.name)
                append(" \u00b7 ")
                append(candidate.reason)
                candidate.price?.let {
                    append(" \u00b7 ")
                    append(it)
                }
            }
            Text(
                text = details,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall
            )
        }
    }
}

// ── Preview fixtures ─────────────────────────────────────────────────────────

// A Ready state with one chosen and two rejected candidates.
private fun buildPreviewOffers(): OffersState = OffersState.Ready(
    listOf(
        PeriodOfferDiagnosis(
            periodTitle = "Annually",
            enabled = true,
            disabledReason = null,
            availablePatterns = listOf("sub_yearly:p1y"),
            candidates = listOf(
                OfferCandidate(
                    pattern = "sub_yearly:p1y:promo",
                    role = OfferRole.CSV,
                    available = false,
                    outcome = OfferCandidateOutcome.REJECTED_UNAVAILABLE,
                    reason = "Not returned by Play billing (unavailable/inactive)",
                    price = null
                ),
                OfferCandidate(
                    pattern = "sub_yearly:p1y",
                    role = OfferRole.CSV,
                    available = true,
                    outcome = OfferCandidateOutcome.CHOSEN,
                    reason = "Shown \u2014 first available CSV offer",
                    price = "\u20b91,499"
                ),
                OfferCandidate(
                    pattern = "sub_yearly_may22:p1y",
                    role = OfferRole.FALLBACK,
                    available = false,
                    outcome = OfferCandidateOutcome.REJECTED_UNAVAILABLE,
                    reason = "Not returned by Play billing (unavailable/inactive)",
                    price = null
                )
            ),
            chosenPattern = "sub_yearly:p1y"
        )
    )
)

/**
 * Three sections with five rows in total. The last row has a null value, which exercises the
 * EM_DASH display, the "not set" speech and the empty-value copy paths.
 */
private fun buildPreviewSections(): List<CustomizeSection> = listOf(
    CustomizeSection(
        "features",
        "Remote features",
        listOf(CustomizeTab("google_in_app_review", "1"), CustomizeTab("smart_hub_enabled", "0"))
    ),
    CustomizeSection(
        "experiments",
        "Remote experiments",
        listOf(CustomizeTab("premium_tab", "2"))
    ),
    CustomizeSection(
        "user_properties",
        "User Properties",
        listOf(CustomizeTab("premium", "1"), CustomizeTab("web_user", null))
    )
)
