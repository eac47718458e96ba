/*
 * Navigation route to the tab customizer screen. It is not top level, and it creates a new
 * CustomizeTabsFragment each time. It holds no fields, so parceling stores nothing.
 */
package com.obnelor.reflog.features.settings.tabs

import android.os.Parcel
import android.os.Parcelable
import com.obnelor.routes.Route

class CustomizeTabsRoute() : Route() {

    override fun isTopLevel(): Boolean {
        return false
    }

    constructor(parcel: Parcel) : this() {

    }

    override fun createFragment(): CustomizeTabsFragment {
        return CustomizeTabsFragment()
    }

    /**
     * Writes nothing because the route has no state, which matches the parcel constructor reading
     * nothing.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {

    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CustomizeTabsRoute> {
        override fun createFromParcel(parcel: Parcel): CustomizeTabsRoute {
            return CustomizeTabsRoute(parcel)
        }

        override fun newArray(size: Int): Array<CustomizeTabsRoute?> {
            return arrayOfNulls(size)
        }
    }
}
