package com.obnelor.reflog.core.fcm

import bg.r_2
import bg.s_2
import bg.t_2
import bg.u_2
import bg.v_2
import com.obnelor.reflog.base.BaseActivity
import og.a_2
import og.i_2

/**
 * Every callback switches to the activity's UI thread before calling InAppAnalytics.
 */
class InAppMessageListener(private val activity: BaseActivity):
        r_2, v_2, u_2, s_2 {

    override fun a(message: i_2) {
        activity.runOnUiThread {
            InAppAnalytics.logImpression(message)
        }
    }

    override fun b(message: i_2) {
        activity.runOnUiThread {
            InAppAnalytics.logDismiss(message)
        }
    }

    override fun c(message: i_2, action: a_2) {
        activity.runOnUiThread {
            // A non-null route is pushed onto the activity's router. Null means nothing is opened.
            InAppAnalytics.handleClick(activity,message, action)?.let {
                activity.router().pushPath(it)
            }
        }
    }

    override fun d(message: i_2, error: t_2.b_2) {
        activity.runOnUiThread {
            InAppAnalytics.logError(message, error)
        }
    }
}
