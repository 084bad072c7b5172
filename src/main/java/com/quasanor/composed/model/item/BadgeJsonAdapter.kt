/*
 * Reads and writes Badge as a JSON object with "count" and "badgeType" fields through Moshi.
 * fromJson walks the object's names, hands each value to an Int or BadgeType adapter, and skips
 * unknown names. A bit mask records whether count was seen: if it was, the primary constructor is
 * called; if not, a cached defaults constructor is called so Kotlin's default of 1 applies. toJson
 * writes both fields on every call.
 */
package com.quasanor.composed.model.item

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class BadgeJsonAdapter (moshi: Moshi) : JsonAdapter<Badge>() {

    /**
     * Volatile, so a constructor cached by one thread is visible to others.
     */
    @Volatile
    private var constructorRef: Constructor<Badge>? = null

    /**
     * selectName returns the index in this list: 0 for count, 1 for badgeType, and -1 for anything
     * else.
     */
    private val options = JsonReader.Options.of("count", "badgeType")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "count")
    private val badgeTypeAdapter: JsonAdapter<BadgeType> = moshi.adapter(BadgeType::class.java, emptySet(), "badgeType")

    override fun toString(): String = buildString(27) {
        append("GeneratedJsonAdapter(").append("Badge").append(')')
    }

    override fun fromJson(reader: JsonReader): Badge {
        // Placeholder only; if count never appears, the mask makes the defaults constructor
        // replace this value with 1.
        var count = 0
        var badgeType: BadgeType? = null

        // Bit 0 set means count still needs its default; every other bit stays set, so a read
        // count leaves -2.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    count = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("count",
                        "count", reader)
                    // Clears bit 0, turning -1 into -2.
                    mask = mask and 0x1.inv()
                }
                1 -> {
                    // badgeType has no default, so a JSON null throws here and an absent field
                    // throws after the loop.
                    badgeType = badgeTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("badgeType",
                        "badgeType", reader)
                }
                else -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // A mask of -2 means count was read, so the plain constructor is enough.
        if (mask == -2) {
            return Badge(
                count,
                badgeType ?: throw Util.missingProperty("badgeType", "badgeType", reader),
                )
        } else {
            /**
             * 生成的代码是根据默认值来得到mask的,只用使用一次即可
             */
            val constructor = this.constructorRef ?: Badge::class.java.getDeclaredConstructor(
                Int::class.javaPrimitiveType,
                BadgeType::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
            // Arguments are count, badgeType, the mask marking which parameters take defaults, and
            // a null marker; with a mask of -1, count becomes 1.
            return constructor.newInstance(
                count,
                badgeType ?: throw Util.missingProperty("badgeType", "badgeType", reader),
               mask,
               null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: Badge?) {
        // Callers must wrap this adapter with nullSafe to handle null badges; otherwise this
        // throws.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Fields are written in a fixed order, count then badgeType, and neither is omitted.
        writer.beginObject()
        writer.name("count")
        intAdapter.toJson(writer, value.count)
        writer.name("badgeType")
        badgeTypeAdapter.toJson(writer, value.badgeType)
        writer.endObject()
    }
}
