/*
 * Converts UpdateDeviceRequest to and from a JSON object keyed fcm_id and lang_code, using one
 * nullable String adapter from the given Moshi for both fields. Reading starts each field at null,
 * so a missing key yields null and unknown keys are skipped. Writing throws for a null request and
 * otherwise emits both keys, writing JSON null for absent values.
 */
package com.obnelor.reflog.features.user.register

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class UpdateDeviceRequestJsonAdapter(moshi: Moshi) : JsonAdapter<UpdateDeviceRequest>() {

    private val options: JsonReader.Options = JsonReader.Options.of("fcm_id", "lang_code")
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "fcmId")

    override fun fromJson(reader: JsonReader): UpdateDeviceRequest {
        var fcmId: String? = null
        var langCode: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // selectName gives the key's index in options: 0 for fcm_id, 1 for lang_code, and -1
            // for any other key.
            when (reader.selectName(options)) {
                0 -> {
                    fcmId = nullableStringAdapter.fromJson(reader)
                }
                1 -> {
                    langCode = nullableStringAdapter.fromJson(reader)
                }
                -1 -> {
                    // Both the name and its value are consumed so that the loop resumes at the
                    // next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        return UpdateDeviceRequest(fcmId, langCode)
    }

    override fun toJson(writer: JsonWriter, value: UpdateDeviceRequest?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("fcm_id")
        nullableStringAdapter.toJson(writer, value.fcmId)
        writer.name("lang_code")
        nullableStringAdapter.toJson(writer, value.langCode)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(UpdateDeviceRequest)".toString()
    }
}
