/*
 * Converts an AssignedSubscription to and from JSON. It has two optional order identifiers under
 * "original_order_id" and "current_order_id", plus a required token, sku and integer entitled.
 * Keys are read in any order by matching each one's index in the options table, held in locals,
 * and checked for presence only after the closing brace. Writing emits all five keys in the order
 * of that table.
 */
package com.obnelor.reflog.core.networking.model.orders

import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class AssignedSubscriptionJsonAdapter(moshi: Moshi) : JsonAdapter<AssignedSubscription>() {
    /**
     * Positions 2 and 3 hold the two order keys, and fromJson routes both to
     * nullableStringAdapter.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("token", "sku", "original_order_id",
        "current_order_id", "entitled")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, kotlin.collections.emptySet(), "token")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, kotlin.collections.emptySet(), "originalOrderId")
    /**
     * entitled is the only number here. A value that Moshi cannot read as an int fails inside this
     * adapter rather than in the code below.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, kotlin.collections.emptySet(), "entitled")
    
    override fun fromJson(reader: JsonReader): AssignedSubscription {
        reader.beginObject()
        var token: String? = null
        var sku: String? = null
        var originalOrderId: String? = null
        var currentOrderId: String? = null
        var entitled: Int? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    token = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("token", "token", reader)
                }
                
                1 -> {
                    sku = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sku", "sku", reader)
                }
                
                2 -> {
                    originalOrderId = nullableStringAdapter.fromJson(reader)
                }
                
                3 -> {
                    // currentOrderId and originalOrderId are independent, and each becomes null
                    // when its key is missing or null.
                    currentOrderId = nullableStringAdapter.fromJson(reader)
                }
                
                4 -> {
                    entitled = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("entitled", "entitled",
                        reader)
                }
                
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: {"token":"t","sku":"s","entitled":1} builds an object with both order ids null,
        // while dropping "sku" throws the missing-property error for sku.
        return AssignedSubscription(
            token = token ?: throw Util.missingProperty("token", "token", reader),
            sku = sku ?: throw Util.missingProperty("sku", "sku", reader),
            originalOrderId = originalOrderId,
            currentOrderId = currentOrderId,
            entitled = entitled ?: throw Util.missingProperty("entitled", "entitled", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: AssignedSubscription?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("token")
        stringAdapter.toJson(writer, value_.token)
        writer.name("sku")
        stringAdapter.toJson(writer, value_.sku)
        writer.name("original_order_id")
        nullableStringAdapter.toJson(writer, value_.originalOrderId)
        writer.name("current_order_id")
        nullableStringAdapter.toJson(writer, value_.currentOrderId)
        writer.name("entitled")
        intAdapter.toJson(writer, value_.entitled)
        writer.endObject()
    }

    /**
     * 21 + 20 + 1 = 42 characters, matching the built string.
     */
    override fun toString(): String = buildString(42) { append("GeneratedJsonAdapter(").append("AssignedSubscription").append(')') }
}
