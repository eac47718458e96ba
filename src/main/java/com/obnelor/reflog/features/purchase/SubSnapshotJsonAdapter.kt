/*
 * Converts a SubSnapshot to and from a JSON object with Moshi, using per-type adapters fetched
 * once from the Moshi instance at construction. Reading collects fields into nullable locals in
 * whatever order they appear, and builds the snapshot only after the object ends. Writing emits
 * the four names in a fixed order.
 */
package com.obnelor.reflog.features.purchase

import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class SubSnapshotJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<SubSnapshot>() {
    /**
     * The position of each name here is the index the read loop switches on, so reordering it
     * means changing the when branches too.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("orderId", "isTrial", "cancelledOrderId", "lastSeen")

    /**
     * Shared by orderId and cancelledOrderId, both of which may be null.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "orderId")

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType!!, emptySet(), "isTrial")

    private val longAdapter: JsonAdapter<Long> =
        moshi.adapter(Long::class.javaPrimitiveType!!, emptySet(), "lastSeen")

    @Suppress("DEPRECATION")
    override fun fromJson(reader: JsonReader): SubSnapshot {
        reader.beginObject()

        var orderId: String? = null
        // isTrial and lastSeen start as null so that a missing key can be told apart from a read
        // value and rejected when the snapshot is built.
        var isTrial: Boolean? = null
        var cancelledOrderId: String? = null
        var lastSeen: Long? = null

        while (reader.hasNext()) {
            // An index of -1 means the name is not in options; it takes the first branch and
            // leaves every local unchanged.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // A key repeated in the input overwrites the earlier value, so the last occurrence
                // wins.
                0 -> orderId = nullableStringAdapter.fromJson(reader)
                // An explicit JSON null for a non-nullable field throws here, while an absent key
                // throws only at construction below.
                1 -> isTrial = booleanAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("isTrial", "isTrial", reader)
                2 -> cancelledOrderId = nullableStringAdapter.fromJson(reader)
                3 -> lastSeen = longAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("lastSeen", "lastSeen", reader)
            }
        }

        reader.endObject()

        // Example: {"isTrial":true,"lastSeen":5} yields null orderId and cancelledOrderId;
        // dropping lastSeen throws instead.
        return SubSnapshot(
            orderId = orderId,
            isTrial = isTrial ?: throw Util.missingProperty("isTrial", "isTrial", reader),
            cancelledOrderId = cancelledOrderId,
            lastSeen = lastSeen ?: throw Util.missingProperty("lastSeen", "lastSeen", reader)
        )
    }

    @Suppress("DEPRECATION")
    override fun toJson(writer: JsonWriter, value_: SubSnapshot?) {
        // A null value is rejected rather than written as JSON null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()

        writer.name("orderId")
        nullableStringAdapter.toJson(writer, value_.orderId)

        writer.name("isTrial")
        booleanAdapter.toJson(writer, value_.isTrial)

        writer.name("cancelledOrderId")
        nullableStringAdapter.toJson(writer, value_.cancelledOrderId)

        writer.name("lastSeen")
        longAdapter.toJson(writer, value_.lastSeen)

        writer.endObject()
    }

    override fun toString(): String {
        // 33 is exactly the length of "GeneratedJsonAdapter(SubSnapshot)", so the builder never
        // grows.
        val s = StringBuilder(33).append("GeneratedJsonAdapter(").append("SubSnapshot").append(')').toString()
        return s
    }
}
