/*
 * Converts BoardListUpdateResponse to and from a JSON object with the keys "board_lists" and
 * "errors". The constructor asks Moshi once for a list adapter per property, and both toJson and
 * fromJson hand each value to those adapters. Key order does not matter when reading: names are
 * matched against a prepared table, unknown keys are skipped, and the required list is checked
 * only after the whole object has been consumed.
 */
package com.obnelor.reflog.core.networking.model

import com.obnelor.reflog.core.db.entity.PushedBoardList
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * JsonAdapter for [BoardListUpdateResponse].
 */
class BoardListUpdateResponseJsonAdapter(moshi: Moshi) : JsonAdapter<BoardListUpdateResponse>()
{
    /**
     * selectName returns a position in this table, so branch 0 in fromJson is "board_lists" and
     * branch 1 is "errors"; reordering the names here requires renumbering those branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("board_lists","errors")

    private val listOfPushedBoardListAdapter: JsonAdapter<List<PushedBoardList>> = moshi.adapter<List<PushedBoardList>>(Types.newParameterizedType(List::class.java, PushedBoardList::class.java), emptySet(), "lists")

    private val nullableListOfUpdateErrorAdapter: JsonAdapter<List<UpdateError>?> = moshi.adapter<List<UpdateError>?>(Types.newParameterizedType(List::class.java, UpdateError::class.java), emptySet(), "errors")


    override fun toString(): String = StringBuilder(45).append("GeneratedJsonAdapter(BoardListUpdateResponse)").toString()

    override fun toJson(writer: JsonWriter, value_: BoardListUpdateResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.run {
            beginObject()
            name("board_lists")
            listOfPushedBoardListAdapter.toJson(this, value_.lists)
            name("errors")
            nullableListOfUpdateErrorAdapter.toJson(this, value_.errors)
            endObject()
        }
    }

    override fun fromJson(reader: JsonReader): BoardListUpdateResponse = reader.run {
        // A null here after the loop means "board_lists" never appeared, whereas an explicit JSON
        // null for it throws at once in branch 0.
        var lists:List<PushedBoardList>? = null
        var errors:List<UpdateError>?? = null

        beginObject()
        while (hasNext()) {
            when (reader.selectName(options)){
                //board_lists
                0 -> lists = listOfPushedBoardListAdapter.fromJson(this) ?: throw Util.unexpectedNull("lists", "board_lists", reader)

                //errors
                1 -> errors = nullableListOfUpdateErrorAdapter.fromJson(this)

                -1 -> {
                    // Unknown name, skip it.
                    skipName()
                    skipValue()
                }
            }
        }
        reader.endObject()
        BoardListUpdateResponse(
                lists = lists ?: throw Util.missingProperty("lists", "board_lists", reader),
                errors = errors)
    }
}
