package com.obnelor.reflog.features.user.account

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.io.IOException
import kotlin.collections.emptySet

/**
 * Converts ReferralCode to and from a JSON object with Moshi, reading keys in any order and
 * skipping unknown ones. code, used_count and limit are required and non-null, while blocked may
 * be absent or null. fromJson checks that the required keys are present only after the object
 * closes. toJson writes all four keys in declaration order.
 */
class ReferralCodeJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ReferralCode>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of("code", "blocked", "used_count", "limit")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "code")

    /**
     * The boxed Integer type lets this adapter return null for a JSON null, so blocked can stay
     * null.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "blocked")

    /**
     * Both used_count and limit use this adapter, even though it is created with the name invited.
     */
    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.java, emptySet(), "invited")

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): ReferralCode {
        var code: String? = null
        var blocked: Int? = null
        var invited: Int? = null
        var limit: Int? = null

        reader.beginObject()

        while (reader.hasNext()) {
            // A key outside options gives -1 and stays unread, so the else branch calls skipName
            // and then skipValue. A repeated key keeps its last value.
            when (reader.selectName(options)) {
                0 -> code = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("code", "code", reader)
                1 -> blocked = nullableIntAdapter.fromJson(reader)
                2 -> {
                    // used_count fills the property invited, so the errors here and below name
                    // both of them.
                    val v = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("invited", "used_count", reader)
                    invited = v
                }
                3 -> {
                    limit = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("limit", "limit", reader)
                }
                else -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // For example, {"code":"x","limit":5} reaches this point with invited still null and fails
        // with missingProperty for used_count.
        return ReferralCode(
            code = code ?: throw Util.missingProperty("code", "code", reader),
            blocked = blocked,
            invited = invited ?: throw Util.missingProperty("invited", "used_count", reader),
            limit = limit ?: throw Util.missingProperty("limit", "limit", reader)
        )
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value: ReferralCode?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("code")
        stringAdapter.toJson(writer, value.code)
        writer.name("blocked")
        nullableIntAdapter.toJson(writer, value.blocked)
        writer.name("used_count")
        intAdapter.toJson(writer, value.invited)
        writer.name("limit")
        intAdapter.toJson(writer, value.limit)
        writer.endObject()
    }

    override fun toString(): String {
        // 34 is the exact length: 21 prefix characters, 12 for ReferralCode and 1 for the closing
        // bracket.
        return buildString(34) {
            append("GeneratedJsonAdapter(").append("ReferralCode").append(')')
        }
    }
}
