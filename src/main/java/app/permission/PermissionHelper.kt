/*
 * Asks for and checks one permission at a time through the fragment it wraps.
 */
package app.permission

import android.content.pm.PackageManager
import androidx.fragment.app.o_2
import com.obnelor.reflog.utils.d
import h2.a_2

class PermissionHelper(private val fragment: o_2) {
    fun requestPermission(permission: String, code: Int) {
        d { "permission helper: ask permission: $permission -- $code" }
        // A one-element array puts this permission's result at index 0, which is the only index
        // isGranted reads.
        fragment.M1(arrayOf(permission), code)
    }

    fun hasPermission(permission: String): Boolean {
        return a_2.a(fragment.O1(), permission) == PackageManager.PERMISSION_GRANTED
    }

    companion object {
        /**
         * An empty result array counts as denied; requestCode and permissions are not read.
         */
        fun isGranted(requestCode: Int, permissions: Array<out String>, grantResults: IntArray): Boolean {
            if (grantResults.size == 0) {
                return false
            }
            return grantResults[0] == PackageManager.PERMISSION_GRANTED
        }
    }
}
