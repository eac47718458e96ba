/*
 * Route to the PIN screen that carries the token and builds a VerifyPinFragment. It is Parcelable,
 * so the token can be written out and read back.
 */
package com.obnelor.reflog.features.user.password.verify

import android.os.Parcel
import android.os.Parcelable
import com.obnelor.routes.RouterPath

class VerifyPinRoute(val token: String): RouterPath() {

    /**
     * A null string is read as an empty token instead of failing.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString().orEmpty()) {
    }

    override fun createRouterFragment(): VerifyPinFragment {
        return VerifyPinFragment()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeString(token)
    }

    companion object CREATOR : Parcelable.Creator<VerifyPinRoute> {
        override fun createFromParcel(parcel: Parcel): VerifyPinRoute {
            return VerifyPinRoute(parcel)
        }

        override fun newArray(size: Int): Array<VerifyPinRoute?> {
            return arrayOfNulls(size)
        }
    }

}
