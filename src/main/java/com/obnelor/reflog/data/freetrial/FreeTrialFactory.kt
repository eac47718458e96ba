/*
 * Builds the app's FreeTrialStatus: a FreeTrialManager backed by SharedPrefsFreeTrialRegister.
 */
package com.obnelor.reflog.data.freetrial

import android.content.Context
import trial.FreeTrialStatus

object FreeTrialFactory {

    fun createFreeTrialStatus(context: Context): FreeTrialStatus {
        return FreeTrialManager(SharedPrefsFreeTrialRegister(context))
    }
}
