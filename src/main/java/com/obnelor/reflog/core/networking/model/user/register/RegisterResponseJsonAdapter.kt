/*
 * Converts RegisterResponse to and from JSON for Moshi. fromJson reads each key into a nullable
 * local variable and hands the nested user and entitlement objects to their own adapters. It then
 * checks that the five required properties arrived before calling the constructor. No property has
 * a default, so unlike the request adapter it needs no mask and no reflection. toJson writes all
 * eight keys in the order of the options table.
 */
package com.obnelor.reflog.core.networking.model.user.register

import com.obnelor.reflog.core.networking.model.user.UserEntitlement
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import com.squareup.moshi.internal.Util

class RegisterResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<RegisterResponse>() {

  /**
   * selectName returns a position in this list, and the when branches in fromJson match on it, so
   * the two must stay in step.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
      "user",
      "message",
      "access_token",
      "access_token_expiry",
      "refresh_token",
      "new_user",
      "entitlement",
      "is_web_user"
  )

  private val registeredUserAdapter: JsonAdapter<RegisteredUser> =
      moshi.adapter(RegisteredUser::class.java, setOf(), "user")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      setOf(), "message")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, setOf(), "accessTokenExpiry")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!, setOf(),
      "newUser")

  private val nullableUserEntitlementAdapter: JsonAdapter<UserEntitlement?> =
      moshi.adapter(UserEntitlement::class.java, setOf(), "entitlement")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, setOf(),
      "isWebUser")

  override fun toString(): String = "GeneratedJsonAdapter(RegisterResponse)"

  override fun fromJson(reader: JsonReader): RegisterResponse {
    var user: RegisteredUser? = null
    var message: String? = null
    var accessToken: String? = null
    var accessTokenExpiry: String? = null
    var refreshToken: String? = null
    var newUser: Int? = null
    var entitlement: UserEntitlement? = null
    var isWebUser: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // A key that is not in options is skipped along with its value, so fields added on the
          // server do not make parsing fail.
          reader.skipName()
          reader.skipValue()
        }
        // If a required key holds JSON null, this throws unexpectedNull at once. If a required key
        // never appears, missingProperty is thrown after endObject.
        0 -> user = registeredUserAdapter.fromJson(reader) ?: throw Util.unexpectedNull("user", "user",
            reader)
        1 -> message = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("message", "message", reader)
        2 -> accessToken = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("accessToken",
            "access_token", reader)
        // Optional properties accept both a missing key and an explicit null, and leave the value
        // null in either case.
        3 -> accessTokenExpiry = nullableStringAdapter.fromJson(reader)
        4 -> refreshToken = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("refreshToken",
            "refresh_token", reader)
        5 -> newUser = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("newUser", "new_user", reader)
        6 -> entitlement = nullableUserEntitlementAdapter.fromJson(reader)
        7 -> isWebUser = nullableIntAdapter.fromJson(reader)
      }
    }
    reader.endObject()
    // Required values are checked in constructor argument order. When several are missing, the
    // error names the first of user, message, access_token, refresh_token and new_user.
    return RegisterResponse(
        user = user ?: throw Util.missingProperty("user", "user", reader),
        message = message ?: throw Util.missingProperty("message", "message", reader),
        accessToken = accessToken ?: throw Util.missingProperty("accessToken", "access_token", reader),
        accessTokenExpiry = accessTokenExpiry,
        refreshToken = refreshToken ?: throw Util.missingProperty("refreshToken", "refresh_token", reader),
        newUser = newUser ?: throw Util.missingProperty("newUser", "new_user", reader),
        entitlement = entitlement,
        isWebUser = isWebUser
    )
  }

  override fun toJson(writer: JsonWriter, value_: RegisterResponse?) {
    // Writing a null response throws NullPointerException instead of producing JSON null.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("user")
    registeredUserAdapter.toJson(writer, value_.user)
    writer.name("message")
    stringAdapter.toJson(writer, value_.message)
    writer.name("access_token")
    stringAdapter.toJson(writer, value_.accessToken)
    writer.name("access_token_expiry")
    // A null value is written as a JSON null, and the writer's serializeNulls setting decides
    // whether the key is kept.
    nullableStringAdapter.toJson(writer, value_.accessTokenExpiry)
    writer.name("refresh_token")
    stringAdapter.toJson(writer, value_.refreshToken)
    writer.name("new_user")
    intAdapter.toJson(writer, value_.newUser)
    writer.name("entitlement")
    nullableUserEntitlementAdapter.toJson(writer, value_.entitlement)
    writer.name("is_web_user")
    nullableIntAdapter.toJson(writer, value_.isWebUser)
    writer.endObject()
  }
}
