/*
 * Describes a navigation route for the purchases screen, which creates a PurchasesListFragment and
 * can be written to a Parcel. The purchased flag drives shouldAnimate, isRestricted, isEmbedded
 * and the status bar colour, while isKeepAlive is its inverse. The parcel constructor rebuilds the
 * route through PurchaseStateCreator. It maps isPremium to restored, isTrial to purchased and
 * feature to purchaseType, so writeToParcel's field order must match what that creator reads.
 */
package com.obnelor.reflog.features.purchases

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.obnelor.reflog.base.BaseRoute
import com.obnelor.reflog.utils.SurfaceColorResolver
import premium.PremiumFeature as Feature

class PurchasesScreen(private val restored: Boolean, private val purchased: Boolean, private val purchaseType: Feature? = null) : BaseRoute(), PurchasesHost {
    /**
     * Reads a PurchaseState from the parcel, then delegates to the private state constructor.
     */
    constructor(parcel: Parcel) : this(PurchaseStateCreator.create(parcel))

    private constructor(state: PurchaseState) : this(state.isPremium, state.isTrial, state.feature)

    override fun createFragment(): PurchasesListFragment {
        return PurchasesListFragment()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.run {
            // The feature is written as a one-element string list holding its name, or null when
            // there is no feature.
            writeStringList(listOf(purchaseType?.name))
            // Booleans are stored as bytes, 1 for true and 0 for false.
            writeByte((if (restored) 1 else 0).toByte())
            writeByte((if (purchased) 1 else 0).toByte())
        }
    }

    fun shouldAnimate(): Boolean {
        return purchased
    }

    fun isKeepAlive(): Boolean {
        // The route is kept alive only while nothing has been purchased.
        return !isPurchased()
    }

    override fun getStatusBarColor(context: Context): Int {
        // Restricted routes take the resolved surface colour, and all others keep the base colour.
        return if (isRestricted()) {
            SurfaceColorResolver.resolveSurfaceColor(context)
        } else {
            super.getStatusBarColor(context)
        }
    }

    fun isRestricted(): Boolean = purchased

    override val feature: Feature? get() = purchaseType

    // The root premium tab is built restricted.
    override fun isEmbedded(): Boolean = isRestricted()

    fun isPurchased() = purchased

    fun getPurchaseType(): Feature? = purchaseType

    /**
     * Parcelable uses this to rebuild routes via the parcel constructor, and newArray returns an
     * array of nulls of the requested size.
     */
    companion object CREATOR : Parcelable.Creator<PurchasesScreen> {
        override fun createFromParcel(parcel: Parcel): PurchasesScreen {
            return PurchasesScreen(parcel)
        }

        override fun newArray(size: Int): Array<PurchasesScreen?> {
            return arrayOfNulls(size)
        }
    }

    private var selected: Boolean = false

    /**
     * Reports the selected flag, which starts false.
     */
    override fun isEnabled(): Boolean {
        return selected
    }
}
