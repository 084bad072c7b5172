/*
 * Converts a Skill to and from a JSON object with Moshi, mapping twenty-five keys onto Skill's
 * constructor parameters. Reading walks the object once. It matches each key by its position in a
 * fixed name table, keeps values in locals, and clears a bit in a mask for each defaulted property
 * it sees. When every defaulted property was present it calls the constructor directly; otherwise
 * it reflectively calls Kotlin's synthetic defaults constructor with that mask, so absent
 * properties take Skill's own defaults. Writing emits the same keys in the same order.
 */
package com.quasanor.composed.model.skill

import com.quasanor.composed.model.buff.Buff
import com.quasanor.composed.model.damage.DamageResult
import com.quasanor.composed.model.identifier.RoleIdentifier
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import kotlin.collections.emptySet

/**
 * [Skill]的Json解析器
 * */
class SkillJsonAdapter(moshi: Moshi) : JsonAdapter<Skill>() {

    /**
     * Key table for selectName: the position of each name is the branch number in fromJson's when,
     * so reordering or inserting a name shifts every branch below it and the two lists must be
     * edited together.
     */
    private val options = JsonReader.Options.of(
        "id",
        "name",
        "desc",
        "treeId",
        "treePosition",
        "level",
        "triggerType",
        "rate",
        "activeCondition",
        "activeConditionNum",
        "conditionLogic",
        "effectType",
        "subType",
        "target",
        "effectNum",
        "effectReference",
        "buffContinue",
        "buffLayer",
        "priority",
        "special",
        "grave",
        "skillEffect",
        "skillTags",
        "icon",
        "ownerIdentifier"
    )

    /**
     * A single Int adapter serves every Int property in both directions; the trailing name only
     * labels Moshi's error if no adapter can be built.
     */
    private val intAdapter = moshi.adapter<Int>(Int::class.java, emptySet(), "id")
    private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "name")
    /**
     * Uses the boxed Integer as element type because list elements are objects; shared by rate,
     * activeCondition, activeConditionNum, effectType, subType and target.
     */
    private val listOfIntAdapter = moshi.adapter<List<Int>>(
        Types.newParameterizedType(
            List::class.java,
            Int::class.javaObjectType
        ),
        emptySet(),
        "rate"
    )
    /**
     * Used only for effectNum.
     */
    private val listOfDoubleAdapter = moshi.adapter<List<Double>>(
        Types.newParameterizedType(
            List::class.java,
            Double::class.javaObjectType
        ),
        emptySet(),
        "effectNum"
    )
    /**
     * Serves both effectReference and skillTags.
     */
    private val listOfStringAdapter = moshi.adapter<List<String>>(
        Types.newParameterizedType(
            List::class.java,
            String::class.java
        ),
        emptySet(),
        "effectReference"
    )
    /**
     * Declared nullable, so the skillEffect branch keeps a JSON null instead of throwing, unlike
     * every other property read here.
     */
    private val nullableSkillEffectAdapter = moshi.adapter<SkillEffect?>(SkillEffect::class.java, emptySet(), "skillEffect")
    /**
     * Reads and writes the key "ownerIdentifier", which maps to the constructor parameter and
     * property named owner.
     */
    private val roleIdentifierAdapter = moshi.adapter<RoleIdentifier>(RoleIdentifier::class.java, emptySet(), "ownerIdentifier")

    @Volatile
    private var constructorRef: Constructor<Skill>? = null

    override fun toString(): String = "GeneratedJsonAdapter(Skill)"

    /**
     * A required key that is absent throws missingProperty when the Skill is built, while a
     * required key present with a JSON null throws unexpectedNull as soon as it is read. Unknown
     * keys are skipped, and a repeated key leaves the later value.
     */
    override fun fromJson(reader: JsonReader): Skill {
        reader.beginObject()

        // Required properties start null so that an absent key can be told apart from a read value
        // at construction time.
        var id: Int? = null
        var name: String? = null
        var desc: String? = null
        var treeId: Int? = null
        var treePosition: Int? = null
        var level: Int? = null
        var triggerType: Int? = null
        var rate: List<Int>? = null
        var activeCondition: List<Int>? = null
        var activeConditionNum: List<Int>? = null
        var conditionLogic: Int? = null
        var effectType: List<Int>? = null
        var subType: List<Int>? = null
        var target: List<Int>? = null
        var effectNum: List<Double>? = null
        var effectReference: List<String>? = null
        var buffContinue: Int? = null
        var buffLayer: Int? = null
        var priority: Int? = null
        var special: Int? = null
        // grave and icon start at 0 only as placeholders: if their keys are absent, their mask
        // bits stay set and the defaults constructor substitutes Skill's own default for this 0.
        var grave: Int = 0
        var skillEffect: SkillEffect? = null
        var skillTags: List<String>? = null
        var icon: Int = 0
        var ownerIdentifier: RoleIdentifier? = null

        // 每一位对应一个带默认值的参数，读取到该字段时清零
        var mask = -1

        while (reader.hasNext()) {
            // selectName returns the key's index in options, or -1 for a name not in the table,
            // which is skipped together with its value.
            when (reader.selectName(options)) {
                -1 -> { reader.skipName(); reader.skipValue() }
                0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
                2 -> desc = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("desc", "desc", reader)
                3 -> treeId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("treeId", "treeId", reader)
                4 -> treePosition = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("treePosition", "treePosition", reader)
                5 -> level = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("level", "level", reader)
                6 -> triggerType = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("triggerType", "triggerType", reader)
                7 -> rate = listOfIntAdapter.fromJson(reader) ?: throw Util.unexpectedNull("rate", "rate", reader)
                8 -> activeCondition = listOfIntAdapter.fromJson(reader) ?: throw Util.unexpectedNull("activeCondition", "activeCondition", reader)
                9 -> activeConditionNum = listOfIntAdapter.fromJson(reader) ?: throw Util.unexpectedNull("activeConditionNum", "activeConditionNum", reader)
                10 -> conditionLogic = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("conditionLogic", "conditionLogic", reader)
                11 -> effectType = listOfIntAdapter.fromJson(reader) ?: throw Util.unexpectedNull("effectType", "effectType", reader)
                12 -> subType = listOfIntAdapter.fromJson(reader) ?: throw Util.unexpectedNull("subType", "subType", reader)
                13 -> target = listOfIntAdapter.fromJson(reader) ?: throw Util.unexpectedNull("target", "target", reader)
                14 -> effectNum = listOfDoubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("effectNum", "effectNum", reader)
                15 -> effectReference = listOfStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("effectReference", "effectReference", reader)
                16 -> buffContinue = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("buffContinue", "buffContinue", reader)
                17 -> buffLayer = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("buffLayer", "buffLayer", reader)
                18 -> priority = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("priority", "priority", reader)
                19 -> special = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("special", "special", reader)
                20 -> {
                    grave = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("grave", "grave", reader)
                    // Clears bit 20, which is grave's position among Skill's constructor
                    // parameters; the branches below clear bits 21, 22 and 23 for skillEffect,
                    // skillTags and icon, and bit 26 for owner.
                    mask = mask and 0xFFEFFFFF.toInt()
                }
                21 -> {
                    // A JSON null is kept and the bit is still cleared, so an explicit null
                    // replaces Skill's default skillEffect with null.
                    skillEffect = nullableSkillEffectAdapter.fromJson(reader)
                    mask = mask and 0xFFDFFFFF.toInt()
                }
                22 -> {
                    skillTags = listOfStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("skillTags", "skillTags", reader)
                    mask = mask and 0xFFBFFFFF.toInt()
                }
                23 -> {
                    icon = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("icon", "icon", reader)
                    mask = mask and 0xFF7FFFFF.toInt()
                }
                24 -> {
                    ownerIdentifier = roleIdentifierAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ownerIdentifier", "ownerIdentifier", reader)
                    // Bit 26 rather than 24 because constructor parameters 24 and 25, of types
                    // DamageResult and Buff, sit between icon and owner and are never read from
                    // JSON.
                    mask = mask and 0xFBFFFFFF.toInt()
                }
            }
        }
        // Consumes the closing brace; Moshi raises an error here if the reader is not at the end
        // of this object.
        reader.endObject()

        // 0xFB0FFFFF is -1 with bits 20 to 23 and 26 cleared, so equality means all five defaulted
        // keys were seen while bits 24 and 25 stay set. For example, an object lacking only "icon"
        // ends with mask 0xFB8FFFFF and takes the reflective branch.
        if (mask == 0xFB0FFFFF.toInt()) {
            // The direct call leaves out the DamageResult and Buff parameters, so they take
            // Skill's defaults; the casts on skillTags and ownerIdentifier follow from the mask
            // check, since both were read with non-null results.
            return Skill(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                name = name ?: throw Util.missingProperty("name", "name", reader),
                desc = desc ?: throw Util.missingProperty("desc", "desc", reader),
                treeId = treeId ?: throw Util.missingProperty("treeId", "treeId", reader),
                treePosition = treePosition ?: throw Util.missingProperty("treePosition", "treePosition", reader),
                level = level ?: throw Util.missingProperty("level", "level", reader),
                triggerType = triggerType ?: throw Util.missingProperty("triggerType", "triggerType", reader),
                rate = rate ?: throw Util.missingProperty("rate", "rate", reader),
                activeCondition = activeCondition ?: throw Util.missingProperty("activeCondition", "activeCondition", reader),
                activeConditionNum = activeConditionNum ?: throw Util.missingProperty("activeConditionNum", "activeConditionNum", reader),
                conditionLogic = conditionLogic ?: throw Util.missingProperty("conditionLogic", "conditionLogic", reader),
                effectType = effectType ?: throw Util.missingProperty("effectType", "effectType", reader),
                subType = subType ?: throw Util.missingProperty("subType", "subType", reader),
                target = target ?: throw Util.missingProperty("target", "target", reader),
                effectNum = effectNum ?: throw Util.missingProperty("effectNum", "effectNum", reader),
                effectReference = effectReference ?: throw Util.missingProperty("effectReference", "effectReference", reader),
                buffContinue = buffContinue ?: throw Util.missingProperty("buffContinue", "buffContinue", reader),
                buffLayer = buffLayer ?: throw Util.missingProperty("buffLayer", "buffLayer", reader),
                priority = priority ?: throw Util.missingProperty("priority", "priority", reader),
                special = special ?: throw Util.missingProperty("special", "special", reader),
                grave = grave,
                skillEffect = skillEffect,
                skillTags = skillTags as List<String>,
                icon = icon,
                owner = ownerIdentifier as RoleIdentifier
            )
        } else {
            // The parameter types follow Skill's constructor in order, then an Int mask and the
            // marker class. The lookup runs only when some defaulted key was absent and
            // constructorRef is still empty. Any change to Skill's constructor signature must be
            // mirrored here, or getDeclaredConstructor throws NoSuchMethodException.
            @Suppress("UNCHECKED_CAST")
            val localConstructor = constructorRef ?: Skill::class.java.getDeclaredConstructor(
                Int::class.javaPrimitiveType,
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                List::class.java,
                List::class.java,
                List::class.java,
                Int::class.javaPrimitiveType,
                List::class.java,
                List::class.java,
                List::class.java,
                List::class.java,
                List::class.java,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                SkillEffect::class.java,
                List::class.java,
                Int::class.javaPrimitiveType,
                DamageResult::class.java,
                Buff::class.java,
                RoleIdentifier::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { constructorRef = it }
            // Required values are still checked one by one. The two nulls after icon fill the
            // DamageResult and Buff slots and are replaced by defaults because bits 24 and 25 are
            // set. The mask tells the constructor which other slots to default, and the final null
            // fills the marker parameter.
            return localConstructor.newInstance(
                id ?: throw Util.missingProperty("id", "id", reader),
                name ?: throw Util.missingProperty("name", "name", reader),
                desc ?: throw Util.missingProperty("desc", "desc", reader),
                treeId ?: throw Util.missingProperty("treeId", "treeId", reader),
                treePosition ?: throw Util.missingProperty("treePosition", "treePosition", reader),
                level ?: throw Util.missingProperty("level", "level", reader),
                triggerType ?: throw Util.missingProperty("triggerType", "triggerType", reader),
                rate ?: throw Util.missingProperty("rate", "rate", reader),
                activeCondition ?: throw Util.missingProperty("activeCondition", "activeCondition", reader),
                activeConditionNum ?: throw Util.missingProperty("activeConditionNum", "activeConditionNum", reader),
                conditionLogic ?: throw Util.missingProperty("conditionLogic", "conditionLogic", reader),
                effectType ?: throw Util.missingProperty("effectType", "effectType", reader),
                subType ?: throw Util.missingProperty("subType", "subType", reader),
                target ?: throw Util.missingProperty("target", "target", reader),
                effectNum ?: throw Util.missingProperty("effectNum", "effectNum", reader),
                effectReference ?: throw Util.missingProperty("effectReference", "effectReference", reader),
                buffContinue ?: throw Util.missingProperty("buffContinue", "buffContinue", reader),
                buffLayer ?: throw Util.missingProperty("buffLayer", "buffLayer", reader),
                priority ?: throw Util.missingProperty("priority", "priority", reader),
                special ?: throw Util.missingProperty("special", "special", reader),
                grave,
                skillEffect,
                skillTags,
                icon,
                null,
                null,
                ownerIdentifier,
                mask,
                null
            )
        }
    }

    /**
     * Accepts no null Skill; callers that need to write null must use nullSafe(), as the exception
     * message says.
     */
    override fun toJson(writer: JsonWriter, value_: Skill?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Writes every key in the same order as options. DamageResult and Buff values are not
        // written, so a Skill read back from this output has Skill's defaults for them.
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value_.id)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("desc")
        stringAdapter.toJson(writer, value_.desc)
        writer.name("treeId")
        intAdapter.toJson(writer, value_.treeId)
        writer.name("treePosition")
        intAdapter.toJson(writer, value_.treePosition)
        writer.name("level")
        intAdapter.toJson(writer, value_.level)
        writer.name("triggerType")
        intAdapter.toJson(writer, value_.triggerType)
        writer.name("rate")
        listOfIntAdapter.toJson(writer, value_.rate)
        writer.name("activeCondition")
        listOfIntAdapter.toJson(writer, value_.activeCondition)
        writer.name("activeConditionNum")
        listOfIntAdapter.toJson(writer, value_.activeConditionNum)
        writer.name("conditionLogic")
        intAdapter.toJson(writer, value_.conditionLogic)
        writer.name("effectType")
        listOfIntAdapter.toJson(writer, value_.effectType)
        writer.name("subType")
        listOfIntAdapter.toJson(writer, value_.subType)
        writer.name("target")
        listOfIntAdapter.toJson(writer, value_.target)
        writer.name("effectNum")
        listOfDoubleAdapter.toJson(writer, value_.effectNum)
        writer.name("effectReference")
        listOfStringAdapter.toJson(writer, value_.effectReference)
        writer.name("buffContinue")
        intAdapter.toJson(writer, value_.buffContinue)
        writer.name("buffLayer")
        intAdapter.toJson(writer, value_.buffLayer)
        writer.name("priority")
        intAdapter.toJson(writer, value_.priority)
        writer.name("special")
        intAdapter.toJson(writer, value_.special)
        writer.name("grave")
        intAdapter.toJson(writer, value_.grave)
        writer.name("skillEffect")
        nullableSkillEffectAdapter.toJson(writer, value_.skillEffect)
        writer.name("skillTags")
        listOfStringAdapter.toJson(writer, value_.skillTags)
        writer.name("icon")
        intAdapter.toJson(writer, value_.icon)
        writer.name("ownerIdentifier")
        // The owner property is written under the key "ownerIdentifier", the same key fromJson
        // reads it from.
        roleIdentifierAdapter.toJson(writer, value_.owner)
        writer.endObject()
    }
}
