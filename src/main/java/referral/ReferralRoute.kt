/*
 * Defines a navigation route that builds ReferralInfoPageFragment and can be saved to and restored
 * from a Parcel through ReferralRouteCreator.
 */
package referral

import android.os.Parcel
import android.os.Parcelable
import com.obnelor.reflog.core.networking.model.user.ReferralCode
import com.obnelor.reflog.features.user.account.referral.ReferralInfoPageFragment
import com.obnelor.routes.RouterPath

class ReferralRoute(val code: ReferralCode?): RouterPath() {
    companion object {
        @JvmField
        val CREATOR = ReferralRouteCreator()
    }

    // The referral code is not written to the parcel, so a restored route has none.
    constructor(parcel: Parcel) : this(null)

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Only what RouterPath writes goes into the parcel, and nothing from code is added here.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
    }

    override fun createRouterFragment(): ReferralInfoPageFragment {
        return ReferralInfoPageFragment()
    }

    class ReferralRouteCreator: Parcelable.Creator<ReferralRoute?> {
        override fun createFromParcel(parcel: Parcel): ReferralRoute {
            return ReferralRoute(parcel)
        }

        /**
         * The framework fills these null slots afterwards.
         */
        override fun newArray(size: Int): Array<ReferralRoute?> {
            return arrayOfNulls(size)
        }
    }
}
