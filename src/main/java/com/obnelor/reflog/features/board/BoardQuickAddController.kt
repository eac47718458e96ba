package com.obnelor.reflog.features.board

import android.view.View
import com.obnelor.reflog.base.BaseRouteFragment
import com.obnelor.reflog.features.quickadd.QuickAddProject
import com.obnelor.reflog.features.quickadd.QuickAddView

class BoardQuickAddController(fragment: BaseRouteFragment, view: View) {
    private val quickAdd = QuickAddView(fragment, view)

    fun addTask(list: String?) {
        // One list value sets both projectId and the board project, so a null list leaves both
        // unset.
        quickAdd.submit(projectId = list,
                project = list?.let { QuickAddProject.Board(it, "") })
    }
}
