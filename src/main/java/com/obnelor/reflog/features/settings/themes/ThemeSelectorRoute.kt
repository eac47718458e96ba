/*
 * Router path to the theme selector screen that carries the current selection, an optional custom
 * color and the dark mode flag; back navigation is allowed from it.
 */
package com.obnelor.reflog.features.settings.themes

import android.os.Parcel
import android.os.Parcelable

import com.obnelor.routes.RouterPath

class ThemeSelectorRoute(val selection: Int, val customColor: Int?, val darkMode: Boolean): RouterPath() {
    override fun createRouterFragment(): ThemeSelectorFragment {
        return ThemeSelectorFragment()
    }

    /**
     * Reads the fields in the order writeToParcel writes them: selection, then customColor as a
     * nullable boxed value, then darkMode as a byte where any nonzero value is true.
     */
    constructor(parcel: Parcel) : this(parcel.readInt(), parcel.readValue(Int::class.java.classLoader) as? Int, parcel.readByte() != 0.toByte()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeInt(selection)
        // writeValue is used instead of writeInt so that a null custom color survives the round
        // trip.
        parcel.writeValue(customColor)
        parcel.writeByte(if (darkMode) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun allowsBack(): Boolean {
        return true
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ThemeSelectorRoute> {
            override fun createFromParcel(parcel: Parcel): ThemeSelectorRoute {
                return ThemeSelectorRoute(parcel)
            }

            override fun newArray(size: Int): Array<ThemeSelectorRoute?> {
                return arrayOfNulls(size)
            }
        }
    }
}
