/*
 * Defines the user page's navigation route, which builds a UserPageFragment, reports itself as
 * transparent and can be rebuilt from a Parcel through its CREATOR companion.
 */
package com.obnelor.reflog.features.user

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.obnelor.reflog.base.BaseRoute
import com.obnelor.reflog.utils.SurfaceColorResolver

class UserNavItem() : BaseRoute() {
    /**
     * Private and never assigned in this class, so isEnabled always returns false.
     */
    private var swipeEnabled = false

    override fun isEnabled(): Boolean {
        return swipeEnabled;
    }

    override fun createFragment() = UserPageFragment()

    override fun isTransparent() = true

    /**
     * Returns the surface color that SurfaceColorResolver resolves for the given context.
     */
    fun getLabel(context: Context): Int {
        return SurfaceColorResolver.resolveSurfaceColor(context)
    }

    constructor(parcel: Parcel) : this() {

    }

    companion object CREATOR : Parcelable.Creator<UserNavItem> {
        override fun createFromParcel(parcel: Parcel): UserNavItem {
            return UserNavItem(parcel)
        }

        override fun newArray(size: Int): Array<UserNavItem?> {
            return arrayOfNulls(size)
        }
    }
}
