/*
 * Maps CouponEntitlementResponse to and from a JSON object with "coupons", "referrals" and
 * "rewards" arrays. Each list goes through a parameterized List adapter fetched from Moshi at
 * construction, which uses the element type's own adapter. Reading collects the three lists in any
 * key order, skips unknown keys and leaves missing ones null. Writing emits all three keys, nulls
 * included.
 */
package com.obnelor.reflog.core.networking.model.user

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class CouponEntitlementResponseJsonAdapter(moshi: Moshi) :
        JsonAdapter<CouponEntitlementResponse>() {
  /**
   * Positions 0 to 2 are the selectName results matched below, so reordering the names here
   * without changing the when branches would put the lists in the wrong fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("coupons", "referrals", "rewards")

  /**
   * Types.newParameterizedType builds List<CouponEntitlement> at runtime, because a class literal
   * alone loses the element type to erasure.
   */
  private val nullableListOfCouponEntitlementAdapter:
      JsonAdapter<List<CouponEntitlement>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      CouponEntitlement::class.java), emptySet(), "coupons")

  private val nullableListOfReferralEntitlementAdapter:
      JsonAdapter<List<ReferralEntitlement>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      ReferralEntitlement::class.java), emptySet(), "referrals")

  private val nullableListOfRewardEntitlementAdapter:
      JsonAdapter<List<RewardEntitlement>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      RewardEntitlement::class.java), emptySet(), "rewards")

  override fun fromJson(reader: JsonReader): CouponEntitlementResponse {
    var coupons: List<CouponEntitlement>? = null
    var referrals: List<ReferralEntitlement>? = null
    var rewards: List<RewardEntitlement>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> coupons = nullableListOfCouponEntitlementAdapter.fromJson(reader)
        1 -> referrals = nullableListOfReferralEntitlementAdapter.fromJson(reader)
        2 -> rewards = nullableListOfRewardEntitlementAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return CouponEntitlementResponse(
        coupons = coupons,
        referrals = referrals,
        rewards = rewards
    )
  }

  override fun toJson(writer: JsonWriter, value_: CouponEntitlementResponse?) {
    // A null response throws instead of being written as JSON null; as the message says,
    // nullSafe() wraps the adapter to allow it.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("coupons")
    nullableListOfCouponEntitlementAdapter.toJson(writer, value_.coupons)
    writer.name("referrals")
    nullableListOfReferralEntitlementAdapter.toJson(writer, value_.referrals)
    writer.name("rewards")
    nullableListOfRewardEntitlementAdapter.toJson(writer, value_.rewards)
    writer.endObject()
  }

  override fun toString(): String =
      buildString(47) { append("GeneratedJsonAdapter(CouponEntitlementResponse)") }
}
