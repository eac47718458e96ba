/*
 * Converts ReferralCode to and from a six-key JSON object. Four child adapters cover the fields,
 * and each one is shared by every field of its type. So intAdapter handles both used_count and
 * limit, and nullableStringAdapter handles both benefit_period and tc_link. fromJson scans keys in
 * any order, skips unknown ones, and requires code, used_count and limit to be present and
 * non-null.
 */
package com.obnelor.reflog.core.networking.model.user

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ReferralCodeJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ReferralCode>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of("code", "blocked", "used_count", "limit", "benefit_period", "tc_link")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "code")

    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "blocked")

    /**
     * Shared by invited and limit, both of which must be non-null.
     */
    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "invited")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "benefitPeriod")

    override fun toJson(writer: JsonWriter, value: ReferralCode?) {
        value ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")

        writer.beginObject()
        writer.name("code")
        stringAdapter.toJson(writer, value.code)

        writer.name("blocked")
        nullableIntAdapter.toJson(writer, value.blocked)

        // The Kotlin property invited is written under the JSON key used_count.
        writer.name("used_count")
        intAdapter.toJson(writer, value.invited)

        writer.name("limit")
        intAdapter.toJson(writer, value.limit)

        writer.name("benefit_period")
        nullableStringAdapter.toJson(writer, value.benefitPeriod)

        writer.name("tc_link")
        nullableStringAdapter.toJson(writer, value.tcLink)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): ReferralCode {
        var code: String? = null
        var blocked: Int? = null
        var invited: Int? = null
        var limit: Int? = null
        var benefitPeriod: String? = null
        var tcLink: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // Branch indices mirror the order of options, so index 2 is used_count and index 5 is
            // tc_link.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    code = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("code", "code", reader)
                }
                1 -> blocked = nullableIntAdapter.fromJson(reader)
                // The error carries both names, the property invited and the key used_count, so a
                // message can be traced to either side.
                2 -> invited = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("invited", "used_count", reader)
                3 -> limit = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("limit", "limit", reader)
                4 -> benefitPeriod = nullableStringAdapter.fromJson(reader)
                5 -> tcLink = nullableStringAdapter.fromJson(reader)
            }
        }
        reader.endObject()

        // Example: {"code":"A","used_count":3,"limit":5} yields invited 3 and limit 5, with
        // blocked, benefitPeriod and tcLink null; dropping limit throws missingProperty.
        return ReferralCode(
            code = code ?: throw Util.missingProperty("code", "code", reader),
            blocked = blocked,
            invited = invited ?: throw Util.missingProperty("invited", "used_count", reader),
            limit = limit ?: throw Util.missingProperty("limit", "limit", reader),
            benefitPeriod = benefitPeriod,
            tcLink = tcLink
        )
    }

    override fun toString(): String {
        // Capacity 34 is 21 + 12 + 1, the length of the returned text.
        return buildString(34) { append("GeneratedJsonAdapter(ReferralCode)") }
    }
}
