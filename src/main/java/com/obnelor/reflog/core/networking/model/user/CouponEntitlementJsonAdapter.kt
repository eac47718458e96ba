/*
 * Converts CouponEntitlement to and from a JSON object. The three timestamp keys are required and
 * must be non-null, while "is_blocked" may be missing or null. Reading records in a bit mask
 * whether "is_blocked" appeared: if it did, the normal constructor is called, and if not, a
 * reflected synthetic constructor takes the mask so that the Kotlin default of 0 fills the field.
 * Writing always emits all four keys.
 */
package com.obnelor.reflog.core.networking.model.user

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import com.squareup.moshi.internal.Util

class CouponEntitlementJsonAdapter(moshi: Moshi) : JsonAdapter<CouponEntitlement>() {
  private val options: JsonReader.Options = JsonReader.Options.of("created_at", "starts_at", "ends_at", "is_blocked")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "redeemedAt")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "blocked")

  /**
   * Set on the first use of the synthetic constructor; Volatile makes the cached value visible
   * across threads, and if two threads race, each just looks it up once.
   */
  @Volatile
  private var constructorRef: Constructor<CouponEntitlement>? = null

  override fun fromJson(reader: JsonReader): CouponEntitlement {
    var redeemedAt: Long? = null
    var startsAt: Long? = null
    var endsAt: Long? = null
    var blocked: Int? = null
    // Bit 3 is cleared once "is_blocked" was read, so its default value is not needed.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null for a required timestamp fails here, before the missing-property
        // check after the loop.
        0 -> redeemedAt = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("redeemedAt",
            "created_at", reader)
        1 -> startsAt = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("startsAt", "starts_at",
            reader)
        2 -> endsAt = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("endsAt", "ends_at", reader)
        3 -> {
          blocked = nullableIntAdapter.fromJson(reader)
          mask = mask and (1 shl 3).inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
          continue
        }
      }
    }
    reader.endObject()
    // -1 with bit 3 cleared is -9, meaning "is_blocked" was present, even as JSON null, so blocked
    // is passed exactly as read and an explicit null stays null instead of becoming 0.
    if (mask == (1 shl 3).inv()) {
      return CouponEntitlement(
          redeemedAt = redeemedAt ?: throw Util.missingProperty("redeemedAt", "created_at", reader),
          startsAt = startsAt ?: throw Util.missingProperty("startsAt", "starts_at", reader),
          endsAt = endsAt ?: throw Util.missingProperty("endsAt", "ends_at", reader),
          blocked = blocked
      )
    }

    // Use the synthetic constructor so that the default value of blocked is applied.
    val localConstructor: Constructor<CouponEntitlement> = this.constructorRef
        ?: CouponEntitlement::class.java.getDeclaredConstructor(
            Long::class.javaPrimitiveType,
            Long::class.javaPrimitiveType,
            Long::class.javaPrimitiveType,
            Int::class.javaObjectType,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { this.constructorRef = it }
    // With the mask still -1, its set bit 3 makes the synthetic constructor use the default 0 for
    // blocked in place of the null passed; the final null fills the marker parameter.
    return localConstructor.newInstance(
        redeemedAt ?: throw Util.missingProperty("redeemedAt", "created_at", reader),
        startsAt ?: throw Util.missingProperty("startsAt", "starts_at", reader),
        endsAt ?: throw Util.missingProperty("endsAt", "ends_at", reader),
        blocked,
        mask,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value_: CouponEntitlement?) {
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
    writer.endObject()
  }

  override fun toString(): String = buildString(39) { append("GeneratedJsonAdapter(CouponEntitlement)") }
}
