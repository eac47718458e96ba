/*
 * Shows a purchase showcase screen with two entry points. The continue button routes to the
 * showcase purchase screen, and the free-trial button starts a purchase flow with a close action
 * that dismisses the status and goes back. The screen also listens on the result bus under
 * "showcase_result_close". A true Boolean there makes it go back shortly after, and any Boolean
 * ends the listening.
 */
package com.obnelor.reflog.features.purchases.showcase

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.obnelor.reflog.R
import analytics.Analytics
import analytics.AnalyticsEvents
import com.obnelor.reflog.base.BaseRouteFragment
import com.obnelor.reflog.base.ResultBus
import com.obnelor.reflog.features.purchases.PurchaseFlow
import com.obnelor.reflog.features.purchases.PurchaseScreen
import com.obnelor.reflog.services.config.ConfigKey
import com.obnelor.reflog.services.config.RemoteConfig
import com.obnelor.reflog.services.billing.PurchaseStatus
import com.obnelor.reflog.utils.Scheduler
import toolkit.android.views.findView
import toolkit.android.views.setVisible

class ShowcaseScreenFragment2: BaseRouteFragment() {

    override fun getSubtitle(context: Context): String = ""

    override fun getScreenName() = "purchase showcase list"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.purchase_showcase_2_screen_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<View>(R.id.continue_cta).setOnClickListener {
            Analytics.track(AnalyticsEvents.SHOWCASE.continueClicked())
            this@ShowcaseScreenFragment2.getRouter()?.navigate(PurchaseScreen.SHOWCASE.toScreen())
        }
        val status = PurchaseStatus.createNew(requireContext())
        val freeTrialBtn: View = view.findView(R.id.free_trial_cta)
        // The trial button shows only when the status is eligible and the remote value is exactly
        // 1; any other number hides it.
        freeTrialBtn.setVisible(status.isEligible() && RemoteConfig.get().getLong(ConfigKey.SHOWCASE_FREE_TRIAL) == 1L)
        // The listener keeps this status and root view so the later close action can dismiss with
        // the same objects.
        freeTrialBtn.setOnClickListener(FreeTrialClickListener(this, status, view))

        val bus = ResultBus.get()
        // Passing true as closeAfter makes the callback remove this key once the first Boolean is
        // handled.
        this.addSubscription(bus.subscribe("showcase_result_close", FilteredValueCallback(bus, ResultHandler(), true, "showcase_result_close")))

    }


    class FreeTrialClickListener(private val fragment: ShowcaseScreenFragment2, private val status: PurchaseStatus, private val rootView: View): View.OnClickListener {
        override fun onClick(v: View) {
            Analytics.track(AnalyticsEvents.SHOWCASE.freeTrialClicked())
            val planId = status.getPlanId()
            val ctx = fragment.requireContext()
            PurchaseFlow.start(ctx, planId, DelayedCloseAction())

        }



        /**
         * Inner so it can reach the outer listener's status, rootView and fragment.
         */
        inner class DelayedCloseAction: () -> Unit {
            override fun invoke() {
                status.dismiss(null, rootView)
                // The router is looked up only when the 800 ms delay ends, so a null router at
                // that moment skips navigation.
                Scheduler.runAfter(800) {
                    fragment.getRouter()?.goBack()
                }
            }
        }
    }

    inner class ResultHandler: (Boolean) -> Unit {
        override fun invoke(result: Boolean) {
            // Only true goes back, after 120 ms; false is ignored, though the key is still removed
            // afterwards.
            if (result) {
                Scheduler.runAfter(120) {
                    this@ShowcaseScreenFragment2.getRouter()?.goBack()
                }
            }
        }

    }

    // Passes only Boolean values on; optionally drops the subscription for the key afterwards
    class FilteredValueCallback(private val bus: ResultBus, private val onValue: (Boolean) -> Unit, private val closeAfter: Boolean, private val key: String): (Any) -> Unit {
        override fun invoke(value: Any) {
            // Non-Boolean values neither reach onValue nor remove the key, so the subscription
            // stays active.
            if (value is Boolean) {
                onValue(value)
                if (closeAfter) bus.remove(key)
            }
        }
    }

}
