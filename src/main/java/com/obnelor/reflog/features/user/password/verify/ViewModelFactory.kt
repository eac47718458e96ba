/*
 * Returns a new VerifyPinViewModel for whatever class is asked for, cast to that type.
 */
package com.obnelor.reflog.features.user.password.verify

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class ViewModelFactory : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return VerifyPinViewModel() as T
    }
}
