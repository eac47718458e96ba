/*
 * Converts ChecklistModel to and from a JSON object through Moshi, passing the checklist and items
 * values to delegate adapters built from the Moshi instance at construction. Reading collects the
 * two keys in any order into locals and builds the model only after the object closes. Writing
 * always emits both keys in a fixed order.
 */
package com.obnelor.reflog.core.networking.model

import com.obnelor.reflog.core.db.entity.Checklist
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

class ChecklistModelJsonAdapter(moshi: Moshi) : JsonAdapter<ChecklistModel>() {
  /**
   * selectName returns an index into this list, so 0 means checklist and 1 means items; reordering
   * these names would break the when branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("checklist", 
      "items")

  private val checklistAdapter: JsonAdapter<Checklist> = moshi.adapter(Checklist::class.java,
      emptySet(), "checklist")

  private val listOfNChecklistItemAdapter: JsonAdapter<List<NChecklistItem>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, NChecklistItem::class.java),
      emptySet(), "items")

  override fun fromJson(reader: JsonReader): ChecklistModel {
    var checklist: Checklist? = null
    var items: List<NChecklistItem>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> checklist = checklistAdapter.fromJson(reader) ?: throw unexpectedNull("checklist",
            "checklist", reader)
        1 -> items = listOfNChecklistItemAdapter.fromJson(reader) ?: throw unexpectedNull("items",
            "items", reader)
        -1 -> {
          // Unknown keys give -1 and are skipped along with their whole value, so extra fields in
          // the payload are ignored.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // An explicit JSON null already threw unexpectedNull above, so a null here means the key never
    // appeared; a repeated key keeps its last value.
    return ChecklistModel(
        checklist = checklist ?: throw missingProperty("checklist", "checklist", reader),
        items = items ?: throw missingProperty("items", "items", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: ChecklistModel?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("checklist")
    checklistAdapter.toJson(writer, value_.checklist)
    writer.name("items")
    listOfNChecklistItemAdapter.toJson(writer, value_.items)
    writer.endObject()
  }

  /**
   * Capacity 36 is exactly the length of GeneratedJsonAdapter(ChecklistModel): 21 + 14 + 1
   * characters.
   */
  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("ChecklistModel").append(')') }
}
