/*
 * Converts UpdateBookmark to and from JSON. template is required and non-null. tag_ids and
 * checklist_id may be missing or null and then stay null. toJson writes all three keys in the same
 * order as options.
 */
package com.obnelor.reflog.core.networking.model

import com.obnelor.reflog.core.db.entity.Bookmark

class UpdateBookmarkJsonAdapter(moshi: com.squareup.moshi.Moshi): com.squareup.moshi.JsonAdapter<UpdateBookmark>() {
    /**
     * selectName indices follow this order: template is 0, tag_ids is 1 and checklist_id is 2. If
     * you reorder these names, reorder the when branches to match.
     */
    private val options: com.squareup.moshi.JsonReader.Options = com.squareup.moshi.JsonReader.Options.of("template","tag_ids","checklist_id")

    private val bookmarkAdapter: com.squareup.moshi.JsonAdapter<Bookmark> = moshi.adapter(Bookmark::class.java, emptySet(), "bookmark")
    /**
     * The list element type uses javaObjectType (the boxed Integer) because a generic List cannot
     * hold a primitive int.
     */
    private val nullableListOfIntAdapter: com.squareup.moshi.JsonAdapter<List<Int>?> = moshi.adapter(com.squareup.moshi.Types.newParameterizedType(List::class.java, kotlin.Int::class.javaObjectType), emptySet(), "tags")
    private val nullableIntAdapter: com.squareup.moshi.JsonAdapter<kotlin.Int?> = moshi.adapter(kotlin.Int::class.javaObjectType, emptySet(), "checklistId")
    override fun toString(): String = "GeneratedJsonAdapter(UpdateBookmark)"
    override fun fromJson(reader: com.squareup.moshi.JsonReader): UpdateBookmark {
        var bookmark: Bookmark? = null
        var tags: List<Int>? = null
        var checklistId: kotlin.Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A null template throws. The error reports the property as bookmark and the
                    // JSON key as template.
                    bookmark = bookmarkAdapter.fromJson(reader) ?: throw com.squareup.moshi.internal.Util.unexpectedNull("bookmark", "template", reader)
                }
                // A null or missing tag_ids leaves tags null rather than making it an empty list.
                1 -> tags = nullableListOfIntAdapter.fromJson(reader)
                2 -> checklistId = nullableIntAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // Once the object is closed, a body without template throws missingProperty. For example,
        // {"tag_ids":[1,2]} fails, while {"template":{...}} succeeds with null tags and a null
        // checklistId.
        reader.endObject()
        return UpdateBookmark(
            bookmark = bookmark ?: throw com.squareup.moshi.internal.Util.missingProperty("bookmark", "template", reader),
            tags = tags,
            checklistId = checklistId)
    }

    override fun toJson(writer: com.squareup.moshi.JsonWriter, value_: UpdateBookmark?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("template")
        bookmarkAdapter.toJson(writer, value_.bookmark)
        writer.name("tag_ids")
        nullableListOfIntAdapter.toJson(writer, value_.tags)
        writer.name("checklist_id")
        nullableIntAdapter.toJson(writer, value_.checklistId)
        writer.endObject()
    }
}
