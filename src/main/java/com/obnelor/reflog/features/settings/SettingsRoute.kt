/*
 * Route that always creates a new SettingsFragment and carries its keepInStack flag through a
 * Parcel. writeToParcel writes one byte, 1 or 0, after the superclass data. Reading treats any
 * nonzero byte as true.
 */
package com.obnelor.reflog.features.settings

import android.os.Parcel
import android.os.Parcelable
import com.obnelor.routes.RouterPath

class SettingsRoute constructor(
        private val keepInStack: Boolean = false
): RouterPath() {

    constructor(parcel: Parcel) : this(parcel.readByte() != 0.toByte())

    override fun createRouterFragment(): SettingsFragment {
        return SettingsFragment()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeByte(if (keepInStack) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun isPersistent(): Boolean {
        return false
    }

    /**
     * Named CREATOR so that Android's Parcelable mechanism can find it.
     */
    companion object CREATOR : Parcelable.Creator<SettingsRoute> {
        override fun createFromParcel(parcel: Parcel): SettingsRoute {
            return SettingsRoute(parcel)
        }

        override fun newArray(size: Int): Array<SettingsRoute?> {
            return arrayOfNulls(size)
        }
    }

}
