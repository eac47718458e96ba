/*
 * Reads and writes BoardList as JSON with Moshi, mapping snake_case keys such as board_order onto
 * the Kotlin properties. fromJson reads the object once and matches each key through the options
 * table. It keeps each value in a local and clears a bit in mask0 for server_id, is_archived and
 * synced_at when they appear. After the object closes it checks the required values, then calls
 * BoardList's defaults constructor, which is found by reflection once and cached in
 * constructorRef. toJson writes all twelve keys in the options order, reusing the same per-type
 * adapters.
 */
package com.obnelor.reflog.core.db.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class BoardListJsonAdapter(moshi: Moshi) : JsonAdapter<BoardList>() {

  /**
   * selectName returns the index into this list, so the when branches 0 to 11 depend on this exact
   * order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
      "id", "server_id", "board_id", "title", "sort_order", "created_at", "updated_at",
      "is_deleted", "is_archived", "synced_at", "color", "board_order")

  /**
   * The third argument only names the property in Moshi's error messages. This one String adapter
   * is shared by id, board_id and title.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

  /**
   * The boxed Integer type lets a JSON null for server_id come back as null rather than failing.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
      "serverId")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "color")

  /**
   * The primitive int type is used for sort_order, is_deleted and is_archived. A null result from
   * it becomes an unexpectedNull error in fromJson.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "sortOrder")

  private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.java, emptySet(), "order")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "createdAt")

  private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType,
      emptySet(), "syncedAt")

  // Cached synthetic constructor that fills in default values for masked parameters
  @Volatile
  private var constructorRef: Constructor<BoardList>? = null

  /**
   * Unknown keys are skipped. A non-null field given JSON null fails at once, while an absent
   * required key fails only after endObject, through missingProperty. A repeated key overwrites
   * the earlier value.
   */
  override fun fromJson(reader: JsonReader): BoardList {
    var id: String? = null
    var serverId: Int? = null
    var boardId: String? = null
    var title: String? = null
    var color: String? = null
    var sortOrder: Int? = null
    var order: Float? = null
    var createdAt: Long? = null
    var updatedAt: Long? = null
    var isDeleted: Int? = null
    // The constructor takes a primitive int here, so null can't be passed. While bit 10 of mask0
    // stays set, the constructor's default replaces this 0.
    var isArchived: Int? = 0
    var syncedAt: Double? = null
    // A bit that stays set means the parameter takes its default value
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> id = stringAdapter.fromJson(reader) ?: 
            throw Util.unexpectedNull("id", "id", reader)
        1 -> {
          serverId = nullableIntAdapter.fromJson(reader)
          // This clears bit 1, serverId's slot, so an explicit server_id replaces the constructor
          // default even when its value is JSON null.
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> boardId = stringAdapter.fromJson(reader) ?: 
            throw Util.unexpectedNull("boardId", "board_id", reader)
        3 -> title = stringAdapter.fromJson(reader) ?: 
            throw Util.unexpectedNull("title", "title", reader)
        4 -> sortOrder = intAdapter.fromJson(reader) ?: 
            throw Util.unexpectedNull("sortOrder", "sort_order", reader)
        5 -> createdAt = longAdapter.fromJson(reader) ?: 
            throw Util.unexpectedNull("createdAt", "created_at", reader)
        6 -> updatedAt = longAdapter.fromJson(reader) ?: 
            throw Util.unexpectedNull("updatedAt", "updated_at", reader)
        7 -> isDeleted = intAdapter.fromJson(reader) ?: 
            throw Util.unexpectedNull("isDeleted", "is_deleted", reader)
        8 -> {
          isArchived = intAdapter.fromJson(reader) ?: 
              throw Util.unexpectedNull("isArchived", "is_archived", reader)
          // Bit 10 is isArchived's slot. If synced_at is also read, mask0 ends as 0xfffff3ff.
          mask0 = mask0 and 0xfffffbff.toInt()
        }
        9 -> {
          syncedAt = nullableDoubleAdapter.fromJson(reader)
          // Bit 11 is syncedAt's slot. As with server_id, a JSON null still clears the bit and
          // reaches the constructor as null.
          mask0 = mask0 and 0xfffff7ff.toInt()
        }
        10 -> color = nullableStringAdapter.fromJson(reader)
        11 -> order = floatAdapter.fromJson(reader) ?: 
            throw Util.unexpectedNull("order", "board_order", reader)
      }
    }
    reader.endObject()
    // The argument types must match BoardList's defaults constructor exactly: the twelve
    // properties in declaration order, then the int mask and the marker. Example: with server_id
    // and is_archived present, mask0 goes from -1 to 0xfffffffd to 0xfffffbfd, so syncedAt is the
    // only one of the three masked slots that still takes its default.
    val localConstructor: Constructor<BoardList> = this.constructorRef
        ?: BoardList::class.java.getDeclaredConstructor(String::class.java, Int::class.javaObjectType,
            String::class.java, String::class.java, String::class.java, Int::class.java, Float::class.java,
            Long::class.java, Long::class.java,
            Int::class.java, Int::class.java, Double::class.javaObjectType, Int::class.java,
            Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // The trailing mask and null marker select the synthetic constructor. It fills defaults for
    // slots 1, 10 and 11 when their bits are still set.
    return localConstructor.newInstance(
        id ?: throw Util.missingProperty("id", "id", reader),
        serverId,
        boardId ?: throw Util.missingProperty("boardId", "board_id", reader),
        title ?: throw Util.missingProperty("title", "title", reader),
        color,
        sortOrder ?: throw Util.missingProperty("sortOrder", "sort_order", reader),
        order ?: throw Util.missingProperty("order", "board_order", reader),
        createdAt ?: throw Util.missingProperty("createdAt", "created_at", reader),
        updatedAt ?: throw Util.missingProperty("updatedAt", "updated_at", reader),
        isDeleted ?: throw Util.missingProperty("isDeleted", "is_deleted", reader),
        isArchived,
        syncedAt,
        mask0,
        null)
  }

  /**
   * A null BoardList is rejected outright. Callers that need null output must wrap the adapter
   * with nullSafe(), as the message says.
   */
  override fun toJson(writer: JsonWriter, value: BoardList?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Keys are written in the options order, so reading the output back hits the when branches 0
    // to 11 in sequence.
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value.id)
    writer.name("server_id")
    nullableIntAdapter.toJson(writer, value.serverId)
    writer.name("board_id")
    stringAdapter.toJson(writer, value.boardId)
    writer.name("title")
    stringAdapter.toJson(writer, value.title)
    writer.name("sort_order")
    intAdapter.toJson(writer, value.sortOrder)
    writer.name("created_at")
    longAdapter.toJson(writer, value.createdAt)
    writer.name("updated_at")
    longAdapter.toJson(writer, value.updatedAt)
    writer.name("is_deleted")
    intAdapter.toJson(writer, value.isDeleted)
    writer.name("is_archived")
    intAdapter.toJson(writer, value.isArchived)
    writer.name("synced_at")
    nullableDoubleAdapter.toJson(writer, value.syncedAt)
    writer.name("color")
    nullableStringAdapter.toJson(writer, value.color)
    writer.name("board_order")
    floatAdapter.toJson(writer, value.order)
    writer.endObject()
  }

  /**
   * A capacity of 31 fits the result exactly: 21 characters for GeneratedJsonAdapter(, 9 for
   * BoardList and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(31) {
      append("GeneratedJsonAdapter(").append("BoardList").append(')')
    }
}
