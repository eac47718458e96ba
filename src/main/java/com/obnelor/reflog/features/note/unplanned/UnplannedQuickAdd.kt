/*
 * Wraps a QuickAddComposeHost created from the fragment and its view, and opens quick add with
 * SettingsSource as the source each time.
 */
package com.obnelor.reflog.features.note.unplanned

import android.view.View
import com.obnelor.reflog.base.BaseRouteFragment
import com.obnelor.reflog.features.quickadd.QuickAddComposeHost
import com.obnelor.reflog.features.quickadd.QuickAddSource

internal class UnplannedQuickAdd(fragment: BaseRouteFragment, view: View) {

    private val quickAdd = QuickAddComposeHost(fragment, view)

    fun openQuickAdd() {
        quickAdd.open(source = QuickAddSource.SettingsSource)
    }

}
