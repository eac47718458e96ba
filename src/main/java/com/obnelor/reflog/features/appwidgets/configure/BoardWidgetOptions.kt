/*
 * Describes a router destination for configuring a board widget. It carries the widget id, writes
 * it to a parcel after the superclass's data, and CREATOR rebuilds instances from a parcel.
 */
package com.obnelor.reflog.features.appwidgets.configure

import android.os.Parcel
import android.os.Parcelable
import com.obnelor.routes.RouterPath

class BoardWidgetOptions(val widgetId: Int): RouterPath() {

    constructor(parcel: Parcel) : this(parcel.readInt()) {
    }

    override fun createRouterFragment(): BoardWidgetOptionsFragment {
        return BoardWidgetOptionsFragment()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeInt(widgetId)
    }

    /**
     * CREATOR is the companion object so the platform can find it when it reads this type back
     * from a parcel.
     */
    companion object CREATOR : Parcelable.Creator<BoardWidgetOptions> {
        override fun createFromParcel(parcel: Parcel): BoardWidgetOptions {
            return BoardWidgetOptions(parcel)
        }

        override fun newArray(size: Int): Array<BoardWidgetOptions?> {
            return arrayOfNulls(size)
        }
    }
}
