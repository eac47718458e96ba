/*
 * Converts an AssignOrderRequest to and from JSON with two nullable lists of AssignOrder under
 * "subs" and "purchases". While reading, a bitmask records whether "subs" was seen. If it was, the
 * constructor is called directly; otherwise the reflective defaults constructor is used, so the
 * class's own default for subs applies. Writing names both fields in a fixed order.
 */
package com.obnelor.reflog.core.networking.model.orders

import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Constructor

class AssignOrderRequestJsonAdapter(moshi: Moshi) : JsonAdapter<AssignOrderRequest>() {
    @Volatile
    private var constructorRef: Constructor<AssignOrderRequest>? = null
    private val options: JsonReader.Options = JsonReader.Options.of("subs", "purchases")
    private val nullableListOfAssignOrderAdapter: JsonAdapter<List<AssignOrder>?> = moshi.adapter(Types.newParameterizedType(List::class.java, AssignOrder::class.java), kotlin.collections.emptySet(), "subs")
    
    override fun fromJson(reader: JsonReader): AssignOrderRequest {
        reader.beginObject()
        var subs: List<AssignOrder>? = null
        var purchases: List<AssignOrder>? = null
        // Bit 0 stays set while "subs" is absent, so its default value is used.
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    subs = nullableListOfAssignOrderAdapter.fromJson(reader)
                    // Clearing only bit 0 (-1 becomes -2) marks subs as supplied, even when its
                    // JSON value is null. "purchases" has no bit, so its absence just leaves it
                    // null.
                    mask0 = -2
                }
                
                1 -> {
                    purchases = nullableListOfAssignOrderAdapter.fromJson(reader)
                }
                
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: {"subs":[],"purchases":null} gives mask0 -2 and takes this direct path.
        // {"purchases":[]} leaves mask0 at -1 and falls through to reflection.
        if (mask0 == -2) {
            return AssignOrderRequest(
                subs = subs,
                purchases = purchases
            )
        }
        // The synthetic constructor takes both lists, the int mask and a marker argument. It is
        // looked up once and cached in constructorRef, and the volatile field lets other threads
        // see the stored reference.
        val localConstructor: Constructor<AssignOrderRequest> = this.constructorRef
            ?: AssignOrderRequest::class.java.getDeclaredConstructor(
                List::class.java,
                List::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        // Null fills the marker slot, and the mask tells the constructor which parameters to
        // replace with defaults.
        return localConstructor.newInstance(subs, purchases, mask0, null)
    }

    override fun toJson(writer: JsonWriter, value_: AssignOrderRequest?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("subs")
        nullableListOfAssignOrderAdapter.toJson(writer, value_.subs)
        writer.name("purchases")
        nullableListOfAssignOrderAdapter.toJson(writer, value_.purchases)
        writer.endObject()
    }

    /**
     * 21 characters of prefix, 18 of class name and 1 closing parenthesis give the capacity of 40.
     */
    override fun toString(): String = buildString(40) { append("GeneratedJsonAdapter(").append("AssignOrderRequest").append(')') }
}
