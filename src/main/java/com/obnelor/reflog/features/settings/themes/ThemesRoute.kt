/*
 * Router path to the themes screen with no data of its own; the parcel constructor reads nothing,
 * so restoring it simply creates a fresh route.
 */
package com.obnelor.reflog.features.settings.themes

import android.os.Parcel
import android.os.Parcelable

import com.obnelor.routes.RouterPath

class ThemesRoute(): RouterPath() {
    override fun createRouterFragment(): ThemesFragment {
        return ThemesFragment()
    }

    constructor(parcel: Parcel) : this() {
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ThemesRoute> {
            override fun createFromParcel(parcel: Parcel): ThemesRoute {
                return ThemesRoute(parcel)
            }

            override fun newArray(size: Int): Array<ThemesRoute?> {
                return arrayOfNulls(size)
            }
        }
    }
}
