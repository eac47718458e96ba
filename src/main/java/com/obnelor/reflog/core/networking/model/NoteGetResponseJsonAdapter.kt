/*
 * Converts NoteGetResponse to and from a JSON object with six keys, building one Moshi adapter per
 * field type from the given Moshi instance. toJson writes all six keys in a fixed order. fromJson
 * reads keys in any order into local variables and skips unknown ones. After the object closes, it
 * requires only notes and passes every other field through as read, or as null if absent. fromJson
 * only ever calls the primary constructor, so no reflection or mask is involved.
 */
package com.obnelor.reflog.core.networking.model

import com.obnelor.reflog.core.db.entity.Tag
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

import com.squareup.moshi.internal.Util

import app.json.MoshiAdapters

class NoteGetResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<NoteGetResponse>() {
    /**
     * Each key's index in this list is what selectName returns, and it must match the when
     * branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("notes", "tags", "board_lists", "errors", "deleted_ids", "response_metadata")

    /**
     * Lists are resolved as parameterized List types so that each element goes through its own
     * type's adapter. notes is the only list that may not be null.
     */
    private val listOfGetNoteAdapter: JsonAdapter<List<GetNote>> = MoshiAdapters.createAdapter(moshi, Types.newParameterizedType(List::class.java, GetNote::class.java), "notes", "adapter(...)")

    private val nullableListOfTagAdapter: JsonAdapter<List<Tag>?> = MoshiAdapters.createAdapter(moshi, Types.newParameterizedType(List::class.java, Tag::class.java), "tags", "adapter(...)")

    private val nullableListOfNBoardListAdapter: JsonAdapter<List<NBoardList>?> = MoshiAdapters.createAdapter(moshi, Types.newParameterizedType(List::class.java, NBoardList::class.java), "lists", "adapter(...)")

    private val nullableListOfUpdateErrorAdapter: JsonAdapter<List<UpdateError>?> = MoshiAdapters.createAdapter(moshi, Types.newParameterizedType(List::class.java, UpdateError::class.java), "errors", "adapter(...)")

    /**
     * The element type is the boxed Integer, because list elements cannot be primitive.
     */
    private val nullableListOfIntAdapter: JsonAdapter<List<Int>?> = MoshiAdapters.createAdapter(moshi, Types.newParameterizedType(List::class.java, Int::class.javaObjectType), "deletedIds", "adapter(...)")

    private val nullableGetResponseMetadataAdapter: JsonAdapter<GetResponseMetadata?> = MoshiAdapters.createAdapter(moshi, GetResponseMetadata::class.java, "metadata", "adapter(...)")

    /**
     * Throws on a null response, so nullable writes need the nullSafe wrapper. Null optional
     * fields are handed to their adapters unchanged.
     */
    override fun toJson(writer: JsonWriter, value_: NoteGetResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        } else {
            writer.beginObject()
            writer.name("notes")
            this.listOfGetNoteAdapter.toJson(writer, value_.notes)
            writer.name("tags")
            this.nullableListOfTagAdapter.toJson(writer, value_.tags)
            writer.name("board_lists")
            this.nullableListOfNBoardListAdapter.toJson(writer, value_.lists)
            writer.name("errors")
            this.nullableListOfUpdateErrorAdapter.toJson(writer, value_.errors)
            writer.name("deleted_ids")
            this.nullableListOfIntAdapter.toJson(writer, value_.deletedIds)
            writer.name("response_metadata")
            this.nullableGetResponseMetadataAdapter.toJson(writer, value_.metadata)
            writer.endObject()
            return
        }
    }

    override fun fromJson(reader: JsonReader): NoteGetResponse {
        reader.beginObject()
        var notes: List<GetNote>? = null
        var tags: List<Tag>? = null
        var lists: List<NBoardList>? = null
        var errors: List<UpdateError>? = null
        var deletedIds: List<Int>? = null
        var metadata: GetResponseMetadata? = null
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    // Unknown keys are skipped together with their values, so extra fields in the
                    // response do not break parsing.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit null for notes throws here. If the key repeats, the later list
                    // replaces the earlier one.
                    notes = listOfGetNoteAdapter.fromJson(reader)
                    if (notes == null) {
                        throw Util.unexpectedNull("notes", "notes", reader)
                    }
                }
                1 -> {
                    // An absent key and an explicit null both leave tags null. The same holds for
                    // board_lists, errors, deleted_ids and response_metadata.
                    tags = nullableListOfTagAdapter.fromJson(reader)
                }
                2 -> {
                    lists = nullableListOfNBoardListAdapter.fromJson(reader)
                }
                3 -> {
                    errors = nullableListOfUpdateErrorAdapter.fromJson(reader)
                }
                4 -> {
                    deletedIds = nullableListOfIntAdapter.fromJson(reader)
                }
                5 -> {
                    metadata = nullableGetResponseMetadataAdapter.fromJson(reader)
                }
            }
        }
        reader.endObject()
        // A notes key that never appeared can only be detected here, after every key has been
        // read. An empty notes array passes this check.
        val localBoard: NoteGetResponse?
        if (notes == null) {
            throw Util.missingProperty("notes", "notes", reader as JsonReader)
        } else {
            localBoard = NoteGetResponse(notes, tags, lists, errors, deletedIds, metadata)
            return localBoard
        }
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(NoteGetResponse)"
    }
}
