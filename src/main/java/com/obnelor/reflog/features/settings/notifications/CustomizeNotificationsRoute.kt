/*
 * Router entry that opens the customize notifications screen, building a new fragment on each
 * createFragment call. It holds no data, so the Parcel constructor reads nothing and CREATOR
 * rebuilds an empty route on restore.
 */
package com.obnelor.reflog.features.settings.notifications

import android.os.Parcel
import android.os.Parcelable
import com.obnelor.routes.Route

class CustomizeNotificationsRoute() : Route() {

    constructor(parcel: Parcel) : this()

    override fun createFragment(): CustomizeNotificationsFragment {
        return CustomizeNotificationsFragment()
    }

    companion object CREATOR : Parcelable.Creator<CustomizeNotificationsRoute> {
        override fun createFromParcel(parcel: Parcel): CustomizeNotificationsRoute {
            return CustomizeNotificationsRoute(parcel)
        }

        override fun newArray(size: Int): Array<CustomizeNotificationsRoute?> {
            return arrayOfNulls(size)
        }
    }
}
