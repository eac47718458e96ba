package com.obnelor.reflog.features.timeline.actions

import android.content.Context
import com.obnelor.reflog.widgets.ActionMenuItem
import com.obnelor.reflog.widgets.FabMenuAction

/** The FAB menu row of an action type: its id, icon and title. */
fun ActionMenuItem.toFabMenuAction(context: Context): FabMenuAction =
    FabMenuAction(getId(), getIcon(), context.getString(getTitle()))
