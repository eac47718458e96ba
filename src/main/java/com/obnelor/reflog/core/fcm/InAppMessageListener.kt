/*
 * Connects the Firebase in-app messaging listener callbacks to InAppAnalytics for one activity.
 * Each callback is posted onto that activity's UI thread before anything is logged.
 */
package com.obnelor.reflog.core.fcm

import com.google.firebase.inappmessaging.FirebaseInAppMessagingClickListener as r_2
import com.google.firebase.inappmessaging.FirebaseInAppMessagingDismissListener as s_2
import com.google.firebase.inappmessaging.FirebaseInAppMessagingDisplayCallbacks as t_2
import com.google.firebase.inappmessaging.FirebaseInAppMessagingDisplayErrorListener as u_2
import com.google.firebase.inappmessaging.FirebaseInAppMessagingImpressionListener as v_2
import com.obnelor.reflog.base.BaseActivity
import com.google.firebase.inappmessaging.model.Action as a_2
import com.google.firebase.inappmessaging.model.InAppMessage as i_2

class InAppMessageListener(private val activity: BaseActivity):
        r_2, v_2, u_2, s_2 {

    override fun impressionDetected(message: i_2) {
        activity.runOnUiThread {
            InAppAnalytics.logImpression(message)
        }
    }

    override fun messageDismissed(message: i_2) {
        activity.runOnUiThread {
            InAppAnalytics.logDismiss(message)
        }
    }

    /**
     * Only a click can change navigation. A route returned by handleClick is pushed onto the
     * activity's router, and a null route leaves the screen unchanged.
     */
    override fun messageClicked(message: i_2, action: a_2) {
        activity.runOnUiThread {
            InAppAnalytics.handleClick(activity,message, action)?.let {
                activity.getRouter().pushPath(it)
            }
        }
    }

    override fun displayErrorEncountered(message: i_2, error: t_2.InAppMessagingErrorReason) {
        activity.runOnUiThread {
            InAppAnalytics.logError(message, error)
        }
    }
}
