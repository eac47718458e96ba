package com.obnelor.reflog.features.settings.task

import android.os.Parcel
import android.os.Parcelable
import com.obnelor.routes.RouterPath

class TaskSettingsRoute(val taskId: Int? = null): RouterPath() {

    var enabled = false

    /** Marks the jump to the requested setting as done (or not), so it runs once. */
    fun markHandled(handled: Boolean) {
        enabled = handled
    }

    /**
     * This reads only the task id from the parcel, so a route recreated from one has
     * enabled false.
     */
    constructor(parcel: Parcel): this(parcel.readValue(Int::class.java.classLoader) as Int?)

    override fun createRouterFragment(): TaskSettingsFragment {
        return TaskSettingsFragment()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(taskId)
        super.writeToParcel(parcel, flags)
    }


    companion object {
        @JvmField
        final val CREATOR = TaskSettingsCreator()
    }

    class TaskSettingsCreator: Parcelable.Creator<TaskSettingsRoute> {
        override fun createFromParcel(parcel: Parcel): TaskSettingsRoute {
            return TaskSettingsRoute(parcel)
        }

        /**
         * Parcelable.Creator needs an array of this size, which is filled with nulls.
         */
        override fun newArray(size: Int): Array<TaskSettingsRoute?> {
            return Array(size, { null })
        }

    }
}
