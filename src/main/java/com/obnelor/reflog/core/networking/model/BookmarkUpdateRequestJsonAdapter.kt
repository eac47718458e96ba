/*
 * Converts BookmarkUpdateRequest to and from a JSON object holding one key, "templates", whose
 * list is encoded by a Moshi adapter resolved once in the constructor. Reading skips any other key
 * and fails if "templates" is absent or null.
 */
package com.obnelor.reflog.core.networking.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * JsonAdapter for [BookmarkUpdateRequest].
 */
class BookmarkUpdateRequestJsonAdapter(moshi: Moshi) : JsonAdapter<BookmarkUpdateRequest>()
{
    /**
     * With a single name, selectName yields 0 for "templates" and -1 for anything else, matching
     * the two branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("templates")

    private val listOfUpdateBookmarkAdapter: JsonAdapter<List<UpdateBookmark>> = moshi.adapter<List<UpdateBookmark>>(Types.newParameterizedType(List::class.java, UpdateBookmark::class.java), emptySet(), "bookmarks")


    override fun toString(): String = StringBuilder(43).append("GeneratedJsonAdapter(BookmarkUpdateRequest)").toString()

    override fun toJson(writer: JsonWriter, value_: BookmarkUpdateRequest?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.run {
            beginObject()
            name("templates")
            listOfUpdateBookmarkAdapter.toJson(this, value_.bookmarks)
            endObject()
        }
    }

    override fun fromJson(reader: JsonReader): BookmarkUpdateRequest = reader.run {
        // bookmarks stays null until "templates" is read, so the check after endObject tells a
        // missing key from a present one; a repeated key keeps the last list.
        var bookmarks: List<UpdateBookmark>? = null

        beginObject()
        while (hasNext()) {
            when (reader.selectName(options)){
                //templates
                0 -> bookmarks = listOfUpdateBookmarkAdapter.fromJson(this) ?: throw Util.unexpectedNull("bookmarks", "templates", reader)

                -1 -> {
                    // Unknown name, skip it.
                    skipName()
                    skipValue()
                }
            }
        }
        reader.endObject()
        BookmarkUpdateRequest(
                bookmarks = bookmarks ?: throw Util.missingProperty("bookmarks", "templates", reader))
    }
}
