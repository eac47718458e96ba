/*
 * Converts TagUpdateResponse to and from JSON. tags is required and non-null, while errors may be
 * absent or null. Unknown keys are skipped.
 */
package com.obnelor.reflog.core.networking.model

import com.obnelor.reflog.core.db.entity.Tag

class TagUpdateResponseJsonAdapter(moshi: com.squareup.moshi.Moshi): com.squareup.moshi.JsonAdapter<TagUpdateResponse>() {
    /**
     * The order of these names sets the indices that selectName returns (0 is tags, 1 is errors),
     * and the when branches below depend on that order.
     */
    private val options: com.squareup.moshi.JsonReader.Options = com.squareup.moshi.JsonReader.Options.of("tags","errors")

    private val listOfTagAdapter: com.squareup.moshi.JsonAdapter<List<Tag>> = moshi.adapter(com.squareup.moshi.Types.newParameterizedType(List::class.java, Tag::class.java), emptySet(), "tags")
    private val nullableListOfUpdateErrorAdapter: com.squareup.moshi.JsonAdapter<List<UpdateError>?> = moshi.adapter(com.squareup.moshi.Types.newParameterizedType(List::class.java, UpdateError::class.java), emptySet(), "errors")
    override fun toString(): String = "GeneratedJsonAdapter(TagUpdateResponse)"
    override fun fromJson(reader: com.squareup.moshi.JsonReader): TagUpdateResponse {
        var tags: List<Tag>? = null
        var errors: List<UpdateError>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A tags key with a null value throws unexpectedNull.
                    tags = listOfTagAdapter.fromJson(reader) ?: throw com.squareup.moshi.internal.Util.unexpectedNull("tags", "tags", reader)
                }
                // Missing errors and explicit null errors both leave errors null; neither case
                // raises an error.
                1 -> errors = nullableListOfUpdateErrorAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A reply with no tags key throws missingProperty. For example, {"errors":[]} fails, and
        // {"tags":[]} gives empty tags with null errors.
        return TagUpdateResponse(
            tags = tags ?: throw com.squareup.moshi.internal.Util.missingProperty("tags", "tags", reader),
            errors = errors)
    }

    override fun toJson(writer: com.squareup.moshi.JsonWriter, value_: TagUpdateResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("tags")
        listOfTagAdapter.toJson(writer, value_.tags)
        // errors is written even when it is null.
        writer.name("errors")
        nullableListOfUpdateErrorAdapter.toJson(writer, value_.errors)
        writer.endObject()
    }
}
