/*
 * Describes the navigation target for the unlock screen. It builds a fresh AppUnlockScreen each
 * time, supplies no transition, names the fragment "app_unlocker", and passes through a Parcel
 * without fields of its own.
 */
package com.obnelor.reflog.features.applock

import android.os.Parcel
import android.os.Parcelable
import androidx.transition.Transition
import com.obnelor.routes.RouterPath

class AppUnlockRoute() : RouterPath() {
    override fun createRouterFragment(): AppUnlockScreen {
        return AppUnlockScreen()
    }

    override fun getTransition(): Transition? {
        return null
    }

    override fun getFragmentClassName(): String {
        return "app_unlocker"
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
    }

    /**
     * The route holds no state of its own, so nothing is read back here.
     */
    constructor(parcel: Parcel) : this() {
    }

    /**
     * Android's Parcelable lookup requires the static creator to be named CREATOR.
     */
    companion object CREATOR : Parcelable.Creator<AppUnlockRoute> {
        override fun createFromParcel(parcel: Parcel): AppUnlockRoute {
            return AppUnlockRoute(parcel)
        }

        override fun newArray(size: Int): Array<AppUnlockRoute?> {
            return arrayOfNulls(size)
        }
    }
}
