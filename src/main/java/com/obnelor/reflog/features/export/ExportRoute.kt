/*
 * Describes navigation to the export screen as a Parcelable route that may carry an ExportSource.
 * It builds a new ExportFragment each time and reports itself as not top-level. CREATOR rebuilds
 * instances from a Parcel through the secondary constructor.
 */
package com.obnelor.reflog.features.export

import android.os.Parcel
import android.os.Parcelable
import com.obnelor.reflog.features.export.quickexport.ExportSource
import com.obnelor.routes.Route

class ExportRoute(val quickExport: ExportSource? = null): Route() {

    override fun createFragment(): ExportFragment {
        return ExportFragment()
    }

    override fun isTopLevel(): Boolean {
        return false
    }

    constructor(parcel: Parcel) : this(parcel.readParcelable(ExportSource::class.java.classLoader)) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        // quickExport may be null, which writeParcelable accepts; readParcelable then yields null
        // on the way back.
        parcel.writeParcelable(quickExport, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ExportRoute> {
            override fun createFromParcel(parcel: Parcel): ExportRoute {
                return ExportRoute(parcel)
            }

            override fun newArray(size: Int): Array<ExportRoute?> {
                return arrayOfNulls(size)
            }
        }
    }
}
