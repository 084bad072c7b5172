/*
 * Keeps a role's chosen races and derives its stats, name, images and skills from them. Stats are
 * the first race's base plus the averaged growth of all races, scaled by a percentage. Names and
 * images are looked up in raceCombineInfo under the first three races' sorted ids, with fallbacks
 * when no entry exists. The race cap comes from the current game mode.
 */
package com.quasanor.composed.model.race

import com.quasanor.composed.model.enemy.EliteType
import com.quasanor.composed.model.enemy.EnemyData
import com.quasanor.composed.model.property.Property
import com.quasanor.composed.model.skill.Skill
import com.quasanor.composed.model.skill.getImageResourceDrawable
import com.quasanor.composed.model.skill.skillPool
import com.quasanor.composed.repository.Repository
import java.util.concurrent.CopyOnWriteArrayList

data class DefaultRaceHolder(
    override val raceList: MutableList<Race> = CopyOnWriteArrayList()
) : RaceHolder {

    /**
     * Key of raceCombineInfo: the sorted type ids of the first three races.
     */
    private val combineInfo: RaceCombinedInfo?
        get() = raceCombineInfo[raceList.map { it.type.id }.take(3).sorted()]

    override val combinedName: String
        get() = combineInfo?.playerName ?: raceList.joinToString("-") { it.raceName }

    override fun addRace(race: Race) {
        raceList.add(race)
    }

    override fun hasChosenRace(): Boolean = raceList.isNotEmpty()

    /**
     * The decision uses the count alone, compared against the mode's maxRace.
     */
    override fun ableToAddRace(race: Race): Boolean =
        raceList.size < Repository.gameMode.value.maxRace

    /**
     * The first race gives the level 1 stats; each level above 1 adds the races' average growth.
     */
    override fun getPropertyByLevel(level: Int, debuff: Int): Property {
        // With no races, the result is Property() whatever the level or debuff.
        if (raceList.isEmpty()) return Property()
        val increase = raceList.fold(Property()) { sum, race -> sum + race.increaseProperty }
        val levels = level - 1
        // Growth is multiplied before the integer division by the race count. Example: init
        // (100,20,10), summed growth of two races (30,6,4), level 5 gives 100+30·4/2 = 160, with
        // attack 32 and defense 18.
        val property = raceList[0].initProperty + Property(
            increase.hp * levels / raceList.size,
            increase.attack * levels / raceList.size,
            increase.defense * levels / raceList.size
        )
        // The debuff percentage truncates. For example, at 80: 160 gives 128, 32 gives 25, and 18
        // gives 14.
        return Property(
            property.hp * debuff / 100,
            property.attack * debuff / 100,
            property.defense * debuff / 100
        )
    }

    override fun increasePropertyByLevelDiff(level: Int, diff: Int, base: Property): Property {
        // Adds the full-strength stat gain between level - diff and level. With the figures above,
        // level 5 and diff 1 add 15 hp.
        return base + getPropertyByLevel(level, 100) - getPropertyByLevel(level - diff, 100)
    }

    override fun getPlayerImage(): Int {
        return Repository.gameMode.value.getPlayerImage(raceList)
    }

    override fun getEnemyImage(enemyData: EnemyData): Int {
        val info = combineInfo
        val image = when (enemyData.eliteType) {
            EliteType.Boss -> info?.bossEnemyImage
            EliteType.Elite -> info?.eliteEnemyImage
            else -> info?.normalEnemyImage
        }
        // Falls back to the drawable "player_1" when there is no set entry.
        return getImageResourceDrawable(image ?: "player_1")
    }

    /**
     * Modes that use the player name show the race set's name instead of the tier's name.
     */
    override fun getEnemyName(enemyData: EnemyData): String {
        // Without a set entry, every tier gets the joined race names.
        val info = combineInfo ?: return combinedName
        if (Repository.gameMode.value.usePlayerName(enemyData.eliteType)) {
            return info.playerName
        }
        return when (enemyData.eliteType) {
            EliteType.Boss -> info.bossEnemyName
            EliteType.Elite -> info.eliteEnemyName
            else -> info.normalEnemyName
        }
    }

    override fun getSkillsGroupByTree(): Map<Int, List<Skill>> {
        // Each race picks its skills from skillPool, and the results are grouped by tree id. A
        // skill picked by two races appears twice.
        return raceList.flatMap { it.filterSkills(skillPool) }.groupBy { it.treeId }
    }

    override fun replaceRaceFromPool() {
        // Replacing by index keeps the size unchanged, so the walk stays aligned. Races with no
        // pool match keep their loaded instance.
        raceList.forEachIndexed { index, race ->
            RaceFactory.allRace.firstOrNull { it.type.id == race.type.id }?.let {
                raceList[index] = it
            }
        }
    }
}
