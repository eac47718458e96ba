/*
 * Describes navigation to the note screen, carrying an optional note id, source id, list id, draft
 * extras and extra data. getPathSaveState writes a keyed RouteEntry that Bundle.fromBundle reads
 * back. Parcelling writes the fields in a fixed order that the Parcel constructor reads in the
 * same order.
 */
package com.obnelor.reflog.features.note

import app.navigation2.RoutePath as RoutePaths
import android.os.Parcel
import android.os.Parcelable
import com.obnelor.routes.RouteEntry
import com.obnelor.routes.RouterPath
import app.notes.mapping.toEntityValue

class NoteRoute(val noteId: String? = null,
                val sourceId: String? = null,
                val listId: String? = null,
                val draft: NoteExtras? = null,
                private val extraData: String? = null) : RouterPath() {

    override fun createRouterFragment(): NoteFragment {
        return NoteFragment()
    }

    /**
     * sourceId and extraData are not saved here. The draft's date is stored as an epoch day and
     * its time as a second of the day. Each absent draft field is passed as null.
     */
    override fun getPathSaveState(): RouteEntry {
        return RouteEntry(RoutePaths.NOTE_PATH.path())
                .putString("note_id", noteId)
                .putInt("extra_type", draft?.type?.toEntityValue())
                .putInt("extra_suggested_type", draft?.suggestedType?.toEntityValue())
                .putLong("extra_date", draft?.date?.toEpochDay())
                .putInt("extra_time", draft?.time?.toSecondOfDay())
                .putString("list_id", listId)
                .putInt("extra_create_from_widget", if (draft?.createFromWidget == true) 1 else null)
    }

    /**
     * Field order must match the Parcel constructor exactly, or values land in the wrong
     * properties.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(noteId)
        parcel.writeString(sourceId)
        parcel.writeString(listId)
        parcel.writeParcelable(draft, 0)
        parcel.writeString(extraData)
    }

    /**
     * The key is the note id when it is not blank. Otherwise it is "noteId-id" from a checklist
     * extra, so noteId "a" and id "b" give "a-b". Failing both, it is "create_note".
     */
    override fun getFragmentClassName(): String {
        if (noteId == null || noteId.isBlank()) {
            val checklistExtra = draft?.checklistItemExtra
            return when {
                checklistExtra != null -> "${checklistExtra.noteId}-${checklistExtra.id}"

                else -> "create_note"
            }
        } else {
            return noteId
        }
    }

    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readParcelable(NoteExtras::class.java.classLoader),
            parcel.readString())

    companion object {

        // JvmField exposes CREATOR as a static field, which the Android Parcelable mechanism looks
        // up by name.
        @JvmField
        val CREATOR = NoteRouteCreator()
    }

    class NoteRouteCreator : Parcelable.Creator<NoteRoute> {

        override fun createFromParcel(parcel: Parcel): NoteRoute {
            return NoteRoute(parcel)
        }

        override fun newArray(size: Int): Array<NoteRoute?> {
            return arrayOfNulls(size)
        }
    }
}
