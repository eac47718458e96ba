/*
 * Describes the route to one board list's completed tasks. It carries the list id and name, hands
 * them to the unplanned screen as the "list_id" and "list_name" extras, and shows the name as the
 * subtitle. Parcelable support lets the route be written out and rebuilt from its two strings.
 */
package com.obnelor.reflog.features.note.unplanned

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.obnelor.reflog.R
import com.obnelor.routes.RouterPath

class BoardListCompletedRoute(
    val listId: String,
    val listName: String
): RouterPath(), UnplannedRouteInfo {

    override val name: String
        get() = "board list completed tasks"

    override val extras: Map<String, Any> get() = mapOf("list_id" to listId, "list_name" to listName)

    override fun createRouterFragment(): UnplannedTasksFragment = UnplannedTasksFragment()

    override val type: UnplannedType get() = UnplannedType.BOARD_LIST_COMPLETED_TASKS

    override fun getTitle(context: Context): String = context.getString(R.string.board_list_completed_title)

    override fun getSubtitle(context: Context): String = listName

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The id is written before the name; createFromParcel reads two strings in that order and
     * turns a null read into an empty string.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeString(listId)
        parcel.writeString(listName)
    }

    companion object CREATOR: Parcelable.Creator<BoardListCompletedRoute> {
        override fun createFromParcel(parcel: Parcel): BoardListCompletedRoute {
            return BoardListCompletedRoute(parcel.readString() ?: "", parcel.readString() ?: "")
        }

        override fun newArray(size: Int): Array<BoardListCompletedRoute?> = arrayOfNulls(size)
    }
}
