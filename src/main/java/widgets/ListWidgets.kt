/*
 * Compose building blocks of the reminder list: the screen scaffold (top bar, snackbar host and add
 * button), a staggered grid whose full-width rows hold banners and headers, the reminder card with
 * its meta line and due label, an info banner, the free-quota card, the collapsible header of the
 * ended section and the empty state.
 */
package widgets

import android.text.format.DateFormat
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridScope
import androidx.compose.foundation.lazy.staggeredgrid.LazyVerticalStaggeredGrid
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridCells
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridItemSpan
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Card
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.duedate.DueLabel
import app.duedate.DueStyle
import app.duedate.TaskStatus
import app.tags.MiniTag
import app.ui.toCharSequence
import com.obnelor.reflog.R
import com.obnelor.reflog.compose.components.TopAppBar
import com.obnelor.reflog.compose.components.TopAppBarState
import com.obnelor.reflog.features.purchases.widgets.FreeQuotaContent
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.format.TextStyle
import java.util.Locale

/** The two text lines under a card's title: what repeats, and when. */
data class TaskMeta(val title: String, val subTitle: String)

/**
 * The list screen (reminders, repeating tasks): top bar from [appBarState], an add button that
 * calls [onCreate] (described by [titleRes]) and [content] given the scaffold's padding. Action
 * clicks report the position of the action in [appBarState]'s actions. On a top-level screen the
 * add button clears the bottom bar.
 */
@Composable
fun ListScaffold(
    appBarState: TopAppBarState,
    isTopLevel: Boolean,
    @StringRes titleRes: Int,
    onCreate: () -> Unit,
    onNavigationClick: () -> Unit,
    onActionClick: (Int) -> Unit,
    snackbarHostState: SnackbarHostState = remember { SnackbarHostState() },
    content: @Composable (PaddingValues) -> Unit
) {
    Scaffold(
        topBar = {
            TopAppBar(
                title = appBarState.title,
                subtitle = appBarState.subtitle,
                titleIconRes = appBarState.titleIcon,
                navigationIconRes = appBarState.navigationIcon,
                navigationOnClick = onNavigationClick,
                actions = appBarState.actions,
                onActionClick = { id -> onActionClick(appBarState.actions.indexOfFirst { it.id == id }) },
                elevation = appBarState.elevation
            )
        },
        snackbarHost = { SnackbarHost(snackbarHostState) },
        floatingActionButton = {
            FloatingActionButton(
                onClick = onCreate,
                modifier = if (isTopLevel) Modifier.padding(bottom = 56.dp) else Modifier
            ) {
                Icon(Icons.Filled.Add, contentDescription = stringResource(titleRes))
            }
        },
        content = content
    )
}

/** Cards in as many columns as fit (one on phones), with [contentPadding] around them. */
@Composable
fun RepeatingGrid(contentPadding: PaddingValues, content: LazyStaggeredGridScope.() -> Unit) {
    LazyVerticalStaggeredGrid(
        columns = StaggeredGridCells.Adaptive(320.dp),
        modifier = Modifier.fillMaxSize(),
        contentPadding = contentPadding,
        verticalItemSpacing = 8.dp,
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        content = content
    )
}

/** A row that spans every column of the grid. */
fun LazyStaggeredGridScope.fullSpanItem(key: String, content: @Composable () -> Unit) {
    item(key = key, span = StaggeredGridItemSpan.FullLine) { content() }
}

/**
 * The header of a collapsible section with its row [count]; tapping it calls [onToggle].
 */
fun LazyStaggeredGridScope.collapsibleHeader(count: Int, expanded: Boolean, onToggle: () -> Unit) {
    fullSpanItem("collapsible_header") {
        val arrow = if (expanded) "\u25B4" else "\u25BE"
        Text(
            text = stringResource(R.string.reminders_ended_header, count) + " " + arrow,
            style = MaterialTheme.typography.titleSmall,
            modifier = Modifier.fillMaxWidth().clickable(onClick = onToggle).padding(16.dp)
        )
    }
}

/** A task or reminder card: title, meta lines, due label, tags and a trailing control. */
@Composable
fun TaskCard(
    title: String,
    meta: TaskMeta,
    dueStyle: TaskStatus?,
    @DrawableRes icon: Int?,
    tags: List<MiniTag>,
    onClick: () -> Unit,
    trailing: @Composable () -> Unit
) {
    Card(modifier = Modifier.fillMaxWidth().padding(horizontal = 8.dp).clickable(onClick = onClick)) {
        Row(modifier = Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
            if (icon != null) {
                Icon(painterResource(icon), contentDescription = null, modifier = Modifier.padding(end = 8.dp).size(24.dp))
            }
            Column(modifier = Modifier.weight(1f)) {
                Text(title, style = MaterialTheme.typography.titleMedium)
                if (meta.title.isNotEmpty()) Text(meta.title, style = MaterialTheme.typography.bodySmall)
                if (meta.subTitle.isNotEmpty()) Text(meta.subTitle, style = MaterialTheme.typography.bodySmall)
                if (dueStyle != null) {
                    Text(
                        text = dueLabelText(dueStyle.label),
                        style = MaterialTheme.typography.labelMedium,
                        fontWeight = if (dueStyle.style == DueStyle.PILL) FontWeight.Bold else FontWeight.Normal
                    )
                }
                if (tags.isNotEmpty()) {
                    Text(tags.joinToString(" ") { "#" + it.name }, style = MaterialTheme.typography.labelSmall)
                }
            }
            trailing()
        }
    }
}

@Composable
private fun dueLabelText(label: DueLabel): String {
    val locale = Locale.getDefault()
    return when (label) {
        DueLabel.Today -> stringResource(R.string.due_label_today)
        DueLabel.Done -> stringResource(R.string.due_label_done)
        DueLabel.NoDate -> stringResource(R.string.due_label_no_date)
        DueLabel.Tomorrow -> stringResource(R.string.due_label_tomorrow)
        is DueLabel.Ended -> stringResource(R.string.due_label_ended, formatDate(label.date, "yMMMd", locale))
        is DueLabel.Weekday -> label.date.dayOfWeek.getDisplayName(TextStyle.FULL, locale)
        is DueLabel.MonthDay -> formatDate(label.date, "MMMd", locale)
        is DueLabel.FullDate -> formatDate(label.date, "yMMMd", locale)
    }
}

private fun formatDate(date: LocalDate, skeleton: String, locale: Locale): String =
    DateTimeFormatter.ofPattern(DateFormat.getBestDateTimePattern(locale, skeleton), locale).format(date)

/** A full-width notice with an optional [title] and [icon] and a call to action. */
@Composable
fun InfoBanner(
    title: String?,
    description: String,
    cta: String,
    onClick: () -> Unit,
    @DrawableRes icon: Int? = null
) {
    Card(modifier = Modifier.fillMaxWidth().padding(8.dp)) {
        Row(modifier = Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
            if (icon != null) {
                Icon(painterResource(icon), contentDescription = null, modifier = Modifier.padding(end = 12.dp).size(24.dp))
            }
            Column(modifier = Modifier.weight(1f)) {
                if (title != null) Text(title, style = MaterialTheme.typography.titleSmall)
                Text(description, style = MaterialTheme.typography.bodyMedium)
                TextButton(onClick = onClick) { Text(cta) }
            }
        }
    }
}

/** The free-quota message with the trial's remaining share, and an upgrade button. */
@Composable
fun FreeQuotaCard(content: FreeQuotaContent, onUpgrade: () -> Unit) {
    val context = LocalContext.current
    Card(modifier = Modifier.fillMaxWidth().padding(8.dp)) {
        Column(modifier = Modifier.padding(16.dp)) {
            Text(content.message.toCharSequence(context).toString(), style = MaterialTheme.typography.bodyMedium)
            content.progressInfo?.let { info ->
                LinearProgressIndicator(
                    progress = { info.progress / 100f },
                    modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp)
                )
                Text(info.text, style = MaterialTheme.typography.labelSmall)
            }
            TextButton(onClick = onUpgrade) { Text(stringResource(R.string.free_quota_upgrade)) }
        }
    }
}

/** The picture, title and description shown when a list is empty, with an optional action. */
@Composable
fun EmptyState(
    @DrawableRes icon: Int,
    title: String,
    description: String,
    action: String?,
    onClick: () -> Unit
) {
    Column(
        modifier = Modifier.fillMaxSize().padding(32.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center
    ) {
        Icon(painterResource(icon), contentDescription = null, modifier = Modifier.size(120.dp))
        Text(title, style = MaterialTheme.typography.titleMedium, modifier = Modifier.padding(top = 16.dp))
        Text(description, style = MaterialTheme.typography.bodyMedium)
        if (action != null) {
            TextButton(onClick = onClick) { Text(action) }
        }
    }
}
