/*
 * Opens quick add from the board: the title becomes the project id and, when not null, a Board
 * source with an empty second field; a null title opens it with neither.
 */
package com.obnelor.reflog.features.board

import android.view.View
import com.obnelor.reflog.base.BaseRouteFragment
import com.obnelor.reflog.features.quickadd.QuickAddComposeHost
import com.obnelor.reflog.features.quickadd.QuickAddSource

internal class QuickAddHelper(fragment: BaseRouteFragment, view: View) {

    private val quickAdd = QuickAddComposeHost(fragment, view)

    fun showWithTitle(title: String?) {
        quickAdd.open(projectId = title, source = title?.let { QuickAddSource.Board(it, "") })
    }

}
