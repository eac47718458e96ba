/*
 * Declares the route for the user page: it builds a UserPageFragment, marks itself as top-level,
 * reports its locked flag, and takes its theme colour from the surface colour. It is Parcelable
 * through the CREATOR companion, and its parcel constructor reads no data, so each parcelled
 * instance is recreated in its default state.
 */
package com.obnelor.reflog.features.user

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.obnelor.reflog.base.BaseRoute
import com.obnelor.reflog.utils.ColorResolver

class UserDestination(): BaseRoute() {

    /**
     * Starts false and is returned as it stands by isLocked().
     */
    private var locked = false

    override fun createFragment(): UserPageFragment {
        return UserPageFragment()
    }

    override fun isTopLevel(): Boolean {
        return true
    }

    fun isLocked(): Boolean {
        return locked
    }

    fun themeColor(context: Context): Int {
        return ColorResolver.resolveSurfaceColor(context)
    }

    /**
     * Ignores the parcel's contents and delegates to the no-argument constructor.
     */
    constructor(parcel: Parcel) : this()

    companion object CREATOR : Parcelable.Creator<UserDestination> {
        override fun createFromParcel(parcel: Parcel): UserDestination {
            return UserDestination(parcel)
        }

        override fun newArray(size: Int): Array<UserDestination?> {
            return arrayOfNulls(size)
        }
    }
}
