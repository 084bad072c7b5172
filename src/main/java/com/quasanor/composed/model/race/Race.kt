/*
 * Describes a race as a type plus starting and per-step stat Properties, and genProperty returns a
 * copy filled in by RacePropertyFactory. Skill tree ids come from type.id in nine-id blocks. With
 * id 3, the blocks are 301–309 (normal), 30001–30009 (endless) and 600001–600009 (boss).
 */
package com.quasanor.composed.model.race

import com.quasanor.composed.model.property.Property
import com.quasanor.composed.model.skill.Skill
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Race(
    val type: RaceType,
    val initProperty: Property = Property(),
    val increaseProperty: Property = Property()
) {
    fun genProperty(): Race {
        return copy(
            initProperty = RacePropertyFactory.genInitProperty(this),
            increaseProperty = RacePropertyFactory.genIncreaseProperty(this)
        )
    }

    val raceName: String
        get() = type.name

    /**
     * Cached per type id, so later calls reuse the same list. The endless and boss lists below are
     * rebuilt on every access.
     */
    val raceSkillTreeIds: List<Int>
        get() = cachedRaceSkillTreeIds.getOrPut(type.id) {
            IntRange(
                type.id * 100 + 1,
                type.id * 100 + 10 - 1
            ).toList()
        }

    val raceEndlessSkillTreeIds: List<Int>
        get() = IntRange(
            type.id * 10000 + 1,
            type.id * 10000 + 10 - 1
        ).toList()

    val raceBossSkillTreeIds: List<Int>
        get() = IntRange(
            type.id * 200000 + 1,
            type.id * 200000 + 10 - 1
        ).toList()

    val raceDesc: String
        get() = type.description

    /**
     * Keeps only skills from the normal tree block. Endless and boss trees are excluded.
     */
    fun filterSkills(skillList: List<Skill>): List<Skill> {
        return skillList.filter {
            it.treeId in raceSkillTreeIds
        }
    }
}
