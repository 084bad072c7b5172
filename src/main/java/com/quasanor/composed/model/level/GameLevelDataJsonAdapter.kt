/*
 * Reads and writes GameLevelData as a JSON object with integer fields level and exp through Moshi,
 * passing each number to a shared Int adapter. Decoding accepts the keys in any order and ignores
 * unknown ones.
 */
package com.quasanor.composed.model.level

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class GameLevelDataJsonAdapter(moshi: Moshi) : JsonAdapter<GameLevelData>() {
    private val options: JsonReader.Options = JsonReader.Options.of("level", "exp")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.java, emptySet(), "level")

    override fun toString(): String {
        return StringBuilder(35).apply {
            append("GeneratedJsonAdapter(").append("GameLevelData").append(')')
        }.toString()
    }

    override fun fromJson(reader: JsonReader): GameLevelData {
        var level: Int? = null
        var exp: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the key's index in options: 0 for level, 1 for exp, or -1 for any
            // other key, whose name and value are then skipped. A null value for a known key
            // throws.
            when (reader.selectName(options)) {
                0 -> level = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("level", "level", reader)
                1 -> exp = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("exp", "exp", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // If either key is absent from the object, a missing-property error is thrown instead of
        // defaulting to zero.
        return GameLevelData(
            level = level ?: throw Util.missingProperty("level", "level", reader),
            exp = exp ?: throw Util.missingProperty("exp", "exp", reader))
    }

    override fun toJson(writer: JsonWriter, value_: GameLevelData?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("level")
        intAdapter.toJson(writer, value_.level)
        writer.name("exp")
        intAdapter.toJson(writer, value_.exp)
        writer.endObject()
    }
}
