package com.obnelor.reflog.features.board

import android.view.View
import androidx.appcompat.app.r_2
import app.sorting.Project as BoardList

internal class BoardItemClickListener(
    private val onSelected: (BoardList, r_2) -> Unit,
    private val project: BoardList,
    private val dialog: r_2
) : View.OnClickListener {
    /**
     * Hands both the bound project and its dialog to onSelected on each click.
     */
    override fun onClick(view: View) {
        onSelected(project, dialog)
    }
}
