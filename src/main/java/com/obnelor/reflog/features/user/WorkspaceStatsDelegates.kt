/*
 * Builds a RecyclerView adapter delegate that shows a WorkspaceStatsItem through a ComposeView.
 * create receives the compose item layout, the item class, a setup lambda and a bind lambda. Setup
 * sets how the composition is disposed, and each bind replaces the view's content with the themed
 * stats card.
 */
package com.obnelor.reflog.features.user

import ui.binding.ItemBinder as AdapterDelegate
import ui.binding.create
import android.view.View
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.unit.dp
import androidx.recyclerview.widget.RecyclerView
import app.theme2.ReflogTheme
import com.obnelor.reflog.R.layout as LayoutIds
import com.obnelor.reflog.features.statspage.ui.StatsTodaySection as WorkspaceStatsCard

fun createStatsDelegate(onClick: () -> Unit): AdapterDelegate {
    return create(
        LayoutIds.composeViewItem,
        WorkspaceStatsItem::class,
        { v, vh -> setupComposeView(v, vh) },
        { v, items, pos -> bindStatsItem(onClick, v, items, pos) }
    )
}

private fun setupComposeView(view: View, holder: RecyclerView.ViewHolder) {
    (view as ComposeView).setViewCompositionStrategy(
        ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
    )
}

private fun bindStatsItem(
    onClick: () -> Unit,
    view: View,
    items: List<Any>,
    position: Int
) {
    // The cast assumes the delegate only binds positions holding a WorkspaceStatsItem; setContent
    // then replaces whatever a reused view showed before.
    val item = items[position] as WorkspaceStatsItem
    (view as ComposeView).setContent {
        ReflogTheme {
            WorkspaceStatsCard(
                stats = item.stats,
                onClick = onClick,
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp)
            )
        }
    }
}
