/*
 * Describes the navigation target for the verification screen, carrying one account action. The
 * route is rebuilt from a Parcel by storing the action as an integer code and decoding it through
 * AccountActionCodec.
 */
package com.obnelor.reflog.features.user.account.verify

import android.os.Parcel
import android.os.Parcelable
import com.obnelor.reflog.features.user.account.AccountActionType as AccountAction2
import com.obnelor.reflog.features.user.account.AccountActionResolver as AccountActionCodec
import com.obnelor.routes.RouterPath

class VerificationRoute : RouterPath {

    val action: AccountAction2

    constructor(action: AccountAction2) {
        this.action = action
    }

    /**
     * Rebuilds the action from the int that writeToParcel writes, mapping it back through
     * AccountActionCodec.
     */
    constructor(parcel: Parcel) : this(AccountActionCodec.fromCode(parcel.readInt()))

    /**
     * The fragment is created without arguments, so the route object itself holds the action.
     */
    override fun createRouterFragment(): VerificationFragment {
        return VerificationFragment()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeInt(this.action.code)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        /**
         * CREATOR is the static field Android reads to rebuild routes from a Parcel, and JvmField
         * exposes it as a plain Java static.
         */
        @JvmField val CREATOR: Parcelable.Creator<VerificationRoute> = object : Parcelable.Creator<VerificationRoute> {
            override fun createFromParcel(source: Parcel): VerificationRoute {
                return VerificationRoute(source)
            }

            override fun newArray(size: Int): Array<VerificationRoute?> {
                return arrayOfNulls(size)
            }
        }
    }
}
