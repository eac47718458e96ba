/*
 * Wraps a QuickAddView bound to the given fragment and view; open submits it with
 * QuickAddProject.ProjectUnavailable instead of a specific project.
 */
package com.obnelor.reflog.features.note.unplanned

import android.view.View
import com.obnelor.reflog.base.BaseRouteFragment
import com.obnelor.reflog.features.quickadd.QuickAddProject
import com.obnelor.reflog.features.quickadd.QuickAddView

class QuickAddLauncher(fragment: BaseRouteFragment, view: View) {
    private val quickAdd = QuickAddView(fragment, view)

    fun open() {
        quickAdd.submit(project = QuickAddProject.ProjectUnavailable)
    }
}
