/*
 * Converts BookmarkGetResponse to and from a JSON object whose keys are "templates", "tags",
 * "errors" and "deleted_ids". One Moshi list adapter per property is resolved at construction and
 * reused by every toJson and fromJson call. When reading, keys may come in any order and unknown
 * keys are skipped. Only "templates" is required; the other three stay null when absent or
 * explicitly null.
 */
package com.obnelor.reflog.core.networking.model

import com.obnelor.reflog.core.db.entity.Tag
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * JsonAdapter for [BookmarkGetResponse].
 */
class BookmarkGetResponseJsonAdapter(moshi: Moshi) : JsonAdapter<BookmarkGetResponse>()
{
    /**
     * The order here fixes the indices 0 to 3 that selectName yields in fromJson; keep the two in
     * step.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("templates","tags","errors","deleted_ids")

    private val listOfGetBookmarkAdapter: JsonAdapter<List<GetBookmark>> = moshi.adapter<List<GetBookmark>>(Types.newParameterizedType(List::class.java, GetBookmark::class.java), emptySet(), "bookmarks")

    private val nullableListOfTagAdapter: JsonAdapter<List<Tag>?> = moshi.adapter<List<Tag>?>(Types.newParameterizedType(List::class.java, Tag::class.java), emptySet(), "tags")

    private val nullableListOfUpdateErrorAdapter: JsonAdapter<List<UpdateError>?> = moshi.adapter<List<UpdateError>?>(Types.newParameterizedType(List::class.java, UpdateError::class.java), emptySet(), "errors")

    /**
     * Int::class.javaObjectType gives java.lang.Integer, the element type a generic List needs;
     * the primitive int class cannot be a type argument.
     */
    private val nullableListOfIntAdapter: JsonAdapter<List<Int>?> = moshi.adapter<List<Int>?>(Types.newParameterizedType(List::class.java, Int::class.javaObjectType), emptySet(), "deletedIds")

    override fun toString(): String = StringBuilder(41).append("GeneratedJsonAdapter(BookmarkGetResponse)").toString()

    override fun toJson(writer: JsonWriter, value_: BookmarkGetResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Names are written in a fixed order whatever order they were read in; null optional lists
        // are handed to their adapters like any other value.
        writer.run {
            beginObject()
            name("templates")
            listOfGetBookmarkAdapter.toJson(this, value_.bookmarks)
            name("tags")
            nullableListOfTagAdapter.toJson(this, value_.tags)
            name("errors")
            nullableListOfUpdateErrorAdapter.toJson(this, value_.errors)
            name("deleted_ids")
            nullableListOfIntAdapter.toJson(this, value_.deletedIds)
            endObject()
        }
    }

    override fun fromJson(reader: JsonReader): BookmarkGetResponse = reader.run {
        var bookmarks: List<GetBookmark>? = null
        var tags: List<Tag>?? = null
        var errors: List<UpdateError>?? = null
        var deletedIds: List<Int>?? = null

        beginObject()
        while (hasNext()) {
            // If a key repeats, the later value overwrites the earlier one; a JSON null under
            // "templates" throws immediately, whereas a missing "templates" throws only at
            // construction below.
            when (reader.selectName(options)) {
                //bookmarks
                0 -> bookmarks = listOfGetBookmarkAdapter.fromJson(this) ?: throw Util.unexpectedNull("bookmarks", "templates", reader)
                //tags
                1 -> tags = nullableListOfTagAdapter.fromJson(this)
                //errors
                2 -> errors = nullableListOfUpdateErrorAdapter.fromJson(this)
                //deletedIds
                3 -> deletedIds = nullableListOfIntAdapter.fromJson(this)

                -1 -> {
                    // Unknown name, skip it.
                    skipName()
                    skipValue()
                }
            }
        }
        endObject()
        BookmarkGetResponse(
                bookmarks = bookmarks ?: throw Util.missingProperty("bookmarks", "templates", reader),
                tags = tags,
                errors = errors,
                deletedIds = deletedIds)
    }
}
