/*
 * Parcelable route that opens a new ThemesFragment and carries a theme resource id through a
 * Parcel.
 */
package com.obnelor.reflog.features.settings.themes

import android.os.Parcel
import android.os.Parcelable
import com.obnelor.routes.Router

class ThemeIdRoute(val themeResId: Int): Router() {

    override fun createFragment(): ThemesFragment {
        return ThemesFragment()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The superclass writes its own data first, and the theme id is appended after it.
        super.writeToParcel(parcel, flags)
        parcel.writeInt(themeResId)
    }

    companion object CREATOR : Parcelable.Creator<ThemeIdRoute> {
        override fun createFromParcel(parcel: Parcel): ThemeIdRoute {
            return ThemeIdRoute(parcel)
        }

        override fun newArray(size: Int): Array<ThemeIdRoute?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * CREATOR rebuilds the route through this constructor, which reads a single int as the theme
     * id.
     */
    constructor(parcel: Parcel): this(parcel.readInt())
}
