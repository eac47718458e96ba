/*
 * Converts GoogleSubPhase objects to and from JSON with Moshi, using one sub-adapter per field
 * type fetched from the Moshi instance at construction. Reading walks the object's keys, keeps
 * known values in locals and records in a bit mask which defaulted fields were seen. It then calls
 * the plain constructor when both were seen, or a cached reflective defaults constructor
 * otherwise. Writing always emits all five keys in a fixed order.
 */
package com.obnelor.reflog.core.networking.model.orders

import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor

class GoogleSubPhaseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<GoogleSubPhase>() {
  /**
   * Key order sets the index selectName returns, and the when branches in fromJson depend on it;
   * inserting a key shifts every later branch.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("type", "duration",
      "recurrence_count", "price_micros", "currency")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "type")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "duration")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "recurrenceCount")

  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "priceMicros")

  @Volatile
  private var constructorRef: Constructor<GoogleSubPhase>? = null

  override fun toString(): String = buildString(36) {
    append("GeneratedJsonAdapter(").append("GoogleSubPhase").append(')')
  }

  override fun fromJson(reader: JsonReader): GoogleSubPhase {
    var type: String? = null
    var duration: String? = null
    var recurrenceCount: Int? = null
    var priceMicros: Long? = null
    var currency: String? = null
    // Every bit starts set; bit 3 (priceMicros) and bit 4 (currency) are cleared when those keys
    // appear, matching their constructor parameter positions.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // selectName does not consume an unknown name, so both the name and its whole value are
          // skipped to keep the reader aligned.
          reader.skipName()
          reader.skipValue()
        }
        0 -> type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
        1 -> duration = nullableStringAdapter.fromJson(reader)
        2 -> recurrenceCount = nullableIntAdapter.fromJson(reader)
        3 -> {
          priceMicros = nullableLongAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000008.inv()
        }
        4 -> {
          currency = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000010.inv()
        }
      }
    }
    reader.endObject()
    // 0xffffffe7 is all bits set except bits 3 and 4, so this holds only when both price_micros
    // and currency were read; for example, an object with only type and price_micros leaves mask0
    // at 0xfffffff7 and takes the else path.
    if (mask0 == 0xffffffe7.toInt()) {
      @Suppress("UNCHECKED_CAST")
      return GoogleSubPhase(
        type = type ?: throw Util.missingProperty("type", "type", reader),
        duration = duration,
        recurrenceCount = recurrenceCount,
        priceMicros = priceMicros,
        currency = currency
      )
    } else {
      val localConstructorRef = constructorRef
      val constructor: Constructor<GoogleSubPhase> = localConstructorRef ?:
          GoogleSubPhase::class.java.getDeclaredConstructor(String::class.java, String::class.java,
          Int::class.javaObjectType, Long::class.javaObjectType, String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
      // Bits still set in the mask tell Kotlin's defaults constructor to use declared defaults for
      // those parameters; the trailing null fills the marker slot.
      return constructor.newInstance(
        type ?: throw Util.missingProperty("type", "type", reader),
        duration,
        recurrenceCount,
        priceMicros,
        currency,
        mask0,
        null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: GoogleSubPhase?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("type")
    stringAdapter.toJson(writer, value_.type)
    writer.name("duration")
    nullableStringAdapter.toJson(writer, value_.duration)
    writer.name("recurrence_count")
    nullableIntAdapter.toJson(writer, value_.recurrenceCount)
    writer.name("price_micros")
    nullableLongAdapter.toJson(writer, value_.priceMicros)
    writer.name("currency")
    nullableStringAdapter.toJson(writer, value_.currency)
    writer.endObject()
  }
}
