/*
 * Builds the list of enemy Roles for one dungeon level from the current game mode's dungeon pool.
 * For each enemy the mode asks for, it makes EnemyData. It then picks races: the fixed boss race
 * lists, one of three pre-shuffled races, or a fresh random set. Next it derives skills from the
 * elite type and adds extra skills that depend on difficulty, then assembles the Role in create.
 * Every step reads Repository.gameMode and Repository.difficulty, so both must be set before
 * calling.
 */
package com.quasanor.composed.model.enemy

import com.quasanor.composed.config.DebugConfig
import com.quasanor.composed.model.identifier.EnemyIdentifier
import com.quasanor.composed.model.level.DefaultLevelController
import com.quasanor.composed.model.mode.EndlessGameMode
import com.quasanor.composed.model.mode.NormalGameMode
import com.quasanor.composed.model.property.Property
import com.quasanor.composed.model.race.DefaultRaceHolder
import com.quasanor.composed.model.race.RaceFactory
import com.quasanor.composed.model.role.Role
import com.quasanor.composed.model.skill.SkillMaster
import com.quasanor.composed.model.skill.hellSkillPool
import com.quasanor.composed.repository.Repository
import com.quasanor.composed.util.RANDOM
import com.quasanor.composed.util.gameShuffled

/**
 * 敌人工厂
 */
object EnemyFactory {

    /**
     * Skill ids that each endless-mode enemy learns when difficulty is 1.
     */
    private val endlessHell1Skills = listOf(
        2003,2004,2005
    )

    /**
     * Skill ids that each endless-mode enemy learns when difficulty is above 1.
     */
    private val endlessHell2Skills = listOf(
        2006,2007,2008
    )

    fun createEnemyList(level: Int) : List<Role>{
        val enemyList = mutableListOf<Role>()
        // Drawn once per call, so single-race enemies indexed by the repeat counter get distinct
        // races.
        val shuffledRace = RaceFactory.allRace.gameShuffled().take(3)
        val enemyCount = Repository.gameMode.value.getEnemyCount(level)
        // Once one Elite appears, later enemies are no longer offered the elite chance from
        // level2.
        var eliteFlag = false
        repeat(enemyCount){
            // The second flag needs both a positive level2 and no earlier Elite; the third flag
            // needs only a positive level3.
            val enemyData = EnemyDataFactory.create(level, (Repository.gameMode.value.dungeonPool[level].level2 > 0) && !eliteFlag,Repository.gameMode.value.dungeonPool[level].level3 > 0)
            if (enemyData.eliteType == EliteType.Elite){
                eliteFlag = true
            }
            val raceCount = enemyData.eliteType.getRaceCount(level)
            // Rolled for every enemy, but it picks boss races only for Boss; getSkillData still
            // receives it.
            var bossType = RANDOM.nextInt(3)
            // Fall back to the first boss variant when the chosen one has only a single skill
            if ((Repository.gameMode.value.dungeonPool[level].bossSkill3.size == 1 && bossType == 2)
                || (Repository.gameMode.value.dungeonPool[level].bossSkill2.size == 1 && bossType == 1)){
                bossType = 0
            }
            // Boss races come from the pool's id lists; the !! throws if an id has no match in
            // RaceFactory.allRace.
            val raceData = if (enemyData.eliteType == EliteType.Boss){
                when(bossType){
                    2 -> {
                        DefaultRaceHolder(Repository.gameMode.value.dungeonPool[level].bossRace3.map { id ->
                            RaceFactory.allRace.firstOrNull { race ->
                                race.type.id == id
                            }!!
                        }.toMutableList())
                    }
                    1 -> {
                        DefaultRaceHolder(Repository.gameMode.value.dungeonPool[level].bossRace2.map { id ->
                            RaceFactory.allRace.firstOrNull { race ->
                                race.type.id == id
                            }!!
                        }.toMutableList())
                    }
                    else -> {
                        DefaultRaceHolder(Repository.gameMode.value.dungeonPool[level].bossRace1.map { id ->
                            RaceFactory.allRace.firstOrNull { race ->
                                race.type.id == id
                            }!!
                        }.toMutableList())
                    }
                }
            }else if (raceCount == 1){
                DefaultRaceHolder(mutableListOf(
                    shuffledRace[it]
                ))
            }else{
                // Multi-race enemies draw a new shuffle, so their races may overlap with other
                // enemies.
                DefaultRaceHolder(RaceFactory.allRace.gameShuffled().take(raceCount).toMutableList())
            }
            val skillData = enemyData.eliteType.getSkillData(level, raceData, bossType)
            // Difficulty 0 adds nothing, and game modes other than these two add nothing either.
            if (Repository.difficulty.value > 0){
                when(Repository.gameMode.value){
                    is NormalGameMode -> {
                        // Learns the one hell skill whose id depends on whether difficulty is 1 or
                        // higher.
                        skillData.learnSkill(hellSkillPool.firstOrNull { it.id == if (Repository.difficulty.value == 1) 2001 else 2002 }!!,EnemyIdentifier())
                    }
                    is EndlessGameMode -> {
                        // Learns every hellSkillPool entry whose id is in the endless list for
                        // this difficulty.
                        hellSkillPool.filter { if (Repository.difficulty.value == 1) endlessHell1Skills.contains(it.id) else endlessHell2Skills.contains(it.id) }.forEach { skill ->
                            skillData.learnSkill(skill,EnemyIdentifier())
                        }
                    }
                }
            }
            enemyList.add(
                create(
                    raceData,
                    level,
                    enemyData,
                    skillData
                )
            )
        }
        // Returns a read-only copy so callers cannot add to the built list.
        return enemyList.toList()
    }

    /**
     * Sets the level controller to the elite-adjusted level and applies the debug override. It
     * then resets properties using the elite-based debuff level and applies the mode's hpInc, in
     * that order.
     */
    private fun create(
        raceData: DefaultRaceHolder,
        level: Int,
        enemyData: EnemyData,
        skillData: SkillMaster) : Role{
            return Role(
                raceHolder = raceData,
                gameLevel =  DefaultLevelController().apply {
                    this.level = enemyData.getEnemyLevelByEliteType(level)
                },
                skillMaster = skillData,
                enemyData = enemyData,
            ).apply {
                if (DebugConfig.initLevel50){
                    // With DebugConfig.initLevel50 set, the level becomes 200 regardless of the
                    // elite-adjusted value.
                    this.level = 200
                }
            }.apply {
                setPropertyToDefault(enemyData.getDebuffLevelByEliteType(level))
                changeOriginProperty(Property(Repository.gameMode.value.hpInc))
            }
    }
}
