/*
 * Describes the navigation destination for the premium showcase screen, carrying an optional
 * premium feature and opening a new ShowcaseScreenFragment. The route is parceled by writing the
 * base Route state first and then the feature's name, and the CREATOR companion rebuilds it
 * through the Parcel constructor, so reads there must follow that same order.
 */
package com.obnelor.reflog.features.purchases.showcase

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.obnelor.reflog.utils.SurfaceColorResolver
import com.obnelor.routes.Route
import premium.PremiumFeature as Feature

class PremiumShowcaseRoute(
    val template: Feature? = null
) : Route() {

    constructor(parcel: Parcel) : this(
        ShowcaseResultParcels.readResult(parcel)
    )

    override fun getStatusBarColor(context: Context): Int {
        return SurfaceColorResolver.resolveSurfaceColor(context)
    }

    override fun createFragment(): ShowcaseScreenFragment {
        return ShowcaseScreenFragment()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        // A null template writes a null string; otherwise the feature's name is written.
        dest.writeString(template?.name)
    }

    companion object CREATOR : Parcelable.Creator<PremiumShowcaseRoute> {
        override fun createFromParcel(parcel: Parcel): PremiumShowcaseRoute {
            return PremiumShowcaseRoute(parcel)
        }

        override fun newArray(size: Int): Array<PremiumShowcaseRoute?> {
            return arrayOfNulls(size)
        }
    }
}
