/*
 * Navigation route to the account page: it creates AccountPageFragment and is parcelable without
 * any fields of its own. The private no-arg constructor leaves create() and the Parcel constructor
 * as the only ways to build it from outside the class.
 */
package com.obnelor.reflog.features.user.account

import android.os.Parcel
import android.os.Parcelable
import com.obnelor.reflog.features.user.register.UserRoutes
import com.obnelor.routes.RouterPath
import session.SessionManager
import ui.validate

class AccountRoute private constructor(): RouterPath() {

    /**
     * Reads nothing, mirroring writeToParcel, which writes only the superclass state.
     */
    constructor(parcel: Parcel): this()

    override fun createRouterFragment(): AccountPageFragment {
        return AccountPageFragment()
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AccountRoute> = object : Parcelable.Creator<AccountRoute> {
            override fun createFromParcel(parcel: Parcel): AccountRoute {
                return AccountRoute(parcel)
            }

            override fun newArray(size: Int): Array<AccountRoute?> {
                return arrayOfNulls(size)
            }
        }

        fun create(): RouterPath {
            // Falls back to sign-in when there is no user, no email, or validate returns null.
            return if (SessionManager.getInstance().getUser()?.email?.let { validate(it) } != null) {
                AccountRoute()
            } else {
                UserRoutes.signInRoute()
            }
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
    }

    override fun describeContents(): Int {
        return 0
    }
}
