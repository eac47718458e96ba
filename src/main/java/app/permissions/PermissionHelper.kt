/*
 * Wraps a fragment to request one runtime permission at a time, check whether one is already held,
 * and read a request's result through a static check.
 */
package app.permissions

import android.content.pm.PackageManager

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.obnelor.reflog.utils.d

class PermissionHelper(private val fragment: Fragment) {

    fun requestPermission(permission: String, requestCode: Int) {
        d { "permission helper: ask permission: $permission -- $requestCode" }
        fragment.requestPermissions(arrayOf(permission), requestCode)
    }

    fun hasPermission(permission: String): Boolean {
        // Needs the fragment to be attached, because requireContext throws otherwise.
        return ContextCompat.checkSelfPermission(fragment.requireContext(), permission) ==
                PackageManager.PERMISSION_GRANTED
    }

    companion object {
        /**
         * Returns true only when the first result is granted, which suits the single-permission
         * requests sent by requestPermission; an empty result array gives false.
         */
        fun isGranted(requestCode: Int, permissions: Array<out String>, grantResults: IntArray): Boolean {
            return grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED
        }
    }
}
