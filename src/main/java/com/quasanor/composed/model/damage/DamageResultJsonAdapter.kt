/*
 * Converts DamageResult to and from JSON with Moshi, using one delegate adapter per property type
 * obtained from the Moshi instance. Reading matches keys against a fixed name list and rejects
 * explicit nulls and missing required keys. It also records in a bit mask whether the defaulted
 * damageValue was seen. If it was seen, the primary constructor is called directly; if not, a
 * reflective Kotlin default-argument constructor fills in the default. Writing emits all six
 * properties and refuses a null value.
 */
package com.quasanor.composed.model.damage

import com.quasanor.composed.model.skill.Skill
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class DamageResultJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<DamageResult>() {
    /**
     * selectName returns an index into this list, so the numbered branches in fromJson depend on
     * this exact order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("type", "damageStatus",
            "rawDamage", "damageInfo", "damageSkill", "damageValue")

    private val damageTypeAdapter: JsonAdapter<DamageType> =
        moshi.adapter<DamageType>(DamageType::class.java, emptySet(), "type")

    private val damageStatusAdapter: JsonAdapter<DamageStatus> =
        moshi.adapter<DamageStatus>(DamageStatus::class.java, emptySet(), "damageStatus")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java, emptySet(),
            "rawDamage")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
            emptySet(), "damageInfo")

    private val skillAdapter: JsonAdapter<Skill> = moshi.adapter<Skill>(Skill::class.java,
            emptySet(), "damageSkill")

    private val damageValueAdapter: JsonAdapter<DamageValue> =
        moshi.adapter<DamageValue>(DamageValue::class.java, emptySet(), "damageValue")

    /**
     * The default-argument constructor is looked up on first need and then cached. Volatile makes
     * a cached value visible across threads, and a race only repeats the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<DamageResult>? = null

    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("DamageResult").append(')')
    }

    /**
     * Each local stays null until its key is read, and a repeated key simply overwrites the
     * earlier value.
     */
    override fun fromJson(reader: JsonReader): DamageResult {
        var type: DamageType? = null
        var damageStatus: DamageStatus? = null
        var rawDamage: Int? = null
        var damageInfo: String? = null
        var damageSkill: Skill? = null
        var damageValue: DamageValue? = null
        // A set bit means the property is still absent. Only bit 5 (0x20, damageValue) is ever
        // cleared, because it is the only property with a default value.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null throws here rather than being stored, since every
                // DamageResult property is non-null.
                0 -> type = damageTypeAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("type", "type", reader)
                1 -> damageStatus = damageStatusAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("damageStatus", "damageStatus", reader)
                2 -> rawDamage = intAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("rawDamage", "rawDamage", reader)
                3 -> damageInfo = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("damageInfo", "damageInfo", reader)
                4 -> damageSkill = skillAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("damageSkill", "damageSkill", reader)
                5 -> {
                    damageValue = damageValueAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("damageValue", "damageValue", reader)
                    // Clearing bit 5 turns -1 into -33. This happens only after a non-null
                    // damageValue was read.
                    mask0 = mask0 and 0x20.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -33 is -1 with only 0x20 cleared, so this branch runs exactly when damageValue was
        // present. In that case damageValue is already non-null and the plain constructor can be
        // used.
        if (mask0 == -33) {
            return DamageResult(
                type = type ?: throw Util.missingProperty("type", "type", reader),
                damageStatus = damageStatus ?: throw Util.missingProperty("damageStatus",
                        "damageStatus", reader),
                rawDamage = rawDamage ?: throw Util.missingProperty("rawDamage", "rawDamage",
                        reader),
                damageInfo = damageInfo ?: throw Util.missingProperty("damageInfo", "damageInfo",
                        reader),
                damageSkill = damageSkill ?: throw Util.missingProperty("damageSkill",
                        "damageSkill", reader),
                damageValue =
                        damageValue ?:
                        throw NullPointerException(
                                "null cannot be cast to non-null type com.quasanor.composed.model.damage.DamageValue"
                        )
            )
        } else {
            // Reached when damageValue was absent. The Kotlin default-argument constructor takes
            // the six properties plus an Int mask and a marker, and it substitutes DamageValue()
            // for the parameter whose mask bit is set.
            @Suppress("UNCHECKED_CAST") // Will be initialized when absent via reflection.
            val constructor: Constructor<DamageResult> = this.constructorRef ?:
            DamageResult::class.java.getDeclaredConstructor(DamageType::class.java,
                    DamageStatus::class.java, Int::class.javaPrimitiveType, String::class.java,
                    Skill::class.java, DamageValue::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // damageValue is null here, and the still-set bit 5 in mask0 makes the constructor
            // replace it with the default; the trailing null fills the marker parameter.
            return constructor.newInstance(
                type ?: throw Util.missingProperty("type", "type", reader),
                damageStatus ?: throw Util.missingProperty("damageStatus", "damageStatus", reader),
                rawDamage ?: throw Util.missingProperty("rawDamage", "rawDamage", reader),
                damageInfo ?: throw Util.missingProperty("damageInfo", "damageInfo", reader),
                damageSkill ?: throw Util.missingProperty("damageSkill", "damageSkill", reader),
                damageValue,
                mask0,
                null
            )
        }
    }

    /**
     * This adapter does not accept null itself, so a nullable DamageResult has to be written
     * through a nullSafe wrapper.
     */
    override fun toJson(writer: JsonWriter, value_: DamageResult?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every property is written, including damageValue when it equals its default. JSON
        // written here therefore always reads back through the direct-constructor branch of
        // fromJson.
        writer.beginObject()
        writer.name("type")
        damageTypeAdapter.toJson(writer, value_.type)
        writer.name("damageStatus")
        damageStatusAdapter.toJson(writer, value_.damageStatus)
        writer.name("rawDamage")
        intAdapter.toJson(writer, value_.rawDamage)
        writer.name("damageInfo")
        stringAdapter.toJson(writer, value_.damageInfo)
        writer.name("damageSkill")
        skillAdapter.toJson(writer, value_.damageSkill)
        writer.name("damageValue")
        damageValueAdapter.toJson(writer, value_.damageValue)
        writer.endObject()
    }
}
