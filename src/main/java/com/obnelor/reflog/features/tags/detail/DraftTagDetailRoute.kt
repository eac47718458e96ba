/*
 * Route for creating a new tag. It opens TagDetailFragment, which reads the title to prefill the
 * name field, and it supplies the tags color resource as its color override. It is parcelable
 * through CREATOR, writing the RouterPath base data first and the title after it.
 */
package com.obnelor.reflog.features.tags.detail

import android.os.Parcel
import android.os.Parcelable
import com.obnelor.reflog.R
import com.obnelor.routes.RouterPath

class DraftTagDetailRoute: RouterPath {
    val title: String

    /**
     * Defaults to an empty title, so a draft opens with a blank name field.
     */
    constructor(title: String = "") {
        this.title = title
    }

    override fun createRouterFragment(): TagDetailFragment {
        return TagDetailFragment()
    }

    override fun getColorOverride(): Int? {
        return R.color.tags_route_color
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeString(this.title)
    }

    // The title is not read back; a restored route starts with an empty title
    constructor(parcel: Parcel) : this()

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<DraftTagDetailRoute> {
            override fun createFromParcel(parcel: Parcel): DraftTagDetailRoute {
                return DraftTagDetailRoute(parcel)
            }

            override fun newArray(size: Int): Array<DraftTagDetailRoute?> {
                return arrayOfNulls(size)
            }
        }
    }
}
