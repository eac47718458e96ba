/*
 * Converts a SubSnapshot to and from a JSON object with Moshi, using per-type adapters fetched
 * once from the Moshi instance at construction. Reading collects fields into nullable locals in
 * whatever order they appear, and builds the snapshot only after the object ends. Writing emits
 * the four names in a fixed order.
 */
package com.obnelor.reflog.features.purchase

import ch.c_2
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
        JsonReader.Options.a("orderId", "isTrial", "cancelledOrderId", "lastSeen")

    /**
     * Shared by orderId and cancelledOrderId, both of which may be null.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.f(String::class.java, emptySet(), "orderId")

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.f(Boolean::class.javaPrimitiveType!!, emptySet(), "isTrial")

    private val longAdapter: JsonAdapter<Long> =
        moshi.f(Long::class.javaPrimitiveType!!, emptySet(), "lastSeen")

    @Suppress("DEPRECATION")
    override fun fromJson(reader: JsonReader): SubSnapshot {
        reader.b()

        var orderId: String? = null
        // isTrial and lastSeen start as null so that a missing key can be told apart from a read
        // value and rejected when the snapshot is built.
        var isTrial: Boolean? = null
        var cancelledOrderId: String? = null
        var lastSeen: Long? = null

        while (reader.f()) {
            // An index of -1 means the name is not in options; it takes the first branch and
            // leaves every local unchanged.
            when (reader.u(options)) {
                -1 -> {
                    reader.G()
                    reader.H()
                }
                // A key repeated in the input overwrites the earlier value, so the last occurrence
                // wins.
                0 -> orderId = nullableStringAdapter.fromJson(reader)
                // An explicit JSON null for a non-nullable field throws here, while an absent key
                // throws only at construction below.
                1 -> isTrial = booleanAdapter.fromJson(reader)
                    ?: throw c_2.v("isTrial", "isTrial", reader)
                2 -> cancelledOrderId = nullableStringAdapter.fromJson(reader)
                3 -> lastSeen = longAdapter.fromJson(reader)
                    ?: throw c_2.v("lastSeen", "lastSeen", reader)
            }
        }

        reader.d()

        // Example: {"isTrial":true,"lastSeen":5} yields null orderId and cancelledOrderId;
        // dropping lastSeen throws instead.
        return SubSnapshot(
            orderId = orderId,
            isTrial = isTrial ?: throw c_2.n("isTrial", "isTrial", reader),
            cancelledOrderId = cancelledOrderId,
            lastSeen = lastSeen ?: throw c_2.n("lastSeen", "lastSeen", reader)
        )
    }

    @Suppress("DEPRECATION")
    override fun toJson(writer: JsonWriter, value_: SubSnapshot?) {
        // A null value is rejected rather than written as JSON null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.b()

        writer.i("orderId")
        nullableStringAdapter.toJson(writer, value_.orderId)

        writer.i("isTrial")
        booleanAdapter.toJson(writer, value_.isTrial)

        writer.i("cancelledOrderId")
        nullableStringAdapter.toJson(writer, value_.cancelledOrderId)

        writer.i("lastSeen")
        longAdapter.toJson(writer, value_.lastSeen)

        writer.e()
    }

    override fun toString(): String {
        // 33 is exactly the length of "GeneratedJsonAdapter(SubSnapshot)", so the builder never
        // grows.
        val s = StringBuilder(33).append("GeneratedJsonAdapter(").append("SubSnapshot").append(')').toString()
        return s
    }
}
