/*
 * Router path that opens the themes screen and carries an integer index, parcelled after whatever
 * the base class writes.
 */
package com.obnelor.reflog.features.settings.themes

import android.os.Parcel
import android.os.Parcelable

import com.obnelor.routes.RouterPath

class ThemeIndexRoute(val index: Int): RouterPath() {
    /**
     * Rebuilds the route by reading the index as the first int of the parcel.
     */
    constructor(parcel: Parcel) : this(parcel.readInt()) {
    }

    override fun createRouterFragment(): ThemesFragment {
        return ThemesFragment()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        // The index is appended after the base class's own data.
        parcel.writeInt(index)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ThemeIndexRoute> {
            override fun createFromParcel(parcel: Parcel): ThemeIndexRoute {
                return ThemeIndexRoute(parcel)
            }

            override fun newArray(size: Int): Array<ThemeIndexRoute?> {
                return arrayOfNulls(size)
            }
        }
    }
}
