/*
 * A route for the main onboarding fragment, with a fixed route id and no parceled state.
 */
package com.obnelor.reflog.features.onboarding

import android.os.Parcel
import android.os.Parcelable
import com.obnelor.routes.Route

class OnboardingRoute(): Route() {

    /**
     * Nothing is read from the parcel, so every restored instance equals a fresh one.
     */
    constructor(parcel: Parcel): this()

    fun getRouteId(): Int {
        return 48
    }

    override fun createFragment(): OnboardingFragment {
        return OnboardingFragment()
    }

    class OnboardingRouteCreator : Parcelable.Creator<OnboardingRoute> {
        override fun createFromParcel(parcel: Parcel): OnboardingRoute {
            return OnboardingRoute(parcel)
        }

        override fun newArray(size: Int): Array<out OnboardingRoute?> {
            // Returns an array of nulls for the parcel framework to fill.
            return arrayOfNulls(size)
        }

    }

    companion object {
        @JvmField
        val CREATOR = OnboardingRouteCreator()
    }
}
