/*
 * Forwards a click on a project row to onSelected, together with the project and dialog captured
 * at construction, and ignores the clicked view.
 */
package com.obnelor.reflog.features.board

import android.view.View
import androidx.appcompat.app.AppCompatDialog
import app.sorting.Project as BoardList

internal class BoardItemClickListener(
    private val onSelected: (BoardList, AppCompatDialog) -> Unit,
    private val project: BoardList,
    private val dialog: AppCompatDialog
) : View.OnClickListener {
    override fun onClick(view: View) {
        onSelected(project, dialog)
    }
}
