/*
 * Names a router destination that builds a fresh CreatePasswordFragment, with no arguments, and
 * carries an optional token plus a logout flag. The Parcel constructor and CREATOR rebuild the
 * route from what writeToParcel wrote.
 */
package com.obnelor.reflog.features.user.password.create

import android.os.Parcel
import android.os.Parcelable
import com.obnelor.routes.RouterPath

class CreatePasswordRoute(val token: String?, val logoutRequired: Boolean): RouterPath() {

    /**
     * Reads the token, then one byte where any nonzero value means true, matching the last two
     * writes in writeToParcel.
     */
    constructor(parcel: Parcel): this(parcel.readString(), parcel.readByte() != 0.toByte())

    override fun createRouterFragment(): CreatePasswordFragment {
        return CreatePasswordFragment()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeString(token)
        parcel.writeByte(if (logoutRequired) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<CreatePasswordRoute> {
        override fun createFromParcel(parcel: Parcel): CreatePasswordRoute {
            return CreatePasswordRoute(parcel)
        }

        override fun newArray(size: Int): Array<CreatePasswordRoute?> {
            return arrayOfNulls(size)
        }
    }

}
