/*
 * Converts DeleteAccountResponse to and from JSON, where "success" must be present and must be a
 * non-null integer. Reading keeps the field in a nullable local until the object ends. A missing
 * key and a JSON null then raise different Moshi errors instead of defaulting to zero.
 */
package com.obnelor.reflog.core.networking.model.user.account

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util.missingProperty
import com.squareup.moshi.`internal`.Util.unexpectedNull

class DeleteAccountResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<DeleteAccountResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("success")

    /**
     * The adapter is requested for the primitive int type; its result is still checked for null
     * when reading.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.javaPrimitiveType!!, emptySet(), "success")

    override fun toJson(writer: JsonWriter, value_: DeleteAccountResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("success")
        intAdapter.toJson(writer, value_.success)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): DeleteAccountResponse? {
        reader.beginObject()
        // Here null means "not seen yet", not a value the response may hold.
        var success: Int? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // {"success": null} fails here with unexpectedNull instead of storing 0.
                    success = intAdapter.fromJson(reader) ?: throw unexpectedNull("success", "success", reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // {} ends with success still null, so missingProperty is thrown; {"success": 1, "x": 2}
        // yields success = 1.
        return DeleteAccountResponse(
            success = success ?: throw missingProperty("success", "success", reader)
        )
    }

    override fun toString(): String = "GeneratedJsonAdapter(${"DeleteAccountResponse"})"
}
