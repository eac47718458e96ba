/*
 * Builds one QuickAddComposeHost from the fragment and view and opens it for a date and optional
 * time, tagging every request with the inbox source.
 */
package com.obnelor.reflog.features.timeline.components

import android.view.View
import com.obnelor.reflog.base.BaseRouteFragment
import com.obnelor.reflog.features.quickadd.QuickAddComposeHost
import com.obnelor.reflog.features.quickadd.QuickAddSource
import java.time.LocalDate
import java.time.LocalTime

class QuickAddLauncher(
    fragment: BaseRouteFragment,
    view: View
) {
    private val quickAdd = QuickAddComposeHost(fragment, view)

    fun openQuickAdd(date: LocalDate?, time: LocalTime? = null) {
        quickAdd.open(
            date = date,
            time = time,
            source = QuickAddSource.InboxSource
        )
    }
}
