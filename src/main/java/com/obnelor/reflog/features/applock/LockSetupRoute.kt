/*
 * Router path that opens LockSetupScreen. It holds no fields of its own, so the Parcel constructor
 * reads nothing and writeToParcel only calls RouterPath. CREATOR rebuilds the route for
 * Parcelable.
 */
package com.obnelor.reflog.features.applock

import android.os.Parcel
import android.os.Parcelable
import com.obnelor.routes.RouterPath

class LockSetupRoute(): RouterPath() {
    constructor(parcel: Parcel) : this() {
    }

    override fun createRouterFragment(): LockSetupScreen {
        return LockSetupScreen()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LockSetupRoute> {
        override fun createFromParcel(parcel: Parcel): LockSetupRoute {
            return LockSetupRoute(parcel)
        }

        override fun newArray(size: Int): Array<LockSetupRoute?> {
            return arrayOfNulls(size)
        }
    }

}
