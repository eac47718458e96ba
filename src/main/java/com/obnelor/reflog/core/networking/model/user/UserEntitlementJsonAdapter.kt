/*
 * Converts UserEntitlement to and from a JSON object with premium, skus and valid_until, using
 * int, List<String> and nullable Long adapters from the supplied Moshi. Only premium is required:
 * fromJson fills locals in any key order, skips unknown keys, and fails if premium is null or
 * absent. toJson writes all three keys in a fixed order.
 */
package com.obnelor.reflog.core.networking.model.user

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

class UserEntitlementJsonAdapter(
  moshi: Moshi
) : JsonAdapter<UserEntitlement>() {
  private val options: JsonReader.Options = JsonReader.Options.of("premium", "skus", "valid_until")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "premium")

  /**
   * Requested with a parameterized List<String> type so that each element is read as a string.
   */
  private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "skus")

  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet(),
      "validUntil")

  override fun fromJson(reader: JsonReader): UserEntitlement {
    reader.beginObject()
    var premium: Int? = null
    var skus: List<String>? = null
    var validUntil: Long? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> premium = intAdapter.fromJson(reader) ?: throw unexpectedNull("premium", "premium",
            reader)
        // An absent skus or valid_until key and an explicit null both leave the property null.
        1 -> skus = nullableListOfStringAdapter.fromJson(reader)
        2 -> validUntil = nullableLongAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // premium is checked only here, so a missing key is reported after the whole object has been
    // consumed.
    return UserEntitlement(
        premium = premium ?: throw missingProperty("premium", "premium", reader),
        skus = skus,
        validUntil = validUntil
    )
  }

  override fun toJson(writer: JsonWriter, value_: UserEntitlement?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("premium")
    intAdapter.toJson(writer, value_.premium)
    writer.name("skus")
    nullableListOfStringAdapter.toJson(writer, value_.skus)
    writer.name("valid_until")
    nullableLongAdapter.toJson(writer, value_.validUntil)
    writer.endObject()
  }

  /**
   * 37 is 21 characters of prefix, 15 of class name and 1 closing parenthesis.
   */
  override fun toString(): String = buildString(37) {
    append("GeneratedJsonAdapter(").append("UserEntitlement").append(')')
  }
}
