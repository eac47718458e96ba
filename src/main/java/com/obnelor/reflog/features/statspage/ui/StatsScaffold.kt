package com.obnelor.reflog.features.statspage.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.obnelor.reflog.R

/**
 * The frame of every stats screen: a top bar with the title and, unless the page is a tab of the
 * bottom navigation ([isTabLayout]), a back button; then a spinner while [isLoading], else the
 * scrolling cards of [content].
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun StatsScaffold(
    title: String,
    isTabLayout: Boolean,
    isLoading: Boolean,
    onBack: () -> Unit,
    content: @Composable ColumnScope.() -> Unit,
) {
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(title) },
                navigationIcon = {
                    if (!isTabLayout) {
                        IconButton(onClick = onBack) {
                            Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = androidx.compose.ui.res.stringResource(R.string.navigate_back))
                        }
                    }
                },
            )
        },
    ) { padding ->
        if (isLoading) {
            Box(Modifier.fillMaxSize().padding(padding), contentAlignment = Alignment.Center) {
                CircularProgressIndicator()
            }
        } else {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(padding)
                    .verticalScroll(rememberScrollState())
                    .padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
                content = content,
            )
        }
    }
}

/** The corner rounding of every stats card. */
internal val StatsCardShape = RoundedCornerShape(16.dp)

/**
 * One card of the stats page: a rounded surface in the page's card colour holding a column of
 * [content], [spacing] apart, inside [contentPadding].
 */
@Composable
fun StatsCard(
    modifier: Modifier = Modifier,
    contentPadding: PaddingValues = PaddingValues(16.dp),
    spacing: Dp = 8.dp,
    containerColor: Color = Color.Unspecified,
    content: @Composable ColumnScope.() -> Unit,
) {
    val colors = statsColors()
    Surface(
        modifier = modifier.fillMaxWidth(),
        shape = StatsCardShape,
        color = if (containerColor == Color.Unspecified) colors.card else containerColor,
        contentColor = colors.text,
    ) {
        Column(
            modifier = Modifier.padding(contentPadding),
            verticalArrangement = Arrangement.spacedBy(spacing),
            content = content,
        )
    }
}

/** A stats card with the same [padding] on every side. */
@Composable
fun StatsCard(padding: Dp, modifier: Modifier = Modifier, spacing: Dp = 8.dp, content: @Composable ColumnScope.() -> Unit) =
    StatsCard(modifier, PaddingValues(padding), spacing, Color.Unspecified, content)

/** A stats card with its own [padding] per side. */
@Composable
fun StatsCard(padding: PaddingValues, modifier: Modifier = Modifier, spacing: Dp = 8.dp, content: @Composable ColumnScope.() -> Unit) =
    StatsCard(modifier, padding, spacing, Color.Unspecified, content)

/** The title line of a stats card. */
@Composable
fun StatsCardTitle(text: String) {
    Text(text, color = statsColors().text, style = StatsTextStyles.cardTitle)
}

/** A small upper-case label above a card's numbers, muted unless given a [color]. */
@Composable
fun StatsSectionLabel(text: String, color: Color = Color.Unspecified) {
    Text(
        text.uppercase(),
        color = if (color == Color.Unspecified) statsColors().muted else color,
        style = StatsTextStyles.label,
    )
}

/**
 * Shows [content] as is, or, while [locked], faded under a lock so that a premium section can be
 * seen but not read.
 */
@Composable
fun LockedContent(locked: Boolean, content: @Composable () -> Unit) {
    if (!locked) {
        content()
        return
    }
    Box(contentAlignment = Alignment.Center) {
        Box(Modifier.alpha(0.25f)) { content() }
        Icon(Icons.Filled.Lock, contentDescription = null, tint = statsColors().muted)
    }
}
