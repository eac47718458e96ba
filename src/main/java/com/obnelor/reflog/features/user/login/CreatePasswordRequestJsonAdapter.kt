/*
 * Reads and writes CreatePasswordRequest as a JSON object with Moshi. It maps the keys token,
 * current_password, password, device_id and logout_devices to the class properties. fromJson
 * accepts the keys in any order and stores each one in a nullable local while it scans. It then
 * builds the request, so a key that is explicitly null and a key that is absent raise different
 * errors. toJson always writes the five names in a fixed order.
 */
package com.obnelor.reflog.features.user.login

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class CreatePasswordRequestJsonAdapter(
  moshi: Moshi
) : JsonAdapter<CreatePasswordRequest>() {
  /**
   * Positions in this list are the indices that selectName returns, so reordering the names
   * changes which when branch handles each key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("token", "current_password",
      "password", "device_id", "logout_devices")

  /**
   * Shared by token and current_password, the only two fields that accept null.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "token")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "password")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "logoutDevices")

  override fun toString(): String = "GeneratedJsonAdapter(CreatePasswordRequest)"

  override fun fromJson(reader: JsonReader): CreatePasswordRequest {
    var token: String? = null
    var currentPassword: String? = null
    var password: String? = null
    var deviceId: String? = null
    var logoutDevices: Int? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // If a key repeats, the later value overwrites the earlier one.
        0 -> token = nullableStringAdapter.fromJson(reader)
        1 -> currentPassword = nullableStringAdapter.fromJson(reader)
        // An explicit JSON null for password, device_id or logout_devices fails immediately with
        // unexpectedNull, before the rest of the object is read.
        2 -> password = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("password",
            "password", reader)
        3 -> deviceId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("deviceId",
            "device_id", reader)
        4 -> logoutDevices = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("logoutDevices",
            "logout_devices", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Any required key that never appeared throws missingProperty here. A missing token or
    // current_password simply stays null.
    return CreatePasswordRequest(
        token = token,
        currentPassword = currentPassword,
        password = password ?: throw Util.missingProperty("password", "password", reader),
        deviceId = deviceId ?: throw Util.missingProperty("deviceId", "device_id", reader),
        logoutDevices = logoutDevices ?: throw Util.missingProperty("logoutDevices",
            "logout_devices", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: CreatePasswordRequest?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("token")
    // Whether a null token or current_password appears in the output depends on the writer's
    // serializeNulls setting.
    nullableStringAdapter.toJson(writer, value_.token)
    writer.name("current_password")
    nullableStringAdapter.toJson(writer, value_.currentPassword)
    writer.name("password")
    stringAdapter.toJson(writer, value_.password)
    writer.name("device_id")
    stringAdapter.toJson(writer, value_.deviceId)
    writer.name("logout_devices")
    intAdapter.toJson(writer, value_.logoutDevices)
    writer.endObject()
  }
}
