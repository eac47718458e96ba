/*
 * A route that builds the onboarding fork fragment and carries no data through a Parcel.
 */
package com.obnelor.reflog.features.onboarding

import android.os.Parcel
import android.os.Parcelable
import com.obnelor.routes.Route

class OnboardingForkRoute(): Route() {

    /**
     * Reads nothing from the parcel because the route has no fields.
     */
    constructor(parcel: Parcel): this()

    override fun createFragment(): OnboardingForkFragment {
        return OnboardingForkFragment()
    }

    class ForkRouteCreator : Parcelable.Creator<OnboardingForkRoute> {
        override fun createFromParcel(parcel: Parcel): OnboardingForkRoute {
            return OnboardingForkRoute(parcel)
        }

        override fun newArray(size: Int): Array<out OnboardingForkRoute?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR = ForkRouteCreator()
    }
}
