/*
 * Builds and shows the sheet for duplicating a list. show creates the sheet, and setup prefills a
 * title and color and wires the optional reschedule section. The action button gathers the choices
 * into DuplicateBoardListOptions for the caller. The reschedule view is cleared whenever the sheet
 * is cancelled or dismissed.
 */
package app.board.view

import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import androidx.appcompat.app.AppCompatDialog
import app.duplicate2.DuplicateBoardListOptions
import app.reschedule.BulkRescheduleOptions
import app.sorting.Project
import app.ui.setVisible
import com.obnelor.reflog.ResourceIds2
import com.obnelor.reflog.ResourceIds3
import com.obnelor.reflog.StringRes
import com.obnelor.reflog.base.BaseRouteFragment
import com.obnelor.reflog.features.note.reschedule.BulkRescheduleUI
import com.obnelor.reflog.widgets.BottomSheetHelper
import com.obnelor.reflog.widgets.SheetFactory
import xk.f_2

object DuplicateListDialog {

    private fun setup(
        dialog: AppCompatDialog,
        fragment: BaseRouteFragment,
        boardList: Project,
        date: f_2?,
        onDuplicate: (DuplicateBoardListOptions) -> Unit
    ) {
        val titleColorViews = TitleColorComponent(dialog.findViewById<EditText>(ResourceIds2.resId2131297574)!!, dialog.findViewById<ImageView>(
            ResourceIds2.resId2131296944
        )!!)
        // The suggested title is the list name followed by the localized suffix in parentheses,
        // and the list's current color is preselected.
        titleColorViews.bind("${boardList.name} (${fragment.getString(StringRes.duplicateTitleSuffix)})", boardList.color)

        // The reschedule section may be absent; then every later use is skipped through the safe
        // calls, and no date change can be sent.
        val bulkRescheduleUi = dialog.findViewById<BulkRescheduleUI>(ResourceIds2.resId2131296619)
            ?.apply {
                setup(fragment, date, true)
            }

        dialog.setOnCancelListener { bulkRescheduleUi?.clear() }

        dialog.setOnDismissListener { bulkRescheduleUi?.clear() }

        val changeDateCheckBox = dialog.findViewById<CheckBox>(ResourceIds2.resId2131296505)!!
        // The date section always starts unchecked and hidden, and each click on the checkbox
        // shows or hides it to match the new checked state.
        changeDateCheckBox.isChecked = false
        bulkRescheduleUi?.setVisible(false)

        changeDateCheckBox.setOnClickListener { bulkRescheduleUi?.setVisible(changeDateCheckBox.isChecked) }

        BottomSheetHelper.setupSheet(dialog, ResourceIds2.resId2131296726) {
            onDuplicateClick(changeDateCheckBox, bulkRescheduleUi, dialog, titleColorViews, onDuplicate, it)
        }
    }

    private fun onDuplicateClick(
        changeDateCheckBox: CheckBox,
        bulkRescheduleUi: BulkRescheduleUI?,
        thisSetup: AppCompatDialog,
        titleAndColorComponent: TitleColorComponent,
        onDuplicate: (DuplicateBoardListOptions) -> Unit,
        it: View
    ) {
        // A date option is sent only when the box is checked and the reschedule view exists;
        // otherwise null is passed on.
        val dateOption: BulkRescheduleOptions? = if (changeDateCheckBox.isChecked) {
            bulkRescheduleUi?.value
        } else {
            null
        }

        // If either copy checkbox is missing, the click returns early: the callback is not called
        // and the sheet stays open.
        val copyActiveItems = thisSetup.findViewById<CheckBox>(ResourceIds2.resId2131296506)?.isChecked ?: return
        val copyArchivedItems = thisSetup.findViewById<CheckBox>(ResourceIds2.resId2131296504)?.isChecked ?: return
        val (title, color) = titleAndColorComponent.getTitleAndColor()
        onDuplicate(DuplicateBoardListOptions(title, color, copyArchivedItems, copyActiveItems, dateOption))
        thisSetup.dismiss()
    }

    fun show(fragment: BaseRouteFragment, useCompatDialog: Boolean, boardList: Project, date: f_2?, onDuplicate: (DuplicateBoardListOptions) -> Unit) {
        val dialog = fragment.requireContext().let {
            SheetFactory.create(it, ResourceIds3.duplicateListSheet, useCompatDialog)
        }

        setup(dialog, fragment, boardList, date, onDuplicate)
        dialog.show()
    }
}
