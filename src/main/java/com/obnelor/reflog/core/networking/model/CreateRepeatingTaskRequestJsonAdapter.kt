/*
 * Reads and writes CreateRepeatingTaskRequest as a JSON object through Moshi, using one delegate
 * adapter per property type, each created once from the Moshi instance. fromJson collects each key
 * into a nullable local and throws at once when a JSON null hits a non-null property. Checks for
 * absent required keys run only after the object ends. Because instances has a default, a bitmask
 * records whether its key was seen, and that choice picks between a direct constructor call and a
 * reflective call to the Kotlin defaults constructor. toJson writes all ten keys in a fixed order.
 */
package com.obnelor.reflog.core.networking.model

import com.obnelor.reflog.core.db.entity.RepeatingTask
import com.obnelor.reflog.core.db.entity.RepeatingTaskInstance
import com.obnelor.reflog.core.db.entity.Tag
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Constructor
import com.squareup.moshi.internal.Util
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

class CreateRepeatingTaskRequestJsonAdapter(moshi: Moshi) :
    JsonAdapter<CreateRepeatingTaskRequest>() {
  /**
   * selectName returns an index into this list, matched by the when branches below, from 0 for
   * repeating_task to 9 for instance_mappings.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("repeating_task",
      "tags_to_create", "checklist_to_create", "board_list_to_create", "tag_ids",
      "checklist_id", "reminder_patterns", "board_list", "skip_instant_generation",
      "instance_mappings")

  /**
   * The third argument is the property name Moshi uses when reporting errors from this delegate.
   */
  private val repeatingTaskAdapter: JsonAdapter<RepeatingTask> = moshi.adapter(RepeatingTask::class.java,
      emptySet(), "task")

  private val listOfTagAdapter: JsonAdapter<List<Tag>> = moshi.adapter(Types.newParameterizedType(List::class.java, Tag::class.java),
      emptySet(), "tagsToCreate")

  private val nullableUpdateChecklistAdapter: JsonAdapter<UpdateChecklist?> =
      moshi.adapter(UpdateChecklist::class.java, emptySet(), "checklistToCreate")

  private val nullableBoardListModelAdapter: JsonAdapter<BoardListModel?> =
      moshi.adapter(BoardListModel::class.java, emptySet(), "boardListToCreate")

  /**
   * Integer::class.java supplies the boxed element type, since a List cannot hold primitive ints.
   */
  private val listOfIntAdapter: JsonAdapter<List<Int>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Integer::class.java), emptySet(),
      "tagIds")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "checklistId")

  private val listOfStringAdapter: JsonAdapter<List<String>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "reminders")

  private val nullableRepeatingTaskBoardListAdapter: JsonAdapter<RepeatingTaskBoardList?> =
      moshi.adapter(RepeatingTaskBoardList::class.java, emptySet(), "boardList")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "skipInstantGeneration")

  private val nullableListOfRepeatingTaskInstanceAdapter:
      JsonAdapter<List<RepeatingTaskInstance>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, RepeatingTaskInstance::class.java),
      emptySet(), "instances")

  /**
   * Caches the reflectively found defaults constructor; Volatile makes a value stored by one
   * thread visible to other threads, and a missing value is simply looked up again.
   */
  @Volatile
  private var constructorRef: Constructor<CreateRepeatingTaskRequest>? = null

  /**
   * A repeated key overwrites its earlier value, and absent required keys are detected only after
   * endObject, so keys may arrive in any order.
   */
  override fun fromJson(reader: JsonReader): CreateRepeatingTaskRequest {
    var task: RepeatingTask? = null
    var tagsToCreate: List<Tag>? = null
    var checklistToCreate: UpdateChecklist? = null
    var boardListToCreate: BoardListModel? = null
    var tagIds: List<Int>? = null
    var checklistId: Int? = null
    var reminders: List<String>? = null
    var boardList: RepeatingTaskBoardList? = null
    var skipInstantGeneration: Boolean? = null
    var instances: List<RepeatingTaskInstance>? = null
    // Starts with every bit set; a set bit tells the defaults constructor to use that parameter's
    // default, and only bit 9, for instances, is ever cleared.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> task = repeatingTaskAdapter.fromJson(reader) ?: throw unexpectedNull("task",
            "repeating_task", reader)
        1 -> tagsToCreate = listOfTagAdapter.fromJson(reader) ?: throw unexpectedNull("tagsToCreate",
            "tags_to_create", reader)
        // Nullable properties accept an explicit JSON null without throwing, so a null value and
        // an absent key end up the same.
        2 -> {
          checklistToCreate = nullableUpdateChecklistAdapter.fromJson(reader)
        }
        3 -> {
          boardListToCreate = nullableBoardListModelAdapter.fromJson(reader)
        }
        4 -> tagIds = listOfIntAdapter.fromJson(reader) ?: throw unexpectedNull("tagIds", "tag_ids",
            reader)
        5 -> {
          checklistId = nullableIntAdapter.fromJson(reader)
        }
        6 -> reminders = listOfStringAdapter.fromJson(reader) ?: throw unexpectedNull("reminders",
            "reminder_patterns", reader)
        7 -> {
          boardList = nullableRepeatingTaskBoardListAdapter.fromJson(reader)
        }
        8 -> skipInstantGeneration = booleanAdapter.fromJson(reader) ?:
            throw unexpectedNull("skipInstantGeneration", "skip_instant_generation", reader)
        9 -> {
          instances = nullableListOfRepeatingTaskInstanceAdapter.fromJson(reader)
          // -513 is the inverse bitmask for bit 9
          mask0 = mask0 and -513
        }
        -1 -> {
          // Keys not in options are skipped along with their entire value, so extra payload fields
          // are ignored.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Bit 9 is worth 512, so -1 with it cleared is -513; this value appears only when
    // instance_mappings was present, even with a null value.
    if (mask0 == -513) {
      // We've already got a full array of arguments, so call the constructor directly
      return CreateRepeatingTaskRequest(
          task = task ?: throw missingProperty("task", "repeating_task", reader),
          tagsToCreate = tagsToCreate ?: throw missingProperty("tagsToCreate", "tags_to_create",
              reader),
          checklistToCreate = checklistToCreate,
          boardListToCreate = boardListToCreate,
          tagIds = tagIds ?: throw missingProperty("tagIds", "tag_ids", reader),
          checklistId = checklistId,
          reminders = reminders ?: throw missingProperty("reminders", "reminder_patterns", reader),
          boardList = boardList,
          skipInstantGeneration = skipInstantGeneration ?:
              throw missingProperty("skipInstantGeneration", "skip_instant_generation", reader),
          instances = instances
      )
    } else {
      // Otherwise instances was absent. The constructor looked up here takes the ten properties
      // plus an Int mask and a marker-class parameter, matching the one Kotlin generates for
      // default arguments. mask0 still equals -1, telling it to fill instances with its default
      // null, and the marker argument is passed as null.
      @Suppress("UNCHECKED_CAST")
      return (this.constructorRef ?: CreateRepeatingTaskRequest::class.java.getDeclaredConstructor(
          RepeatingTask::class.java,
          List::class.java,
          UpdateChecklist::class.java,
          BoardListModel::class.java,
          List::class.java,
          Int::class.javaObjectType,
          List::class.java,
          RepeatingTaskBoardList::class.java,
          Boolean::class.javaPrimitiveType,
          List::class.java,
          Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it })
          .newInstance(task ?: throw missingProperty("task", "repeating_task", reader),
              tagsToCreate ?: throw missingProperty("tagsToCreate", "tags_to_create", reader),
              checklistToCreate, boardListToCreate, tagIds ?: throw missingProperty("tagIds",
                  "tag_ids", reader),
              checklistId, reminders ?: throw missingProperty("reminders", "reminder_patterns",
                  reader),
              boardList, skipInstantGeneration ?:
                  throw missingProperty("skipInstantGeneration", "skip_instant_generation", reader),
              instances, mask0, null)
    }
  }

  /**
   * Calls name for all ten keys in declaration order and hands each value, null or not, to its
   * delegate; a null request itself throws, so callers that need null support wrap this adapter
   * with nullSafe.
   */
  override fun toJson(writer: JsonWriter, value_: CreateRepeatingTaskRequest?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("repeating_task")
    repeatingTaskAdapter.toJson(writer, value_.task)
    writer.name("tags_to_create")
    listOfTagAdapter.toJson(writer, value_.tagsToCreate)
    writer.name("checklist_to_create")
    nullableUpdateChecklistAdapter.toJson(writer, value_.checklistToCreate)
    writer.name("board_list_to_create")
    nullableBoardListModelAdapter.toJson(writer, value_.boardListToCreate)
    writer.name("tag_ids")
    listOfIntAdapter.toJson(writer, value_.tagIds)
    writer.name("checklist_id")
    nullableIntAdapter.toJson(writer, value_.checklistId)
    writer.name("reminder_patterns")
    listOfStringAdapter.toJson(writer, value_.reminders)
    writer.name("board_list")
    nullableRepeatingTaskBoardListAdapter.toJson(writer, value_.boardList)
    writer.name("skip_instant_generation")
    booleanAdapter.toJson(writer, value_.skipInstantGeneration)
    writer.name("instance_mappings")
    nullableListOfRepeatingTaskInstanceAdapter.toJson(writer, value_.instances)
    writer.endObject()
  }

  /**
   * Capacity 48 equals the length of GeneratedJsonAdapter(CreateRepeatingTaskRequest): 21 + 26 + 1
   * characters.
   */
  override fun toString(): String = buildString(48) {
      append("GeneratedJsonAdapter(").append("CreateRepeatingTaskRequest").append(')') }
}
