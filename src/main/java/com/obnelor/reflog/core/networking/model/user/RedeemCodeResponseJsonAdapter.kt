/*
 * Maps RedeemCodeResponse to and from JSON with the keys success, message and code_type. fromJson
 * collects values into nullable locals while scanning keys in any order, and it skips unknown
 * keys. Only after that does it check that success and message were seen, throwing missingProperty
 * if either is absent. code_type may be null or absent and then stays null.
 */
package com.obnelor.reflog.core.networking.model.user

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class RedeemCodeResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<RedeemCodeResponse>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of("success", "message", "code_type")

    /**
     * The primitive int type gives success no null state, so any null that reaches fromJson is
     * reported by unexpectedNull.
     */
    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "success")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "message")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "codeType")

    override fun toJson(writer: JsonWriter, value: RedeemCodeResponse?) {
        value ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")

        writer.beginObject()
        writer.name("success")
        intAdapter.toJson(writer, value.success)

        writer.name("message")
        stringAdapter.toJson(writer, value.message)

        writer.name("code_type")
        nullableStringAdapter.toJson(writer, value.codeType)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): RedeemCodeResponse {
        var success: Int? = null
        var message: String? = null
        var codeType: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // Branch numbers follow the order of names in options: success is 0, message is 1 and
            // code_type is 2.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A repeated key overwrites its earlier value; a null success or message fails
                    // at once instead of waiting for the final check.
                    success = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("success", "success", reader)
                }
                1 -> {
                    message = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("message", "message", reader)
                }
                2 -> {
                    codeType = nullableStringAdapter.fromJson(reader)
                }
            }
        }
        reader.endObject()

        // Example: {"success":1,"message":"ok"} builds success 1, message ok and codeType null.
        return RedeemCodeResponse(
            success = success ?: throw Util.missingProperty("success", "success", reader),
            message = message ?: throw Util.missingProperty("message", "message", reader),
            codeType = codeType
        )
    }

    override fun toString(): String {
        // Capacity 40 equals 21 + 18 + 1 characters of the returned text.
        return buildString(40) { append("GeneratedJsonAdapter(RedeemCodeResponse)") }
    }
}
