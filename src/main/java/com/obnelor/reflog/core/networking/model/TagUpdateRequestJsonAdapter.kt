/*
 * Converts TagUpdateRequest to and from JSON. The only field, tags, is required and must not be
 * null, so reading can fail in two ways: the key is present with a null value, or the key is
 * missing.
 */
package com.obnelor.reflog.core.networking.model

import com.obnelor.reflog.core.db.entity.Tag

class TagUpdateRequestJsonAdapter(moshi: com.squareup.moshi.Moshi): com.squareup.moshi.JsonAdapter<TagUpdateRequest>() {
    private val options: com.squareup.moshi.JsonReader.Options = com.squareup.moshi.JsonReader.Options.of("tags")

    /**
     * Builds a List<Tag> type so that Moshi supplies an adapter for the list, and that list
     * adapter in turn handles each Tag.
     */
    private val listOfTagAdapter: com.squareup.moshi.JsonAdapter<List<Tag>> = moshi.adapter(com.squareup.moshi.Types.newParameterizedType(List::class.java, Tag::class.java), emptySet(), "tags")
    override fun toString(): String = "GeneratedJsonAdapter(TagUpdateRequest)"
    override fun fromJson(reader: com.squareup.moshi.JsonReader): TagUpdateRequest {
        var tags: List<Tag>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null here fails at once; the error names both the Kotlin
                    // property and the JSON key.
                    tags = listOfTagAdapter.fromJson(reader) ?: throw com.squareup.moshi.internal.Util.unexpectedNull("tags", "tags", reader)
                }
                -1 -> {
                    // Keys other than tags are dropped along with their values.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Runs after the whole object has been read. If no tags key appeared, tags is still null
        // here, so missingProperty is thrown. For example, {} fails, and {"tags":[]} gives an
        // empty list.
        return TagUpdateRequest(
            tags = tags ?: throw com.squareup.moshi.internal.Util.missingProperty("tags", "tags", reader))
    }

    override fun toJson(writer: com.squareup.moshi.JsonWriter, value_: TagUpdateRequest?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("tags")
        listOfTagAdapter.toJson(writer, value_.tags)
        writer.endObject()
    }
}
