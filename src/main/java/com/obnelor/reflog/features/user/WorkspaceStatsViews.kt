/*
 * Builds a RecyclerView binder that shows a WorkspaceStatsItem as a Compose stats card in the
 * item_workspace_stats layout. onBind sets the ComposeView's composition strategy, and onSet
 * renders the card for the item at the given position.
 */
package com.obnelor.reflog.features.user

import android.view.View
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.p4_2
import androidx.compose.ui.unit.dp
import androidx.recyclerview.widget.RecyclerView
import binding.BinderFactory
import binding.ItemBinder
import com.obnelor.reflog.R
import com.obnelor.reflog.features.statspage.ui.StatsCard
import app.theme.AppTheme

fun createStatsDelegate(onClick: () -> Unit): ItemBinder {
    return BinderFactory.createBinder(
            layoutResId = R.layout.item_workspace_stats,
            type = WorkspaceStatsItem::class,
            onBind = ::bindComposeView,
            onSet = { view, list, position -> setStatsContent(onClick, view, list, position) }
    )
}

private fun bindComposeView(view: View, holder: RecyclerView.e0_2) {
    (view as ComposeView).setViewCompositionStrategy(p4_2.c_2)
}

private fun setStatsContent(onClick: () -> Unit, view: View, items: List<Any>, position: Int) {
    // The cast is unchecked and relies on this binder being registered only for
    // WorkspaceStatsItem.
    val item = items[position] as WorkspaceStatsItem
    val composeView = view as ComposeView
    composeView.setContent {
        AppTheme {
            // Every row's edit click calls the same onClick passed to createStatsDelegate.
            StatsCard(stats = item.stats, onEditClick = onClick, modifier = Modifier
                    .padding(horizontal = 16.dp, vertical = 8.dp))
        }
    }
}
