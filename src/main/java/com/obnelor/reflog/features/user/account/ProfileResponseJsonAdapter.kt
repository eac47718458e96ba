/*
 * Converts ProfileResponse to and from a JSON object with Moshi. fromJson reads keys in any order,
 * passes each matched value to the adapter for its type and skips unknown keys. email must be
 * present and non-null, while referral_code may be absent or null. toJson writes both keys in a
 * fixed order.
 */
package com.obnelor.reflog.features.user.account

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.io.IOException
import kotlin.collections.emptySet

class ProfileResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ProfileResponse>() {

    /**
     * The index order here sets the when branches in fromJson: 0 is referral_code and 1 is email.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("referral_code", "email")

    private val nullableReferralCodeAdapter: JsonAdapter<ReferralCode?> =
        moshi.adapter(ReferralCode::class.java, emptySet(), "referral")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "email")

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): ProfileResponse {
        var referral: ReferralCode? = null
        var email: String? = null

        reader.beginObject()

        while (reader.hasNext()) {
            // selectName returns -1 for a key not in options and leaves that name unread, so the
            // else branch must skip both the name and the value. A repeated key overwrites the
            // earlier value.
            when (reader.selectName(options)) {
                0 -> referral = nullableReferralCodeAdapter.fromJson(reader)
                // An explicit JSON null for email fails here at once. An absent email fails only
                // after the whole object is read.
                1 -> email = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("email", "email", reader)
                else -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ProfileResponse(
            referral = referral,
            email = email ?: throw Util.missingProperty("email", "email", reader)
        )
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value: ProfileResponse?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("referral_code")
        nullableReferralCodeAdapter.toJson(writer, value.referral)
        writer.name("email")
        stringAdapter.toJson(writer, value.email)
        writer.endObject()
    }

    override fun toString(): String {
        // A capacity of 37 is the exact length: 21 for the prefix, 15 for the class name and 1 for
        // the bracket.
        return buildString(37) {
            append("GeneratedJsonAdapter(").append("ProfileResponse").append(')')
        }
    }
}
