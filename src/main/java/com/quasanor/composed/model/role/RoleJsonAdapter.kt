/*
 * Converts a Role to and from a JSON object with eleven named members, handing each member to its
 * own Moshi adapter that is looked up once from the Moshi instance passed in. fromJson walks the
 * object's keys, keeps each decoded value in a local and clears one bit of an int mask per key;
 * toJson writes the same eleven keys in a fixed order. When every key was seen, Role is built
 * directly. Otherwise a cached reflective constructor receives the mask, and each bit still set
 * makes Role use its own default for that parameter. The BuffCarrier parameter and a Long
 * parameter are never read or written here, so they always take Role's defaults.
 */
package com.quasanor.composed.model.role

import com.quasanor.composed.model.action.ActionHolder
import com.quasanor.composed.model.buff.BuffCarrier
import com.quasanor.composed.model.dungeon.DungeonProgress
import com.quasanor.composed.model.enemy.EnemyData
import com.quasanor.composed.model.identifier.RoleIdentifier
import com.quasanor.composed.model.item.BadgeOwner
import com.quasanor.composed.model.level.GameLevel
import com.quasanor.composed.model.property.PropertyHolder
import com.quasanor.composed.model.race.RaceHolder
import com.quasanor.composed.model.skill.SkillMaster
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RoleJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Role>() {

    /**
     * selectName returns a position in this list, and that position picks the branch in fromJson,
     * so reordering these names without renumbering the branches sends values to the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "property",
        "raceHolder",
        "badgeOwner",
        "enemyData",
        "gameLevel",
        "roleIdentifier",
        "skillMaster",
        "actionHolder",
        "gameDifficulty",
        "reliveProgress",
        "id",
    )

    /**
     * Each lookup passes no qualifier annotations; the trailing string is the member name that
     * Moshi reports in errors.
     */
    private val propertyHolderAdapter: JsonAdapter<PropertyHolder> = moshi.adapter(
        PropertyHolder::class.java,
        emptySet(),
        "property",
    )

    private val raceHolderAdapter: JsonAdapter<RaceHolder> = moshi.adapter(
        RaceHolder::class.java,
        emptySet(),
        "raceHolder",
    )

    private val badgeOwnerAdapter: JsonAdapter<BadgeOwner> = moshi.adapter(
        BadgeOwner::class.java,
        emptySet(),
        "badgeOwner",
    )

    private val enemyDataAdapter: JsonAdapter<EnemyData> = moshi.adapter(
        EnemyData::class.java,
        emptySet(),
        "enemyData",
    )

    private val gameLevelAdapter: JsonAdapter<GameLevel> = moshi.adapter(
        GameLevel::class.java,
        emptySet(),
        "gameLevel",
    )

    private val roleIdentifierAdapter: JsonAdapter<RoleIdentifier> = moshi.adapter(
        RoleIdentifier::class.java,
        emptySet(),
        "roleIdentifier",
    )

    private val skillMasterAdapter: JsonAdapter<SkillMaster> = moshi.adapter(
        SkillMaster::class.java,
        emptySet(),
        "skillMaster",
    )

    private val actionHolderAdapter: JsonAdapter<ActionHolder> = moshi.adapter(
        ActionHolder::class.java,
        emptySet(),
        "actionHolder",
    )

    /**
     * The single Int adapter is also reused for id, even though its lookup names only
     * gameDifficulty.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.java,
        emptySet(),
        "gameDifficulty",
    )

    /**
     * Unlike the other members, a JSON null for reliveProgress is accepted instead of raising an
     * error.
     */
    private val nullableDungeonProgressAdapter: JsonAdapter<DungeonProgress?> =
        moshi.adapter(
            DungeonProgress::class.java,
            emptySet(),
            "reliveProgress",
        )

    @Volatile
    private var constructorRef: Constructor<Role>? = null

    override fun toString(): String {
        // The capacity of 26 is exactly the length of the resulting text.
        return StringBuilder(26)
            .append("GeneratedJsonAdapter(")
            .append("Role")
            .append(')')
            .toString()
    }

    override fun fromJson(reader: JsonReader): Role {
        var property: PropertyHolder? = null
        var raceHolder: RaceHolder? = null
        var badgeOwner: BadgeOwner? = null
        var enemyData: EnemyData? = null
        var gameLevel: GameLevel? = null
        var roleIdentifier: RoleIdentifier? = null
        var skillMaster: SkillMaster? = null
        var actionHolder: ActionHolder? = null
        // These start at 0 rather than null, so the !! on the direct path cannot fail for them; on
        // the reflective path the 0 is ignored whenever the key's mask bit is still set.
        var gameDifficulty: Int? = 0
        var reliveProgress: DungeonProgress? = null
        var id: Int? = 0

        // All bits start set, meaning "use the default"; each branch clears the bit at its Role
        // constructor parameter position, and a repeated key simply overwrites the earlier value.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    // A JSON null for a required member throws a JsonDataException naming the
                    // member and the reader's path, instead of storing null.
                    property = propertyHolderAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "property_", "property", reader,
                    )
                    mask = mask and 1.inv()
                }

                1 -> {
                    raceHolder = raceHolderAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "raceHolder", "raceHolder", reader,
                    )
                    mask = mask and 2.inv()
                }

                2 -> {
                    badgeOwner = badgeOwnerAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "badgeOwner", "badgeOwner", reader,
                    )
                    // This branch uses 8 rather than 4 because constructor slot 2 belongs to
                    // BuffCarrier, which has no JSON key and keeps its bit.
                    mask = mask and 8.inv()
                }

                3 -> {
                    enemyData = enemyDataAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "enemyData", "enemyData", reader,
                    )
                    mask = mask and 16.inv()
                }

                4 -> {
                    gameLevel = gameLevelAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "gameLevel", "gameLevel", reader,
                    )
                    mask = mask and 32.inv()
                }

                5 -> {
                    roleIdentifier = roleIdentifierAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "roleIdentifier", "roleIdentifier", reader,
                    )
                    mask = mask and 64.inv()
                }

                6 -> {
                    skillMaster = skillMasterAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "skillMaster", "skillMaster", reader,
                    )
                    mask = mask and 128.inv()
                }

                7 -> {
                    actionHolder = actionHolderAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "actionHolder", "actionHolder", reader,
                    )
                    mask = mask and 256.inv()
                }

                8 -> {
                    gameDifficulty = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "gameDifficulty", "gameDifficulty", reader,
                    )
                    mask = mask and 512.inv()
                }

                9 -> {
                    // An explicit null still clears the bit, so null is passed to Role rather than
                    // its default.
                    reliveProgress = nullableDungeonProgressAdapter.fromJson(reader)
                    mask = mask and 1024.inv()
                }

                10 -> {
                    id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "id", "id", reader,
                    )
                    // Bit 11 (2048) is skipped because that slot is the Long parameter, which this
                    // adapter never sets.
                    mask = mask and 4096.inv()
                }
            }
        }
        reader.endObject()
        // Clearing bits 1+2+8+16+32+64+128+256+512+1024+4096 = 6139 from -1 gives -6140, so this
        // equality holds only when all eleven keys appeared.
        if (mask == -6140) {
            // Every required local was assigned here, so each !! holds; the two parameters left
            // out take Role's defaults.
            return Role(
                property = property!!,
                raceHolder = raceHolder!!,
                badgeOwner = badgeOwner!!,
                enemyData = enemyData!!,
                gameLevel = gameLevel!!,
                roleIdentifier = roleIdentifier!!,
                skillMaster = skillMaster!!,
                actionHolder = actionHolder!!,
                gameDifficulty = gameDifficulty!!,
                reliveProgress = reliveProgress,
                id = id!!,
            )
        } else {
            // The parameter types follow Kotlin's default-argument constructor: Role's thirteen
            // declared parameters, then the int mask, then the marker type.
            val localConstructor: Constructor<Role> = this.constructorRef ?: Role::class.java.getDeclaredConstructor(
                PropertyHolder::class.java,
                RaceHolder::class.java,
                BuffCarrier::class.java,
                BadgeOwner::class.java,
                EnemyData::class.java,
                GameLevel::class.java,
                RoleIdentifier::class.java,
                SkillMaster::class.java,
                ActionHolder::class.java,
                Int::class.java,
                DungeonProgress::class.java,
                Long::class.javaPrimitiveType,
                Int::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER,
            ).also { this.constructorRef = it }
            // Example: if only id is missing, the mask is -1 minus 2043, that is -2044; bit 12
            // stays set, so Role uses its default id and ignores the 0 passed here.
            return localConstructor.newInstance(
                property,
                raceHolder,
                /* buffCarrier = */ null,
                badgeOwner,
                enemyData,
                gameLevel,
                roleIdentifier,
                skillMaster,
                actionHolder,
                gameDifficulty,
                reliveProgress,
                0L,
                id,
                mask,
                null,
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: Role?) {
        if (value_ == null) {
            // Null cannot be written by this adapter itself; callers needing it must wrap the
            // adapter with nullSafe().
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // BuffCarrier and the Long value are not written, so a round trip through JSON resets them
        // to Role's defaults.
        writer.beginObject()
        writer.name("property")
        propertyHolderAdapter.toJson(writer, value_.property)
        writer.name("raceHolder")
        raceHolderAdapter.toJson(writer, value_.raceHolder)
        writer.name("badgeOwner")
        badgeOwnerAdapter.toJson(writer, value_.badgeOwner)
        writer.name("enemyData")
        enemyDataAdapter.toJson(writer, value_.enemyData)
        writer.name("gameLevel")
        gameLevelAdapter.toJson(writer, value_.gameLevel)
        writer.name("roleIdentifier")
        roleIdentifierAdapter.toJson(writer, value_.roleIdentifier)
        writer.name("skillMaster")
        skillMasterAdapter.toJson(writer, value_.skillMaster)
        writer.name("actionHolder")
        actionHolderAdapter.toJson(writer, value_.actionHolder)
        writer.name("gameDifficulty")
        intAdapter.toJson(writer, value_.gameDifficulty)
        writer.name("reliveProgress")
        // A null reliveProgress is passed straight to the nullable adapter, matching fromJson
        // accepting null for this key.
        nullableDungeonProgressAdapter.toJson(writer, value_.reliveProgress)
        writer.name("id")
        intAdapter.toJson(writer, value_.id)
        writer.endObject()
    }
}
