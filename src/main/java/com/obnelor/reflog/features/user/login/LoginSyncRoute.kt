/*
 * Router destination that opens LoginSyncFragment and carries no data of its own, so rebuilding it
 * from a parcel just creates a fresh instance.
 */
package com.obnelor.reflog.features.user.login

import android.os.Parcel
import android.os.Parcelable
import com.obnelor.routes.RouterPath

class LoginSyncRoute(): RouterPath() {

    /**
     * Takes nothing from the parcel and delegates to the empty constructor.
     */
    constructor(parcel: Parcel) : this()

    override fun createRouterFragment(): LoginSyncFragment {
        return LoginSyncFragment()
    }

    companion object CREATOR : Parcelable.Creator<LoginSyncRoute> {
        override fun createFromParcel(parcel: Parcel): LoginSyncRoute = LoginSyncRoute(parcel)
        override fun newArray(size: Int): Array<LoginSyncRoute?> = arrayOfNulls(size)
    }
}
