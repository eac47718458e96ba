/*
 * Reads and writes NoteUpdateRequest as a JSON object with one required key, notes. The array
 * itself goes to a List<UpdateNote> adapter that Moshi resolves once in the constructor. Other
 * keys are skipped on read, and on write the request's list is passed through unchanged.
 */
package com.obnelor.reflog.core.networking.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

import com.squareup.moshi.internal.Util

class NoteUpdateRequestJsonAdapter(
    moshi: Moshi
) : JsonAdapter<NoteUpdateRequest>() {
    private val options: JsonReader.Options = JsonReader.Options.of("notes")

    /**
     * Built from a parameterized List type, so Moshi picks an adapter that reads each element as
     * an UpdateNote.
     */
    private val listOfUpdateNoteAdapter: JsonAdapter<List<UpdateNote>> = moshi.adapter(Types.newParameterizedType(List::class.java, UpdateNote::class.java), emptySet(), "notes")

    override fun toString(): String = "GeneratedJsonAdapter(NoteUpdateRequest)"

    override fun fromJson(reader: JsonReader): NoteUpdateRequest {
        var notes: List<UpdateNote>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A null notes value throws, but an empty array is accepted and gives an empty
                    // list.
                    notes = listOfUpdateNoteAdapter.fromJson(reader) ?: throw Util.unexpectedNull("notes", "notes", reader)
                }
            }
        }
        reader.endObject();
        // Thrown when the object closes without a notes key, so {} fails.
        return NoteUpdateRequest(
                notes = notes ?: throw Util.missingProperty("notes", "notes", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: NoteUpdateRequest?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("notes")
        listOfUpdateNoteAdapter.toJson(writer, value.notes)
        writer.endObject()
    }
}
