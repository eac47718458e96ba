/*
 * Converts GoogleSubStatus values to and from JSON objects with Moshi, matching snake_case keys
 * such as base_plan_id to the constructor's camelCase parameters. fromJson reads keys in any
 * order, keeps each value in a local, and records in mask0 whether phase and phases appeared. It
 * then calls the constructor directly when both appeared, or otherwise a cached reflective
 * default-argument constructor so their defaults apply. toJson writes all thirteen keys in a fixed
 * order, and token and auto_renew are the only keys that must be present and non-null.
 */
package com.obnelor.reflog.core.networking.model.orders

import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Constructor

public class GoogleSubStatusJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<GoogleSubStatus>() {
  /**
   * selectName returns a key's position in this list, so the 0 to 12 branches in fromJson depend
   * on this exact order; unlisted keys give -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("token", "sku", "state",
      "base_plan_id", "offer_id", "free_trial", "auto_renew", "start_time", "expiry_time",
      "price_micros", "currency", "phase", "phases")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "token")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "sku")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "freeTrial")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "autoRenew")

  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "startTime")

  private val nullableListOfGoogleSubPhaseAdapter: JsonAdapter<List<GoogleSubPhase>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, GoogleSubPhase::class.java),
      emptySet(), "phases")

  @Volatile
  private var constructorRef: Constructor<GoogleSubStatus>? = null

  /**
   * Capacity 37 is the exact result length: 21 characters of prefix, 15 for the class name, 1 for
   * the closing parenthesis.
   */
  public override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("GoogleSubStatus").append(')') }

  public override fun fromJson(reader: JsonReader): GoogleSubStatus {
    var token: String? = null
    var sku: String? = null
    var state: String? = null
    var basePlanId: String? = null
    var offerId: String? = null
    var freeTrial: Boolean? = null
    var autoRenew: Boolean? = null
    var startTime: Long? = null
    var expiryTime: Long? = null
    var priceMicros: Long? = null
    var currency: String? = null
    var phase: String? = null
    var phases: List<GoogleSubPhase>? = null
    // Starts with every bit set; bit i matches constructor parameter i, and a set bit makes the
    // default-argument constructor use that parameter's default. Only bit 11 (phase) and bit 12
    // (phases) are ever cleared.
    var mask0 = -1

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A present but null token fails here with unexpectedNull; an absent token is caught
          // after the loop as missingProperty.
          token = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("token",
              "token", reader)
        }
        1 -> sku = nullableStringAdapter.fromJson(reader)
        2 -> state = nullableStringAdapter.fromJson(reader)
        3 -> basePlanId = nullableStringAdapter.fromJson(reader)
        4 -> offerId = nullableStringAdapter.fromJson(reader)
        5 -> freeTrial = nullableBooleanAdapter.fromJson(reader)
        6 -> {
          autoRenew = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "autoRenew", "auto_renew", reader)
        }
        7 -> startTime = nullableLongAdapter.fromJson(reader)
        8 -> expiryTime = nullableLongAdapter.fromJson(reader)
        9 -> priceMicros = nullableLongAdapter.fromJson(reader)
        10 -> currency = nullableStringAdapter.fromJson(reader)
        11 -> {
          phase = nullableStringAdapter.fromJson(reader)
          // Clears bit 11 (0x800) even when the value is JSON null, so an explicit null replaces
          // the default instead of falling back to it.
          mask0 = mask0 and 0xfffff7ff.toInt()
        }
        12 -> {
          phases = nullableListOfGoogleSubPhaseAdapter.fromJson(reader)
          // Clears bit 12 (0x1000), with the same rule for an explicit null.
          mask0 = mask0 and 0xffffefff.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipName consumes the key and skipValue the whole value, nested objects and arrays
          // included.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffe7ff is -1 with bits 11 and 12 cleared, so it matches only when both phase and phases
    // were read. A body with phase but no phases leaves 0xfffff7ff and goes to the reflective
    // call.
    if (mask0 == 0xffffe7ff.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return GoogleSubStatus(
          token = token ?: throw Util.missingProperty("token", "token", reader),
          autoRenew = autoRenew ?: throw Util.missingProperty("autoRenew", "auto_renew",
              reader),
          sku = sku,
          state = state,
          basePlanId = basePlanId,
          offerId = offerId,
          freeTrial = freeTrial,
          startTime = startTime,
          expiryTime = expiryTime,
          priceMicros = priceMicros,
          currency = currency,
          phase = phase,
          phases = phases
      )
    }
    // Reflection constructor bound to the Kotlin class with both default constructor
    // markers and all parameters of the default value constructor.
    @Suppress("UNCHECKED_CAST")
    val localConstructor: Constructor<GoogleSubStatus> = constructorRef ?:
        GoogleSubStatus::class.java.getDeclaredConstructor(String::class.java,
        String::class.java, String::class.java, String::class.java, String::class.java,
        Boolean::class.javaObjectType, Boolean::class.javaPrimitiveType, Long::class.javaObjectType,
        Long::class.javaObjectType, Long::class.javaObjectType, String::class.java,
        String::class.java, List::class.java, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
    // Arguments follow the parameter order given to getDeclaredConstructor, then mask0, then null
    // for the marker; with mask0 = 0xfffff7ff the parsed phase is kept and phases gets its
    // default.
    return localConstructor.newInstance(
        token ?: throw Util.missingProperty("token", "token", reader),
        sku,
        state,
        basePlanId,
        offerId,
        freeTrial,
        autoRenew ?: throw Util.missingProperty("autoRenew", "auto_renew", reader),
        startTime,
        expiryTime,
        priceMicros,
        currency,
        phase,
        phases,
        mask0,
        null
    )
  }

  public override fun toJson(writer: JsonWriter, value: GoogleSubStatus?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every key is written even for null fields; nullable adapters emit JSON null, which the
    // writer drops along with the name unless serializeNulls is on.
    writer.beginObject()
    writer.name("token")
    stringAdapter.toJson(writer, value.token)
    writer.name("sku")
    nullableStringAdapter.toJson(writer, value.sku)
    writer.name("state")
    nullableStringAdapter.toJson(writer, value.state)
    writer.name("base_plan_id")
    nullableStringAdapter.toJson(writer, value.basePlanId)
    writer.name("offer_id")
    nullableStringAdapter.toJson(writer, value.offerId)
    writer.name("free_trial")
    nullableBooleanAdapter.toJson(writer, value.freeTrial)
    writer.name("auto_renew")
    booleanAdapter.toJson(writer, value.autoRenew)
    writer.name("start_time")
    nullableLongAdapter.toJson(writer, value.startTime)
    writer.name("expiry_time")
    nullableLongAdapter.toJson(writer, value.expiryTime)
    writer.name("price_micros")
    nullableLongAdapter.toJson(writer, value.priceMicros)
    writer.name("currency")
    nullableStringAdapter.toJson(writer, value.currency)
    writer.name("phase")
    nullableStringAdapter.toJson(writer, value.phase)
    writer.name("phases")
    nullableListOfGoogleSubPhaseAdapter.toJson(writer, value.phases)
    writer.endObject()
  }
}
