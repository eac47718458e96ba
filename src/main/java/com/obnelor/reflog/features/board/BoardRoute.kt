/*
 * Board navigation target: it creates the board fragment, saves its route path with an optional
 * list id, and writes that id to a Parcel after the base class data; CREATOR rebuilds the route
 * through the Parcel constructor.
 */
package com.obnelor.reflog.features.board

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.obnelor.reflog.base.BaseRoute
import com.obnelor.reflog.utils.SurfaceColorResolver
import com.obnelor.routes.RouteEntry
import app.navigation2.RoutePath

internal class BoardRoute(val listId: String? = null): BaseRoute() {
    val enabled: Boolean = false

    val topLevel: Boolean = true

    fun getTypeId(): Int = 48

    override fun createFragment(): BoardScreenFragment {
        return BoardScreenFragment()
    }

    override fun getPathSaveState(): RouteEntry {
        return RouteEntry(RoutePath.BOARD_PATH.path())
                .putString("list_id", listId)
    }

    override fun getStatusBarColor(context: Context): Int = SurfaceColorResolver.resolveSurfaceColor(context)

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeValue(listId)
    }

    /**
     * readValue returns whatever value comes next in the Parcel, and the safe cast turns a null or
     * non-String value into a null listId instead of throwing.
     */
    constructor(parcel: Parcel) : this(parcel.readValue(String::class.java.classLoader) as? String)

    companion object CREATOR : Parcelable.Creator<BoardRoute> {

        override fun createFromParcel(source: Parcel): BoardRoute = BoardRoute(source)

        override fun newArray(size: Int): Array<BoardRoute?> = arrayOfNulls(size)

    }


}
