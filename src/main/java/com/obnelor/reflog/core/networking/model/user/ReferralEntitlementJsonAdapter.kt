/*
 * Converts ReferralEntitlement to and from a JSON object keyed by created_at, starts_at, ends_at,
 * is_blocked and is_referrer, handing each value to an adapter obtained from the supplied Moshi.
 * fromJson reads fields in any order into local nullables and records in mask0 whether is_blocked
 * was present. It then builds the object through either the plain constructor or a
 * default-arguments constructor that it finds by reflection and caches in constructorRef. toJson
 * writes all five keys in a fixed order and rejects a null value.
 */
package com.obnelor.reflog.core.networking.model.user

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import com.squareup.moshi.internal.Util
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

class ReferralEntitlementJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ReferralEntitlement>() {
  /**
   * The order of these names sets the indices that selectName returns, so it must match branches 0
   * to 4 in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("created_at", "starts_at",
      "ends_at", "is_blocked", "is_referrer")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "redeemedAt")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.java, emptySet(),
      "blocked")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "isReferrer")

  @Volatile
  private var constructorRef: Constructor<ReferralEntitlement>? = null

  override fun fromJson(reader: JsonReader): ReferralEntitlement {
    reader.beginObject()
    var redeemedAt: Long? = null
    var startsAt: Long? = null
    var endsAt: Long? = null
    var blocked: Int? = null
    var isReferrer: Int? = null
    // A set bit tells the defaults constructor to use that parameter's default, so -1 starts with
    // every parameter treated as defaulted.
    var mask0 = -1
    // A repeated key overwrites the earlier value; a null for a non-null property fails at once,
    // while a missing key fails only after the object closes.
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> redeemedAt = longAdapter.fromJson(reader) ?:
            throw unexpectedNull("redeemedAt", "created_at", reader)
        1 -> startsAt = longAdapter.fromJson(reader) ?: throw unexpectedNull("startsAt",
            "starts_at", reader)
        2 -> endsAt = longAdapter.fromJson(reader) ?: throw unexpectedNull("endsAt", "ends_at",
            reader)
        3 -> {
          blocked = nullableIntAdapter.fromJson(reader)

          // Clear bit 3 so the parsed blocked value is used instead of its default
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> isReferrer = intAdapter.fromJson(reader) ?: throw unexpectedNull("isReferrer",
            "is_referrer", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: created_at, starts_at, ends_at and is_referrer without is_blocked leave mask0 at
    // -1, so the else branch yields blocked 0; adding "is_blocked": null takes this branch and
    // keeps null.
    return if (mask0 == 0xfffffff7.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      ReferralEntitlement(
          redeemedAt = redeemedAt ?: throw missingProperty("redeemedAt", "created_at", reader),
          startsAt = startsAt ?: throw missingProperty("startsAt", "starts_at", reader),
          endsAt = endsAt ?: throw missingProperty("endsAt", "ends_at", reader),
          blocked = blocked,
          isReferrer = isReferrer ?: throw missingProperty("isReferrer", "is_referrer", reader)
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<ReferralEntitlement> = this.constructorRef ?:
          ReferralEntitlement::class.java.getDeclaredConstructor(
          Long::class.javaPrimitiveType,
          Long::class.javaPrimitiveType,
          Long::class.javaPrimitiveType,
          Int::class.javaObjectType,
          Int::class.javaPrimitiveType,
          Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER
      ).also { constructorRef = it }
      // blocked is null here but ignored because bit 3 of mask0 is still set; the last null fills
      // the marker parameter.
      localConstructor.newInstance(
          redeemedAt ?: throw missingProperty("redeemedAt", "created_at", reader),
          startsAt ?: throw missingProperty("startsAt", "starts_at", reader),
          endsAt ?: throw missingProperty("endsAt", "ends_at", reader),
          blocked,
          isReferrer ?: throw missingProperty("isReferrer", "is_referrer", reader),
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: ReferralEntitlement?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("created_at")
    longAdapter.toJson(writer, value_.redeemedAt)
    writer.name("starts_at")
    longAdapter.toJson(writer, value_.startsAt)
    writer.name("ends_at")
    longAdapter.toJson(writer, value_.endsAt)
    writer.name("is_blocked")
    nullableIntAdapter.toJson(writer, value_.blocked)
    writer.name("is_referrer")
    intAdapter.toJson(writer, value_.isReferrer)
    writer.endObject()
  }

  /**
   * 41 is 21 characters of prefix, 19 of class name and 1 closing parenthesis.
   */
  override fun toString(): String = buildString(41) {
    append("GeneratedJsonAdapter(").append("ReferralEntitlement").append(')')
  }
}
