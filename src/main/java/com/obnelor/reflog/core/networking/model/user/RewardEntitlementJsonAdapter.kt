/*
 * Reads and writes RewardEntitlement as a JSON object with created_at, starts_at and ends_at,
 * using one non-null and one nullable Long adapter from the supplied Moshi. Fields may arrive in
 * any order, unknown keys are skipped, and the object is built only once the closing brace has
 * been read.
 */
package com.obnelor.reflog.core.networking.model.user

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

class RewardEntitlementJsonAdapter(
  moshi: Moshi
) : JsonAdapter<RewardEntitlement>() {
  private val options: JsonReader.Options = JsonReader.Options.of("created_at", "starts_at",
      "ends_at")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "redeemedAt")

  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet(),
      "endsAt")

  override fun fromJson(reader: JsonReader): RewardEntitlement {
    reader.beginObject()
    var redeemedAt: Long? = null
    var startsAt: Long? = null
    var endsAt: Long? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> redeemedAt = longAdapter.fromJson(reader) ?:
            throw unexpectedNull("redeemedAt", "created_at", reader)
        1 -> startsAt = longAdapter.fromJson(reader) ?: throw unexpectedNull("startsAt",
            "starts_at", reader)
        // An absent ends_at and an explicit null both leave endsAt null, so the two cases cannot
        // be told apart afterwards.
        2 -> endsAt = nullableLongAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A missing created_at or starts_at fails here, after endObject, whereas an explicit null for
    // either one already failed inside the loop.
    return RewardEntitlement(
        redeemedAt = redeemedAt ?: throw missingProperty("redeemedAt", "created_at", reader),
        startsAt = startsAt ?: throw missingProperty("startsAt", "starts_at", reader),
        endsAt = endsAt
    )
  }

  override fun toJson(writer: JsonWriter, value_: RewardEntitlement?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("created_at")
    longAdapter.toJson(writer, value_.redeemedAt)
    writer.name("starts_at")
    longAdapter.toJson(writer, value_.startsAt)
    writer.name("ends_at")
    nullableLongAdapter.toJson(writer, value_.endsAt)
    writer.endObject()
  }

  /**
   * 39 is 21 characters of prefix, 17 of class name and 1 closing parenthesis.
   */
  override fun toString(): String = buildString(39) {
    append("GeneratedJsonAdapter(").append("RewardEntitlement").append(')')
  }
}
