/*
 * Describes the navigation target for the configuration screen. It creates the fragment, colors
 * the status bar with the resolved surface color, and opts out of back handling and persistence.
 * It holds no fields, and its parcel constructor reads nothing back.
 */
package com.obnelor.reflog.features.settings.config

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.obnelor.reflog.utils.SurfaceColorResolver
import com.obnelor.routes.RouterPath

class AppConfigRoute() : RouterPath() {
    constructor(parcel: Parcel) : this()

    override fun createRouterFragment(): AppConfigFragment = AppConfigFragment()

    override fun getStatusBarColor(context: Context): Int =
        SurfaceColorResolver.resolveSurfaceColor(context)

    override fun allowsBack(): Boolean = false

    override fun isPersistent(): Boolean = false

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
    }

    /**
     * Named CREATOR so Android's Parcelable machinery can find it to rebuild routes from a parcel.
     */
    companion object CREATOR : Parcelable.Creator<AppConfigRoute> {
        override fun createFromParcel(parcel: Parcel): AppConfigRoute = AppConfigRoute(parcel)

        override fun newArray(size: Int): Array<AppConfigRoute?> = arrayOfNulls(size)
    }
}
