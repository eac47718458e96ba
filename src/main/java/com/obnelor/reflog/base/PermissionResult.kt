/*
 * Outcome for one permission of a request: its state, name and request code.
 */
package com.obnelor.reflog.base

data class PermissionResult(val state: PermissionState,
                            val permission: String,
                            val requestCode: Int) {
    override fun toString(): String {
        return "PermissionResultData(state=$state, permission=$permission, requestCode=$requestCode)"
    }
}
