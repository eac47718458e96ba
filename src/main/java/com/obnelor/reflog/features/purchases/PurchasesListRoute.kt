/*
 * Describes the non-embedded purchases list screen as a parcelable route that creates
 * PurchasesListFragment. Its flags come from the constructor or from a parcel read through
 * PurchaseStateParcels, and trial-only mode switches the status bar to the resolved surface color.
 */
package com.obnelor.reflog.features.purchases

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.obnelor.reflog.base.BaseRoute
import com.obnelor.reflog.utils.SurfaceColorResolver
import premium.PremiumFeature as Feature

class PurchasesListRoute(
        private val showBanner: Boolean,
        val freeTrialOnly: Boolean,
        override val feature: Feature? = null
) : BaseRoute(), PurchasesHost {

    private var highlighted: Boolean = false

    constructor(parcel: Parcel) : this(PurchaseStateParcels.readState(parcel))

    /**
     * The parcel's discount flag becomes showBanner and its trial flag becomes freeTrialOnly.
     */
    private constructor(state: PurchaseParcelState) : this(state.isDiscountAvailable, state.isTrialAvailable, state.feature)

    override fun isEmbedded(): Boolean = false

    fun isHighlighted(): Boolean {
        return highlighted
    }

    fun isFullPrice(): Boolean {
        return !freeTrialOnly
    }

    fun isTrialOnly(): Boolean {
        return freeTrialOnly
    }

    fun hasTrialOffer(): Boolean {
        return freeTrialOnly
    }

    override fun getStatusBarColor(context: Context): Int {
        return if (isTrialOnly()) {
            SurfaceColorResolver.resolveSurfaceColor(context)
        } else {
            super.getStatusBarColor(context)
        }
    }

    override fun createFragment(): PurchasesListFragment {
        return PurchasesListFragment()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Base-route data goes out before this route's fields; the reading side must consume them
        // in the same order.
        super.writeToParcel(parcel, flags)
        // A null feature is written as a one-element list holding null.
        parcel.writeStringList(listOf(feature?.name))
        parcel.writeByte(if (showBanner) 1 else 0)
        // Booleans go out as single bytes, 1 for true and 0 for false.
        parcel.writeByte(if (freeTrialOnly) 1 else 0)
    }

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<PurchasesListRoute> {
            override fun createFromParcel(parcel: Parcel): PurchasesListRoute {
                return PurchasesListRoute(parcel)
            }

            override fun newArray(size: Int): Array<PurchasesListRoute?> {
                return arrayOfNulls(size)
            }
        }
    }
}
