/*
 * Reads and writes ConfigResponse as a JSON object with keys "entitlement" and "is_web_user",
 * passing each value to a nullable adapter taken from the Moshi instance at construction. Reading
 * fills two locals in whatever order the keys arrive, skips any other key and builds the object
 * after the closing brace. Writing always emits both keys, nulls included.
 */
package com.obnelor.reflog.core.networking.model.user

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ConfigResponseJsonAdapter(moshi: Moshi) : JsonAdapter<ConfigResponse>() {
  /**
   * The position of each name here is what selectName returns, so it must match the when branches:
   * 0 is entitlement, 1 is is_web_user.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("entitlement", "is_web_user")

  private val nullableUserEntitlementAdapter: JsonAdapter<UserEntitlement?> = moshi.adapter(UserEntitlement::class.java, emptySet(), "entitlement")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "isWebUser")

  override fun fromJson(reader: JsonReader): ConfigResponse {
    var entitlement: UserEntitlement? = null
    var isWebUser: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // A repeated key overwrites the earlier value.
      when (reader.selectName(options)) {
        0 -> entitlement = nullableUserEntitlementAdapter.fromJson(reader)
        1 -> isWebUser = nullableIntAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ConfigResponse(
        entitlement = entitlement,
        isWebUser = isWebUser
    )
  }

  override fun toJson(writer: JsonWriter, value_: ConfigResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("entitlement")
    nullableUserEntitlementAdapter.toJson(writer, value_.entitlement)
    writer.name("is_web_user")
    nullableIntAdapter.toJson(writer, value_.isWebUser)
    writer.endObject()
  }

  override fun toString(): String = buildString(36) { append("GeneratedJsonAdapter(ConfigResponse)") }
}
