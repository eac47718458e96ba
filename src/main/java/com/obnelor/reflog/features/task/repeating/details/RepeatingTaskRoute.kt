/*
 * Route to the repeating-task details fragment, carrying an optional task id, title, description
 * and extra so it can be parcelled and rebuilt. Every field defaults to null, so a bare route is
 * valid.
 */
package com.obnelor.reflog.features.task.repeating.details

import android.os.Parcel
import android.os.Parcelable
import com.obnelor.reflog.R
import com.obnelor.routes.RouterPath

class RepeatingTaskRoute(
        val taskId: String? = null,
        val title: String? = null,
        val description: String? = null,
        val extra: RepeatingTaskExtra? = null,
        val bookmarkId: String? = null,
        val noteId: String? = null
): RouterPath() {

    /**
     * Builds a new fragment with no arguments each time the route is opened.
     */
    override fun createRouterFragment(): RepeatingTaskFragment {
        return RepeatingTaskFragment()
    }

    override fun getColorOverride(): Int? {
        return R.drawable.notegradient1
    }

    /**
     * Reads the four fields in the same order writeToParcel writes them; changing one order
     * without the other shifts every later field.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readParcelable(RepeatingTaskExtra::class.java.classLoader),
            parcel.readString(),
            parcel.readString()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeString(taskId)
        parcel.writeString(title)
        parcel.writeString(description)
        parcel.writeParcelable(extra, 0)
        parcel.writeString(bookmarkId)
        parcel.writeString(noteId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<RepeatingTaskRoute> {
        override fun createFromParcel(parcel: Parcel): RepeatingTaskRoute {
            return RepeatingTaskRoute(parcel)
        }

        override fun newArray(size: Int): Array<RepeatingTaskRoute?> {
            return arrayOfNulls(size)
        }
    }


}
