/*
 * Describes the route to the bookmark detail screen: it builds a BookmarkFragment and supplies a
 * color override. For parceling, it writes the parent's data and then the optional label, and the
 * CREATOR field rebuilds it through the parcel constructor.
 */
package com.obnelor.reflog.features.bookmarks.detail

import android.os.Parcel
import android.os.Parcelable
import com.obnelor.reflog.R
import com.obnelor.reflog.ReflogApp
import com.obnelor.routes.RouterPath

class BookmarkDetailRoute: RouterPath {

    val label: String?
    val extra: BookmarkDetailState?

    constructor(label: String? = null, extra: BookmarkDetailState? = null): super() {
        this.label = label
        this.extra = extra
    }

    /**
     * Reads back only the label, so extra is not carried across a parcel. A value that is not a
     * String becomes null.
     */
    constructor(parcel: Parcel) : this(parcel.readValue(String::class.java.classLoader) as? String)

    override fun createRouterFragment(): BookmarkFragment {
        return BookmarkFragment()
    }

    override fun getColorOverride(): Int? {
        return R.color.tags_route_color
    }

    /**
     * BookmarkFragment calls it when a new bookmark is started and after one is saved, while this
     * route is still current: the app's widgets are redrawn, as after the other saves.
     */
    fun notifyChanged() {
        ReflogApp.getInstance().refreshAppWidgets()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeValue(label)
    }

    companion object {
        @JvmField
        val CREATOR = BookmarkRouteCreator()
    }

    class BookmarkRouteCreator: Parcelable.Creator<BookmarkDetailRoute> {
        override fun createFromParcel(source: Parcel): BookmarkDetailRoute {
            return BookmarkDetailRoute(source)
        }

        override fun newArray(size: Int): Array<BookmarkDetailRoute?> {
            return arrayOfNulls(size)
        }

    }

}
