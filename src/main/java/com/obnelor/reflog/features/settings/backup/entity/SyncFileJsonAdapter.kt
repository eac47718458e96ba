/*
 * Reads and writes the JSON envelope that wraps one synced record. The string "type" is required,
 * and each of the seven optional members (note, tag, board_list, bookmark, user_reminder,
 * checklist, schema_version) goes through its own Moshi adapter. fromJson collects fields in any
 * order into locals while a bit mask records which keys appeared. It then builds SyncFile through
 * its normal constructor when every optional key was seen, or otherwise through Kotlin's synthetic
 * defaults constructor, found once by reflection and cached, so absent keys take the class
 * defaults. toJson calls name for all eight keys in a fixed order.
 */
package com.obnelor.reflog.features.settings.backup.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class SyncFileJsonAdapter(moshi: Moshi): JsonAdapter<SyncFile>() {
    /**
     * Each key's position here is the index selectName returns and the when branch in fromJson
     * that handles it, so adding or reordering keys must keep the branches in step.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("type", "note", "tag",
        "board_list", "bookmark", "user_reminder", "checklist", "schema_version")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "type")

    private val nullableNoteModelAdapter: JsonAdapter<NoteModel?> =
        moshi.adapter(NoteModel::class.java, emptySet(), "note")

    private val nullableTagModelAdapter: JsonAdapter<TagModel?> =
        moshi.adapter(TagModel::class.java, emptySet(), "tag")

    private val nullableBoardListModelAdapter: JsonAdapter<BoardListModel?> =
        moshi.adapter(BoardListModel::class.java, emptySet(), "boardList")

    private val nullableBookmarkModelAdapter: JsonAdapter<BookmarkModel?> =
        moshi.adapter(BookmarkModel::class.java, emptySet(), "bookmark")

    private val nullableUserReminderModelAdapter: JsonAdapter<UserReminderModel?> =
        moshi.adapter(UserReminderModel::class.java, emptySet(), "reminder")

    private val nullableChecklistModelAdapter: JsonAdapter<ChecklistModel?> =
        moshi.adapter(ChecklistModel::class.java, emptySet(), "checklist")

    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "schemaVersion")

    @Volatile
    private var constructorRef: Constructor<SyncFile>? = null

    override fun toString(): String {
        return "GeneratedJsonAdapter(" + "SyncFile" + ')'
    }

    override fun fromJson(reader: JsonReader): SyncFile {
        var type: String? = null
        var note: NoteModel? = null
        var tag: TagModel? = null
        var boardList: BoardListModel? = null
        var bookmark: BookmarkModel? = null
        var userReminder: UserReminderModel? = null
        var checklist: ChecklistModel? = null
        var schemaVersion: Int? = null
        // Starts with every bit set. Reading optional key n (note is 1, through schema_version at
        // 7) clears bit n, and a bit still set later tells the defaults constructor to use that
        // parameter's default value.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    type = stringAdapter.fromJson(reader)
                    // An explicit JSON null for type fails here, while a missing type key fails
                    // only after the object ends, with a missing-property error.
                    if (type == null) {
                        throw Util.unexpectedNull("type", "type", reader)
                    }
                }
                1 -> {
                    note = nullableNoteModelAdapter.fromJson(reader)
                    // The bit is cleared even when the value is JSON null, so an explicit null
                    // replaces the class default with null rather than falling back to it.
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    tag = nullableTagModelAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    boardList = nullableBoardListModelAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    bookmark = nullableBookmarkModelAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    userReminder = nullableUserReminderModelAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                6 -> {
                    checklist = nullableChecklistModelAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
                7 -> {
                    schemaVersion = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffff7f.toInt()
                }
            }
        }
        reader.endObject()
        // This value is -1 with bits 1 to 7 cleared, meaning all seven optional keys appeared. For
        // example, a document with only type and note leaves mask0 at 0xfffffffd, which fails this
        // test and takes the reflective path with tag through schema_version still flagged for
        // defaults.
        if (mask0 == 0xffffff01.toInt()) {
            // All parameters with default values are present, call the constructor
            // directly.
            @Suppress("UNCHECKED_CAST")
            return SyncFile(
                type = type ?: throw Util.missingProperty("type", "type", reader),
                note = note,
                tag = tag,
                boardList = boardList,
                bookmark = bookmark,
                reminder = userReminder,
                checklist = checklist,
                schemaVersion = schemaVersion
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor.
            var constructor = constructorRef
            if (constructor == null) {
                // The parameter list is the eight properties followed by the int mask and the
                // default-constructor marker class, matching the synthetic constructor Kotlin adds
                // for parameters with defaults; getDeclaredConstructor throws if SyncFile no
                // longer has this signature.
                constructor = SyncFile::class.java.getDeclaredConstructor(
                    String::class.java,
                    NoteModel::class.java,
                    TagModel::class.java,
                    BoardListModel::class.java,
                    BookmarkModel::class.java,
                    UserReminderModel::class.java,
                    ChecklistModel::class.java,
                    Int::class.javaObjectType,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                )
                this.constructorRef = constructor
            }
            val instance = constructor.newInstance(
                type ?: throw Util.missingProperty("type", "type", reader),
                note,
                tag,
                boardList,
                bookmark,
                userReminder,
                checklist,
                schemaVersion,
                mask0,
                null
            )
            return instance
        }
    }

    override fun toJson(writer: JsonWriter, value_: SyncFile?) {
        // Rejects a null value outright; wrapping the adapter with nullSafe() is what writes JSON
        // null instead.
        val value_ = value_ ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("type")
        stringAdapter.toJson(writer, value_.type)
        writer.name("note")
        nullableNoteModelAdapter.toJson(writer, value_.note)
        writer.name("tag")
        nullableTagModelAdapter.toJson(writer, value_.tag)
        writer.name("board_list")
        nullableBoardListModelAdapter.toJson(writer, value_.boardList)
        writer.name("bookmark")
        nullableBookmarkModelAdapter.toJson(writer, value_.bookmark)
        writer.name("user_reminder")
        nullableUserReminderModelAdapter.toJson(writer, value_.reminder)
        writer.name("checklist")
        nullableChecklistModelAdapter.toJson(writer, value_.checklist)
        writer.name("schema_version")
        nullableIntAdapter.toJson(writer, value_.schemaVersion)
        writer.endObject()
    }
}
