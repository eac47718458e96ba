/*
 * Converts an AssignedPurchase to and from a JSON object with snake-case keys, mapping "order_id"
 * and "purchase_state" to orderId and purchaseState. token, sku, purchase_state and entitled are
 * required and non-null, while order_id may be null or absent. One shared string adapter and one
 * int adapter serve several fields. The object is built only after the whole JSON object has been
 * consumed.
 */
package com.obnelor.reflog.core.networking.model.orders

import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class AssignedPurchaseJsonAdapter(moshi: Moshi) : JsonAdapter<AssignedPurchase>() {
    private val options: JsonReader.Options = JsonReader.Options.of("token", "sku", "order_id", "purchase_state",
        "entitled")
    /**
     * The single adapter serves both token and sku.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, kotlin.collections.emptySet(), "token")
    /**
     * Null results from this adapter are stored as they are, whereas the required fields reject a
     * null from stringAdapter.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, kotlin.collections.emptySet(), "orderId")
    /**
     * Looked up with the primitive int type. Both purchase_state and entitled go through it, and a
     * null result still counts as an error below.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, kotlin.collections.emptySet(), "purchaseState")
    
    override fun fromJson(reader: JsonReader): AssignedPurchase {
        reader.beginObject()
        var token: String? = null
        var sku: String? = null
        var orderId: String? = null
        var purchaseState: Int? = null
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
                    orderId = nullableStringAdapter.fromJson(reader)
                }
                
                3 -> {
                    // Both the property name and the JSON key are passed here because, unlike the
                    // other fields, they differ.
                    purchaseState = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("purchaseState",
                        "purchase_state", reader)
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
        // Example: {"token":"t","sku":"s","purchase_state":0} leaves entitled null, so the
        // missing-property error for entitled is thrown here after the object has been consumed.
        return AssignedPurchase(
            token = token ?: throw Util.missingProperty("token", "token", reader),
            sku = sku ?: throw Util.missingProperty("sku", "sku", reader),
            orderId = orderId,
            purchaseState = purchaseState ?: throw Util.missingProperty("purchaseState", "purchase_state", reader),
            entitled = entitled ?: throw Util.missingProperty("entitled", "entitled", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: AssignedPurchase?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written in the same order as the options table, with orderId going through the
        // nullable adapter.
        writer.beginObject()
        writer.name("token")
        stringAdapter.toJson(writer, value_.token)
        writer.name("sku")
        stringAdapter.toJson(writer, value_.sku)
        writer.name("order_id")
        nullableStringAdapter.toJson(writer, value_.orderId)
        writer.name("purchase_state")
        intAdapter.toJson(writer, value_.purchaseState)
        writer.name("entitled")
        intAdapter.toJson(writer, value_.entitled)
        writer.endObject()
    }

    /**
     * 21 + 16 + 1 = 38 characters, the exact length of the result.
     */
    override fun toString(): String = buildString(38) { append("GeneratedJsonAdapter(").append("AssignedPurchase").append(')') }
}
