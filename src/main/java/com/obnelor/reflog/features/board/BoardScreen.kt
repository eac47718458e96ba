/*
 * Describes the board screen as a navigation route that carries an optional list id. The id is
 * written into the route's saved path entry and into its parcel, and CREATOR rebuilds the route
 * from a parcel. Status bar color comes from the surface color resolver.
 */
package com.obnelor.reflog.features.board

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import app.navigation2.RoutePath
import com.obnelor.reflog.base.BaseRoute
import com.obnelor.reflog.utils.SurfaceColorResolver
import com.obnelor.routes.RouteEntry

class BoardScreen(val listId: String? = null): BaseRoute() {

    /**
     * A value that is not a String, including null, yields a null listId.
     */
    constructor(parcel: Parcel) : this(parcel.readValue(String::class.java.classLoader) as? String)

    fun getLayoutId(): Int = 48

    fun isArchived(): Boolean = false

    override fun createFragment(): BoardScreenFragment = BoardScreenFragment()

    /**
     * The saved entry pairs the board path with listId under PARAM_LIST_ID.
     */
    override fun getPathSaveState(): RouteEntry = RouteEntry(RoutePath.BOARD_PATH.path())
            .putString(PARAM_LIST_ID, listId)

    fun isShowingToolbar(): Boolean = true

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeValue(listId)
    }

    override fun getStatusBarColor(context: Context): Int {
        return SurfaceColorResolver.resolveSurfaceColor(context)
    }

    /**
     * Android uses CREATOR to rebuild routes through the Parcel constructor.
     */
    companion object CREATOR: Parcelable.Creator<BoardScreen> {
        override fun createFromParcel(parcel: Parcel): BoardScreen {
            return BoardScreen(parcel)
        }

        override fun newArray(size: Int): Array<BoardScreen?> {
            return arrayOfNulls(size)
        }

        const val PARAM_LIST_ID = "list_id"
    }
}
