/*
 * Converts BookmarkUpdateResponse to and from a JSON object with the keys "templates" and
 * "errors". The constructor resolves a Moshi list adapter for each property, and toJson and
 * fromJson pass every value through them. Reading accepts keys in any order and ignores unknown
 * ones. "templates" must be present and non-null, while "errors" may be absent or null.
 */
package com.obnelor.reflog.core.networking.model

import com.obnelor.reflog.core.db.entity.PushedBookmark
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * JsonAdapter for [BookmarkUpdateResponse].
 */
class BookmarkUpdateResponseJsonAdapter(moshi: Moshi) : JsonAdapter<BookmarkUpdateResponse>()
{
    /**
     * Index 0 here is "templates" and index 1 is "errors"; the when in fromJson depends on this
     * order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("templates","errors")

    private val listOfPushedBookmarkAdapter: JsonAdapter<List<PushedBookmark>> = moshi.adapter<List<PushedBookmark>>(Types.newParameterizedType(List::class.java, PushedBookmark::class.java), emptySet(), "bookmarks")

    private val nullableListOfUpdateErrorAdapter: JsonAdapter<List<UpdateError>?> = moshi.adapter<List<UpdateError>?>(Types.newParameterizedType(List::class.java, UpdateError::class.java), emptySet(), "errors")


    override fun toString(): String = StringBuilder(44).append("GeneratedJsonAdapter(BookmarkUpdateResponse)").toString()

    override fun toJson(writer: JsonWriter, value_: BookmarkUpdateResponse?) {
        // value_ must be non-null; toJson throws rather than emitting JSON null, leaving null
        // handling to a nullSafe() wrapper.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.run {
            beginObject()
            name("templates")
            listOfPushedBookmarkAdapter.toJson(this, value_.bookmarks)
            name("errors")
            nullableListOfUpdateErrorAdapter.toJson(this, value_.errors)
            endObject()
        }
    }

    override fun fromJson(reader: JsonReader): BookmarkUpdateResponse = reader.run {
        // Null until "templates" is read; an explicit null there throws inside the loop, while a
        // missing key throws after endObject when the response is built.
        var bookmarks: List<PushedBookmark>? = null
        var errors: List<UpdateError>?? = null

        beginObject()
        while (hasNext()) {
            when (reader.selectName(options)){
                //templates
                0 -> bookmarks = listOfPushedBookmarkAdapter.fromJson(this) ?: throw Util.unexpectedNull("bookmarks", "templates", reader)

                //errors
                1 -> errors = nullableListOfUpdateErrorAdapter.fromJson(this)

                -1 -> {
                    // Unknown name, skip it.
                    skipName()
                    skipValue()
                }
            }
        }
        reader.endObject()
        BookmarkUpdateResponse(
                bookmarks = bookmarks ?: throw Util.missingProperty("bookmarks", "templates", reader),
                errors = errors)
    }
}
