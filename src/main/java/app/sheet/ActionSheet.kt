/*
 * Shows a bottom sheet of tappable rows, optionally topped by a free-quota message for the
 * reminders feature. show inflates the sheet layout and wraps it in a BottomSheetDialog. It then
 * picks one of two message widgets for the container's ViewStub and appends one inflated row per
 * SheetItem, in list order. Row taps run the item's action, and upgrade taps pass the reminders
 * default route to goTo; both then dismiss the sheet.
 */
package app.sheet

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.View
import android.view.ViewStub
import android.widget.TextView
import app.experiments.ExperimentFlag
import app.experiments.ExperimentManager
import premium.PremiumFeature as Feature
import app.ui.dpToPxView
import app.ui.findTypedView
import com.obnelor.reflog.R
import com.obnelor.reflog.features.purchases.FreeTrialMessagePresenter as FreemiumMessageHelper
import com.obnelor.reflog.features.purchases.createDefaultRoute
import com.obnelor.reflog.features.purchases.widgets.FreeQuotaMessageComponent
import com.obnelor.reflog.features.purchases.widgets.FreeQuotaContent as FreemiumWidgets
import com.obnelor.reflog.widgets.BottomSheetHelper
import com.obnelor.reflog.widgets.TextDrawableHelper
import com.google.android.material.bottomsheet.BottomSheetDialog

class ActionSheet(private val context: Context, private val goTo: (Any?) -> Unit) {

    companion object {

        private fun openRemindersFromFreeQuota(actionSheet: ActionSheet, sheet: BottomSheetDialog) {
            actionSheet.goTo.invoke(Feature.REMINDERS.createDefaultRoute())
            sheet.dismiss()
        }

        private fun openRemindersFromMessage(actionSheet: ActionSheet, sheet: BottomSheetDialog) {
            actionSheet.goTo.invoke(Feature.REMINDERS.createDefaultRoute())
            sheet.dismiss()
        }

        private fun onItemClicked(item: SheetItem, sheet: BottomSheetDialog, v: View) {
            // The item's action runs before the sheet is dismissed.
            item.onClick.invoke()
            sheet.dismiss()
        }
    }

    private fun addItemView(parent: ViewGroup): TextView {
        // Inflates against the parent without attaching, so the row's XML layout params resolve
        // for that parent, then adds the row explicitly at the end of the container.
        return (LayoutInflater
                .from(context)
                .inflate(R.layout.action_sheet_item, parent, false) as TextView)
                .apply { parent.addView(this) }
    }

    fun show(items: List<SheetItem>, freemiumMessageHelper: FreemiumMessageHelper) {
        // Inflated with no parent, so the layout params are supplied in setContentView below
        // instead.
        val view: View = LayoutInflater.from(context).inflate(R.layout.action_sheet, null)
        val sheet = BottomSheetDialog(context, R.style.BottomSheetTheme).apply {
            setContentView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            setCanceledOnTouchOutside(true)
        }

        BottomSheetHelper.setup(sheet, view)

        val container = view.findViewById<ViewGroup>(R.id.bottom_sheet_container)

        // Message widgets are considered only when the helper allows a quota message; otherwise
        // the sheet holds the items alone.
        if (freemiumMessageHelper.shouldShowQuotaMessage()) {
            // Only an experiment value of exactly 1 picks the TASK_REMINDER quota widget, and 0 or
            // any other value takes the trial-days branch.
            if (ExperimentManager.instance.getExperimentValue(ExperimentFlag.TASK_REMINDER_SHEET_FREE_QUOTA) == 1L) {
                (container.findTypedView<ViewStub>(R.id.bottom_sheet_freq_quota_widget).inflate() as FreeQuotaMessageComponent)
                        .apply {
                            bind(FreemiumWidgets.create(this@ActionSheet.context, freemiumMessageHelper, FreemiumWidgets.Companion.Source.TASK_REMINDER, 0), onUpgrade = {
                                openRemindersFromFreeQuota(this@ActionSheet, sheet)
                            })
                        }
            } else {
                val feature = Feature.REMINDERS
                val usage = freemiumMessageHelper.getDaysLeftInTrial(feature)

                // A null days-left value shows no message even though the helper asked for one,
                // and the stub stays uninflated.
                if (usage != null) {
                    (container.findTypedView<ViewStub>(R.id.bottom_sheet_freq_quota_widget).inflate() as FreeQuotaMessageComponent).apply {
                        bind(FreemiumWidgets.create(this@ActionSheet.context, usage, freemiumMessageHelper.getQuotaLimit(feature)), onUpgrade = {
                            openRemindersFromMessage(this@ActionSheet, sheet)
                        })
                    }
                }

            }
        }

        for (item in items) {
            addItemView(container).apply {
                text = item.text
                // The icon goes on the start side, which mirrors in right-to-left layouts, and the
                // extra drawable padding is applied only when an icon exists.
                item.iconRes?.let { icon ->
                    setCompoundDrawablesRelativeWithIntrinsicBounds(icon, 0, 0, 0)
                    TextDrawableHelper.setDrawablePadding(this, dpToPxView(20))
                }

                setOnClickListener { v -> onItemClicked(item, sheet, v) }
            }
        }

        // The sheet is shown only after every row is attached, so it opens with its full content.
        sheet.show()
    }
}
