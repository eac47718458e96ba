/*
 * Routes to a new ResetPasswordFragment; the route carries no data, so building it from a parcel
 * ignores the parcel contents.
 */
package com.obnelor.reflog.features.user.password.reset

import android.os.Parcel
import android.os.Parcelable
import com.obnelor.routes.RouterPath

class ResetPasswordRoute: RouterPath {
    override fun createRouterFragment(): ResetPasswordFragment {
        return ResetPasswordFragment()
    }

    constructor()

    constructor(parcel: Parcel): this()

    companion object CREATOR : Parcelable.Creator<ResetPasswordRoute> {
        override fun createFromParcel(parcel: Parcel) = ResetPasswordRoute(parcel)

        override fun newArray(size: Int) = arrayOfNulls<ResetPasswordRoute?>(size)
    }
}
