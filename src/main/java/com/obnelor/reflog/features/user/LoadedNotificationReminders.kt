/*
 * A parcelable route that always reports itself disabled, can be pinned, and opens a
 * UserPageFragment. Restoring it from a parcel reads no data, so every restored instance matches a
 * new one.
 */
package com.obnelor.reflog.features.user

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.obnelor.reflog.base.BaseRoute
import com.obnelor.reflog.utils.SurfaceColorResolver

class LoadedNotificationReminders() : BaseRoute() {
    private val enabled: Boolean = false

    /**
     * Reads nothing from the parcel because the class has no state to restore; enabled is fixed at
     * false.
     */
    constructor(parcel: Parcel) : this()

    override fun isEnabled(): Boolean {
        return enabled
    }

    override fun createFragment(): UserPageFragment {
        return UserPageFragment()
    }

    fun isPinnable(): Boolean {
        return true
    }

    fun getTitle(context: Context): Int {
        return SurfaceColorResolver.resolveSurfaceColor(context)
    }

    companion object CREATOR : Parcelable.Creator<LoadedNotificationReminders> {
        override fun createFromParcel(parcel: Parcel): LoadedNotificationReminders {
            return LoadedNotificationReminders(parcel)
        }

        override fun newArray(size: Int): Array<LoadedNotificationReminders?> {
            return arrayOfNulls(size)
        }
    }
}
