/*
 * Converts ProfileResponse values to and from a JSON object with snake_case keys, using one child
 * adapter per field type taken from the Moshi instance at construction. toJson writes all six keys
 * in a fixed order. fromJson reads keys in any order into locals, skips unknown keys, and only
 * then builds the object. The options table and the when branches in fromJson share index
 * positions, so they must change together. Only email is required; every other field defaults to
 * null.
 */
package com.obnelor.reflog.core.networking.model.user

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ProfileResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ProfileResponse>() {
    /**
     * Names in the order selectName reports them: referral_code is 0 and is_web_user is 5,
     * matching the branches in fromJson.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("referral_code", "email", "verification_method", "entitlement", "coupon_tc_link", "is_web_user")

    private val nullableReferralCodeAdapter: JsonAdapter<ReferralCode?> =
        moshi.adapter(ReferralCode::class.java, emptySet(), "referral")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "email")

    /**
     * The boxed Int type lets null pass through; this one adapter serves both verification_method
     * and is_web_user.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "verificationMethod")

    private val nullableUserEntitlementAdapter: JsonAdapter<UserEntitlement?> =
        moshi.adapter(UserEntitlement::class.java, emptySet(), "entitlement")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "couponTcLink")

    override fun toJson(writer: JsonWriter, value: ProfileResponse?) {
        // A null top-level value is rejected here instead of being written as JSON null.
        value ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")

        writer.beginObject()
        writer.name("referral_code")
        nullableReferralCodeAdapter.toJson(writer, value.referral)

        writer.name("email")
        stringAdapter.toJson(writer, value.email)

        writer.name("verification_method")
        nullableIntAdapter.toJson(writer, value.verificationMethod)

        writer.name("entitlement")
        nullableUserEntitlementAdapter.toJson(writer, value.entitlement)

        writer.name("coupon_tc_link")
        nullableStringAdapter.toJson(writer, value.couponTcLink)

        writer.name("is_web_user")
        nullableIntAdapter.toJson(writer, value.isWebUser)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): ProfileResponse {
        var referral: ReferralCode? = null
        var email: String? = null
        var verificationMethod: Int? = null
        var entitlement: UserEntitlement? = null
        var couponTcLink: String? = null
        var isWebUser: Int? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // The key is not in options, so both its name and its value are dropped to
                    // keep the reader on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> referral = nullableReferralCodeAdapter.fromJson(reader)
                1 -> {
                    // A present but null email fails at once with unexpectedNull; if a key
                    // repeats, the last value wins, as with every field here.
                    email = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("email", "email", reader)
                }
                2 -> verificationMethod = nullableIntAdapter.fromJson(reader)
                3 -> entitlement = nullableUserEntitlementAdapter.fromJson(reader)
                4 -> couponTcLink = nullableStringAdapter.fromJson(reader)
                5 -> isWebUser = nullableIntAdapter.fromJson(reader)
            }
        }
        reader.endObject()

        // An absent email throws missingProperty; for example, {"email":"a"} yields a profile with
        // every other field null.
        return ProfileResponse(
            referral = referral,
            email = email ?: throw Util.missingProperty("email", "email", reader),
            verificationMethod = verificationMethod,
            entitlement = entitlement,
            couponTcLink = couponTcLink,
            isWebUser = isWebUser
        )
    }

    override fun toString(): String {
        // Capacity 37 is the exact length of the returned text, 21 + 15 + 1 characters.
        return buildString(37) { append("GeneratedJsonAdapter(ProfileResponse)") }
    }
}
