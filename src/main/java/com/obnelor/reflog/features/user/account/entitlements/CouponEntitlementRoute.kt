/*
 * Route to the coupon entitlement list. It holds no data, so parcelling restores an empty
 * instance, and each createRouterFragment call returns a new fragment.
 */
package com.obnelor.reflog.features.user.account.entitlements

import android.os.Parcel
import android.os.Parcelable
import com.obnelor.routes.RouterPath

class CouponEntitlementRoute() : RouterPath() {
    override fun createRouterFragment(): CouponEntitlementListFragment = CouponEntitlementListFragment()

    override fun describeContents(): Int = 0

    constructor(parcel: Parcel) : this() {
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<CouponEntitlementRoute> {
            override fun createFromParcel(parcel: Parcel): CouponEntitlementRoute {
                return CouponEntitlementRoute(parcel)
            }

            override fun newArray(size: Int): Array<CouponEntitlementRoute?> {
                return arrayOfNulls(size)
            }
        }
    }
}
