/*
 * Converts RegisterRequest objects to and from JSON objects for Moshi, mapping keys such as
 * device_id and fcm_id to their Kotlin properties. Reading collects each known key into a local
 * and records in a bitmask which parameters with defaults were supplied. It then builds the
 * instance through Kotlin's defaults-aware constructor, which is found by reflection once and
 * cached. Writing emits all nine keys in a fixed order.
 */
package com.obnelor.reflog.features.user.register

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RegisterRequestJsonAdapter(moshi: Moshi) : JsonAdapter<RegisterRequest>() {
    /**
     * The constructor is looked up on first use and cached here; volatile so other threads see it,
     * and a race at worst repeats the same lookup.
     */
    @Volatile
    private var constructorRef: Constructor<RegisterRequest>? = null
    /**
     * The key order fixes the indexes selectName returns: email is 0, device_id is 3, lang_code is
     * 7 and referral_code is 8.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("email", "password", "token", "device_id", "fcm_id", "device_type", "metadata", "lang_code", "referral_code")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "email")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "password")

    override fun fromJson(reader: JsonReader): RegisterRequest? {
        reader.beginObject()
        // Bits stay set for parameters that keep their default value
        var mask0 = -1
        // Locals start null so that an absent key can be told apart after the loop; a repeated key
        // overwrites the earlier value.
        var email: String? = null
        var password: String? = null
        var oauthToken: String? = null
        var deviceId: String? = null
        var fcmToken: String? = null
        var deviceType: String? = null
        var metadata: String? = null
        var langCode: String? = null
        var referralCode: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // An unknown key is skipped together with its whole value, nested objects
                    // included, so extra fields don't break parsing.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    email = stringAdapter.fromJson(reader)
                    // A JSON null for a non-null field fails at once with both the property and
                    // the key named, before any later key is read.
                    if (email == null) {
                        val exception: JsonDataException = Util.unexpectedNull("email", "email", reader)
                        throw exception
                    }
                }
                // password, token, fcm_id and referral_code accept JSON null and stay null when
                // absent.
                1 -> password = nullableStringAdapter.fromJson(reader)
                2 -> oauthToken = nullableStringAdapter.fromJson(reader)
                3 -> {
                    deviceId = stringAdapter.fromJson(reader)
                    if (deviceId == null) {
                        val exception: JsonDataException = Util.unexpectedNull("deviceId", "device_id", reader)
                        throw exception
                    }
                }
                4 -> fcmToken = nullableStringAdapter.fromJson(reader)
                5 -> {
                    deviceType = stringAdapter.fromJson(reader)
                    if (deviceType == null) {
                        val exception: JsonDataException = Util.unexpectedNull("deviceType", "device_type", reader)
                        throw exception
                    }
                    // Clearing bit 5 (0xffffffdf is all ones except 0x20) makes the constructor
                    // use the read deviceType instead of its default. For example, JSON with only
                    // device_type supplied leaves mask0 at 0xffffffdf, so metadata and langCode
                    // still take their defaults.
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                6 -> {
                    metadata = stringAdapter.fromJson(reader)
                    if (metadata == null) {
                        val exception: JsonDataException = Util.unexpectedNull("metadata", "metadata", reader)
                        throw exception
                    }
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
                7 -> {
                    langCode = nullableStringAdapter.fromJson(reader)
                    // Bit 7 (0x80) is cleared even for a JSON null, so an explicit null lang_code
                    // is stored instead of the default.
                    mask0 = mask0 and 0xffffff7f.toInt()
                }
                8 -> referralCode = nullableStringAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // This is Kotlin's synthetic constructor for default parameters: nine strings, then an int
        // mask, then a DefaultConstructorMarker.
        val localConstructor: Constructor<RegisterRequest> = this.constructorRef
            ?: RegisterRequest::class.java.getDeclaredConstructor(
                String::class.java, String::class.java, String::class.java, String::class.java, String::class.java,
                String::class.java, String::class.java, String::class.java, String::class.java,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        // Only email and deviceId are required here; a missing device_type or metadata falls back
        // to its default through the mask.
        if (email == null) {
            val exception: JsonDataException = Util.missingProperty("email", "email", reader)
            throw exception
        } else if (deviceId == null) {
            val exception: JsonDataException = Util.missingProperty("deviceId", "device_id", reader)
            throw exception
        } else {
            // Where a parameter's bit is still set, the constructor ignores the value passed and
            // uses the default, so a null deviceType is not stored. The trailing null fills the
            // marker slot.
            return localConstructor.newInstance(
                email, password, oauthToken, deviceId, fcmToken, deviceType, metadata, langCode, referralCode,
                mask0, null
            )
        }
    }

    override fun toJson(writer: JsonWriter, request: RegisterRequest?) {
        if (request == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Null nullable fields are written as null or dropped, depending on the writer's
        // serializeNulls setting.
        writer.beginObject()
        writer.name("email")
        stringAdapter.toJson(writer, request.email)
        writer.name("password")
        nullableStringAdapter.toJson(writer, request.password)
        writer.name("token")
        nullableStringAdapter.toJson(writer, request.oauthToken)
        writer.name("device_id")
        stringAdapter.toJson(writer, request.deviceId)
        writer.name("fcm_id")
        nullableStringAdapter.toJson(writer, request.fcmToken)
        writer.name("device_type")
        stringAdapter.toJson(writer, request.deviceType)
        writer.name("metadata")
        stringAdapter.toJson(writer, request.metadata)
        writer.name("lang_code")
        nullableStringAdapter.toJson(writer, request.langCode)
        writer.name("referral_code")
        nullableStringAdapter.toJson(writer, request.referralCode)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(RegisterRequest)"
    }
}
