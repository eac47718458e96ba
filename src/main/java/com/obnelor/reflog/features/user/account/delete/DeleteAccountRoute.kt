/*
 * Navigation route for the delete-account screen that carries an optional token through parceling.
 * The fragment reads the token back via routerPath() and passes it into Initialize.
 */
package com.obnelor.reflog.features.user.account.delete

import com.obnelor.routes.RouterPath

class DeleteAccountRoute(val token: String?) : RouterPath() {

    constructor(parcel: android.os.Parcel) : this(parcel.readString())

    override fun writeToParcel(parcel: android.os.Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeString(token)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Each navigation creates a new fragment, which gets its token from this route rather than
     * from arguments.
     */
    override fun createRouterFragment(): DeleteAccountFragment {
        return DeleteAccountFragment()
    }

    companion object {
        @JvmField val CREATOR = object : android.os.Parcelable.Creator<DeleteAccountRoute> {
            override fun createFromParcel(parcel: android.os.Parcel): DeleteAccountRoute {
                return DeleteAccountRoute(parcel)
            }

            override fun newArray(size: Int): Array<DeleteAccountRoute?> {
                return arrayOfNulls(size)
            }
        }
    }
}
