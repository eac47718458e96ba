/*
 * Parcelable route that opens the referral info page fragment; the Parcel constructor and CREATOR
 * rebuild it from a parcel.
 */
package referral

import android.os.Parcel
import android.os.Parcelable
import com.obnelor.reflog.core.networking.model.user.ReferralCode
import com.obnelor.reflog.features.user.account.referral.ReferralInfoPageFragment
import com.obnelor.routes.Router

class ReferralInfoRoute(val referralCode: ReferralCode?): Router() {
    override fun createFragment(): ReferralInfoPageFragment {
        // The fragment is created fresh with no arguments, and referralCode is not handed to it
        // here.
        return ReferralInfoPageFragment()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Only the Router state is written, and referralCode is not put into the parcel.
        super.writeToParcel(parcel, flags)
    }

    /**
     * A route restored from a parcel always has a null referralCode.
     */
    constructor(parcel: Parcel): this(referralCode = null) {

    }

    companion object CREATOR : Parcelable.Creator<ReferralInfoRoute> {
        override fun newArray(size: Int): Array<ReferralInfoRoute?> {
            return arrayOfNulls(size)
        }

        override fun createFromParcel(parcel: Parcel): ReferralInfoRoute {
            return ReferralInfoRoute(parcel)
        }

    }

}
