/*
 * Converts RegisterRequest objects to and from JSON objects for Moshi. fromJson reads the object
 * once, matching each key to a slot in the options table. It stores each value in a local variable
 * and, for the two defaulted parameters, clears a bit in a mask. It then calls either the plain
 * constructor or the synthetic defaults constructor through reflection, caching that constructor
 * in constructorRef. toJson writes all eleven keys in the same order as the options table.
 */
package com.obnelor.reflog.core.networking.model.user.register

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import java.lang.reflect.Constructor

import com.squareup.moshi.internal.Util

class RegisterRequestJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<RegisterRequest>() {

  /**
   * selectName returns a position in this list, and the when branches in fromJson depend on that
   * position, so adding or reordering a name shifts every later branch.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
      "email",
      "password",
      "token",
      "device_id",
      "fcm_id",
      "device_type",
      "metadata",
      "lang_code",
      "referral_code",
      "version_num",
      "allow_new"
  )

  /**
   * Each value type gets one adapter, shared by every property of that type; the trailing name is
   * only the first property that uses it.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      setOf(), "email")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      setOf(), "password")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!,
      setOf(), "versionNum")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, setOf(),
      "allowNew")

  @Volatile
  private var constructorRef: Constructor<RegisterRequest>? = null

  override fun toString(): String = "GeneratedJsonAdapter(RegisterRequest)"

  override fun fromJson(reader: JsonReader): RegisterRequest {
    var email: String? = null
    var password: String? = null
    var oauthToken: String? = null
    var deviceId: String? = null
    var fcmToken: String? = null
    var deviceType: String? = null
    var metadata: String? = null
    var langCode: String? = null
    var referralCode: String? = null
    var versionNum: Int? = null
    var allowNew: Int? = null
    // A cleared bit marks a parameter with a default value that was present in the JSON
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // A key that is not in options is skipped along with its whole value, so extra fields do
          // not make parsing fail.
          reader.skipName()
          reader.skipValue()
        }
        // If a required key has an explicit JSON null, this throws unexpectedNull right away. If
        // the key never appears, missingProperty is thrown after the object ends. When a key is
        // repeated, the later value wins.
        0 -> email = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "email", "email", reader)
        // An optional property stays null whether its key is absent or its value is JSON null.
        1 -> password = nullableStringAdapter.fromJson(reader)
        2 -> oauthToken = nullableStringAdapter.fromJson(reader)
        3 -> deviceId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("deviceId", "device_id",
            reader)
        4 -> fcmToken = nullableStringAdapter.fromJson(reader)
        5 -> {
          deviceType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("deviceType", "device_type",
              reader)
          // Bit 5 (0x20) belongs to device_type, the sixth parameter, and is cleared only after a
          // non-null value was read.
          mask = mask and 0x20.inv()
        }
        6 -> metadata = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("metadata", "metadata", reader)
        7 -> langCode = nullableStringAdapter.fromJson(reader)
        8 -> referralCode = nullableStringAdapter.fromJson(reader)
        9 -> versionNum = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("versionNum", "version_num",
            reader)
        10 -> {
          allowNew = nullableIntAdapter.fromJson(reader)
          // Bit 10 (0x400) belongs to allow_new and is cleared even when the value read is null,
          // so an explicit null is passed on instead of the default.
          mask = mask and 0x400.inv()
        }
      }
    }
    reader.endObject()
    // 0xfffffbdf is -1 with bits 5 and 10 cleared, so this branch runs only when both device_type
    // and allow_new appeared, and deviceType cannot be null on it. For example, JSON with
    // device_type but without allow_new leaves the mask at 0xffffffdf, which fails this test and
    // goes to the reflective path with bit 10 still set.
    if (mask == 0xfffffbdf.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return RegisterRequest(
          email = email ?: throw Util.missingProperty("email", "email", reader),
          password = password,
          oauthToken = oauthToken,
          deviceId = deviceId ?: throw Util.missingProperty("deviceId", "device_id", reader),
          fcmToken = fcmToken,
          deviceType = deviceType as String,
          metadata = metadata ?: throw Util.missingProperty("metadata", "metadata", reader),
          langCode = langCode,
          referralCode = referralCode,
          versionNum = versionNum ?: throw Util.missingProperty("versionNum", "version_num", reader),
          allowNew = allowNew
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor; cache the result for subsequent
      // calls to fromJson
      val localConstructorRef: Constructor<RegisterRequest> =
          this.constructorRef ?: RegisterRequest::class.java.getDeclaredConstructor(
              String::class.java,
              String::class.java,
              String::class.java,
              String::class.java,
              String::class.java,
              String::class.java,
              String::class.java,
              String::class.java,
              String::class.java,
              Int::class.javaPrimitiveType,
              Int::class.javaObjectType,
              Int::class.javaPrimitiveType,
              Util.DEFAULT_CONSTRUCTOR_MARKER
          ).also { this.constructorRef = it }
      // Arguments follow the declared parameter order, then the mask, then a null marker.
      // deviceType or allowNew may be null here, because a set mask bit makes the constructor use
      // that parameter's default instead.
      return localConstructorRef.newInstance(
          email ?: throw Util.missingProperty("email", "email", reader),
          password,
          oauthToken,
          deviceId ?: throw Util.missingProperty("deviceId", "device_id", reader),
          fcmToken,
          deviceType,
          metadata ?: throw Util.missingProperty("metadata", "metadata", reader),
          langCode,
          referralCode,
          versionNum ?: throw Util.missingProperty("versionNum", "version_num", reader),
          allowNew,
          mask,
          /*DefaultConstructorMarker*/null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: RegisterRequest?) {
    if (value_ == null) {
      // A null value throws before anything is written to the writer.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("email")
    stringAdapter.toJson(writer, value_.email)
    writer.name("password")
    // A null optional value is written as a JSON null, and the writer's serializeNulls setting
    // decides whether the key is kept.
    nullableStringAdapter.toJson(writer, value_.password)
    writer.name("token")
    nullableStringAdapter.toJson(writer, value_.oauthToken)
    writer.name("device_id")
    stringAdapter.toJson(writer, value_.deviceId)
    writer.name("fcm_id")
    nullableStringAdapter.toJson(writer, value_.fcmToken)
    writer.name("device_type")
    stringAdapter.toJson(writer, value_.deviceType)
    writer.name("metadata")
    stringAdapter.toJson(writer, value_.metadata)
    writer.name("lang_code")
    nullableStringAdapter.toJson(writer, value_.langCode)
    writer.name("referral_code")
    nullableStringAdapter.toJson(writer, value_.referralCode)
    writer.name("version_num")
    intAdapter.toJson(writer, value_.versionNum)
    writer.name("allow_new")
    nullableIntAdapter.toJson(writer, value_.allowNew)
    writer.endObject()
  }
}
