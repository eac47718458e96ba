/*
 * Converts an AssignedOrderResponse to and from JSON with a required list of AssignedSubscription
 * under "subs", a required list of AssignedPurchase under "purchases", and an optional
 * UserEntitlement under "entitlement". The list and entitlement adapters are fetched from Moshi
 * once, at construction, and parse each element or nested object in turn. A missing or null list
 * fails the read, while a missing or null entitlement yields null.
 */
package com.obnelor.reflog.core.networking.model.orders

import com.squareup.moshi.internal.Util
import com.obnelor.reflog.core.networking.model.user.UserEntitlement
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class AssignedOrderResponseJsonAdapter(moshi: Moshi) : JsonAdapter<AssignedOrderResponse>() {
    /**
     * Positions 0, 1 and 2 in this table select the matching branches of fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("subs", "purchases", "entitlement")
    /**
     * Each array element is parsed by whatever adapter Moshi resolves for AssignedSubscription.
     */
    private val listOfAssignedSubscriptionAdapter: JsonAdapter<List<AssignedSubscription>> = moshi.adapter(Types.newParameterizedType(List::class.java, AssignedSubscription::class.java), kotlin.collections.emptySet(), "subs")
    private val listOfAssignedPurchaseAdapter: JsonAdapter<List<AssignedPurchase>> = moshi.adapter(Types.newParameterizedType(List::class.java, AssignedPurchase::class.java), kotlin.collections.emptySet(), "purchases")
    private val nullableUserEntitlementAdapter: JsonAdapter<UserEntitlement?> = moshi.adapter(UserEntitlement::class.java, kotlin.collections.emptySet(), "entitlement")
    
    override fun fromJson(reader: JsonReader): AssignedOrderResponse {
        reader.beginObject()
        var subs: List<AssignedSubscription>? = null
        var purchases: List<AssignedPurchase>? = null
        var entitlement: UserEntitlement? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // Rejecting an explicit null keeps subs non-null. An empty array is accepted
                    // and gives an empty list.
                    subs = listOfAssignedSubscriptionAdapter.fromJson(reader) ?: throw Util.unexpectedNull("subs", "subs", reader)
                }
                
                1 -> {
                    purchases = listOfAssignedPurchaseAdapter.fromJson(reader) ?: throw Util.unexpectedNull("purchases",
                        "purchases", reader)
                }
                
                2 -> {
                    // There is no null check, so both a JSON null and an absent key leave
                    // entitlement null.
                    entitlement = nullableUserEntitlementAdapter.fromJson(reader)
                }
                
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Errors for missing keys are raised only after endObject, so a response lacking subs is
        // read to its end before it fails.
        return AssignedOrderResponse(
            subs = subs ?: throw Util.missingProperty("subs", "subs", reader),
            purchases = purchases ?: throw Util.missingProperty("purchases", "purchases", reader),
            entitlement = entitlement
        )
    }

    override fun toJson(writer: JsonWriter, value_: AssignedOrderResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("subs")
        listOfAssignedSubscriptionAdapter.toJson(writer, value_.subs)
        writer.name("purchases")
        listOfAssignedPurchaseAdapter.toJson(writer, value_.purchases)
        writer.name("entitlement")
        nullableUserEntitlementAdapter.toJson(writer, value_.entitlement)
        writer.endObject()
    }

    /**
     * Capacity 43 is 21 characters for "GeneratedJsonAdapter(", 21 for the class name and 1 for
     * the closing parenthesis.
     */
    override fun toString(): String = buildString(43) { append("GeneratedJsonAdapter(").append("AssignedOrderResponse").append(')') }
}
