/*
 * Builds and shows a bottom-sheet menu with one text row per MenuItem2, optionally preceded by a
 * free-quota banner for the reminders feature. Each call to show inflates a fresh sheet layout. It
 * uses the quota controller and an experiment flag to decide whether to fill the banner stub, then
 * appends the item rows in list order. The banner and each row both dismiss the sheet after
 * acting, and the banner hands a purchase route to the goTo callback given at construction.
 */
package menu

import com.obnelor.reflog.R
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.TextView
import com.obnelor.reflog.LayoutIds
import com.obnelor.reflog.StringIds
import com.obnelor.reflog.ViewIds
import com.obnelor.reflog.features.purchases.PurchaseFeatureUi
import com.obnelor.reflog.features.purchases.TrialQuotaController
import com.obnelor.reflog.features.purchases.widgets.FreeQuotaContent
import com.obnelor.reflog.features.purchases.widgets.FreeQuotaMessageComponent
import com.obnelor.reflog.widgets.DialogViewUtils
import com.obnelor.reflog.widgets.WidgetTextHelper
import com.google.android.material.bottomsheet.BottomSheetDialog
import experiments.ExperimentManager
import app.experiments.ExperimentFlag as FeatureFlag
import premium.PremiumFeature as Feature
import app.ui.dpToPx
import app.ui.findTypedView as find

class ActionSheet(private val context: Context,
                  private val goTo: (Any?) -> Unit) {

    /**
     * Inflating with attachToRoot false returns the TextView itself rather than the group, and the
     * view is then added explicitly at the end of the group.
     */
    private fun addItemView(group: ViewGroup): TextView {
        val v = LayoutInflater.from(context)
                .inflate(R.layout.action_sheet_item, group, false) as TextView
        group.addView(v)
        return v
    }

    fun show(items: List<MenuItem2>, freemiumMessageHelper: TrialQuotaController) {
        val view = LayoutInflater.from(context).inflate(R.layout.action_sheet, null)
        val behavior = BottomSheetDialog(context, R.style.BottomSheetTheme)
        behavior.setContentView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT))

        behavior.setCanceledOnTouchOutside(true)

        DialogViewUtils.bindBottomInsets(behavior, view)

        val group = view.requireViewById<ViewGroup>(R.id.itemsContainer)

        if (freemiumMessageHelper.shouldShowQuota()) {
            // When the experiment resolves to 1, the banner appears even without a trial, using
            // the quota days as its first count. Any other value shows the banner only when trial
            // days left is known.
            if (ExperimentManager.instance
                            .resolveExperiment(FeatureFlag.TASK_REMINDER_SHEET_FREE_QUOTA) == 1L) {
                // The stub belongs to the layout inflated earlier in this call, and only one
                // branch inflates it, so it is inflated at most once.
                val freeQuotaMessage = group.find<ViewStub>(R.id.freeQuotaStub).inflate() as FreeQuotaMessageComponent

                freeQuotaMessage.bind(FreeQuotaContent.create(context, freemiumMessageHelper.getTrialDaysLeft(Feature.REMINDERS) ?: freemiumMessageHelper.getQuotaDaysOrDefault(Feature.REMINDERS), freemiumMessageHelper.getQuotaDaysOrDefault(Feature.REMINDERS))) {
                    goTo(PurchaseFeatureUi.getDefaultFeatureRoute(Feature.REMINDERS))
                    behavior.dismiss()
                }

            } else {
                val trialDaysLeft = freemiumMessageHelper.getTrialDaysLeft(Feature.REMINDERS)
                if (trialDaysLeft != null) {
                    val freeQuotaView = group.find<ViewStub>(R.id.freeQuotaStub).inflate() as FreeQuotaMessageComponent

                    freeQuotaView.bind(FreeQuotaContent.create(context, trialDaysLeft, freemiumMessageHelper.getQuotaDaysOrDefault(Feature.REMINDERS))) {
                        goTo(PurchaseFeatureUi.getDefaultFeatureRoute(Feature.REMINDERS))
                        behavior.dismiss()
                    }
                }

            }
        }

        items.forEach { menuItem ->
            addItemView(group).apply {
                text = menuItem.text
                if (menuItem.iconRes != null) {
                    setCompoundDrawablesRelativeWithIntrinsicBounds(menuItem.iconRes, 0, 0, 0)
                    WidgetTextHelper.setDrawablePadding(this, dpToPx(20))
                }

                // The item's own action runs before the sheet is dismissed.
                setOnClickListener {
                    menuItem.onClick()
                    behavior.dismiss()
                }
            }
        }

        behavior.show()
    }
}
