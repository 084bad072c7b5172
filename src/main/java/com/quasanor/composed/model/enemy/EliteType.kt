/*
 * Defines the normal, elite and boss enemy tiers as singletons of one open base class. Each tier
 * reads its own numbered columns (1, 2 or 3) from the current game mode's dungeonPool entry,
 * indexed by level, so level must be a valid index into that pool. createEnemyData packs the
 * tier's exp and drop range with the tier itself into EnemyData. getSkillData builds a
 * SkillMaster, from random race skill trees for normal and elite or from fixed id lists for
 * bosses. The base methods return zero, an empty result, black or 100 for any tier that doesn't
 * override them.
 */
package com.quasanor.composed.model.enemy

import androidx.compose.ui.graphics.Color

import com.quasanor.composed.model.identifier.EnemyIdentifier
import com.quasanor.composed.model.race.DefaultRaceHolder
import com.quasanor.composed.model.skill.DefaultSkillMaster
import com.quasanor.composed.model.skill.SkillMaster
import com.quasanor.composed.model.skill.bossSkillPool
import com.quasanor.composed.model.skill.endlessSkillPool
import com.quasanor.composed.model.skill.skillPool
import com.quasanor.composed.model.skill.toRealLevel
import com.quasanor.composed.repository.Repository
import com.quasanor.composed.util.gameShuffled

/**
 * name is empty for Normal, and getNameInfo returns it unchanged; the other tiers pass their
 * resource label to the game mode.
 */
open class EliteType(val name: String) {

    object Normal : EliteType("") {
        override fun createEnemyData(level: Int): EnemyData {
            // Normal reads the "1" columns of the pool entry: exp1, dropNum1, level1, race1,
            // skillTree1 and skillNum1.
            val values = Repository.gameMode.value.dungeonPool[level]
            return EnemyData(values.exp1, values.dropNum1, this)
        }

        override fun getEnemyLevelByEliteType(level: Int): Int =
            Repository.gameMode.value.dungeonPool[level].level1

        /**
         * Only Normal overrides the debuff level, so Elite and Boss fall back to the base value of
         * 100.
         */
        override fun getDebuffLevelByEliteType(level: Int): Int =
            Repository.gameMode.value.dungeonPool[level].deBuff

        override fun getRaceCount(level: Int): Int {
            return Repository.gameMode.value.dungeonPool[level].race1
        }

        override fun getSkillData(
            level: Int,
            raceData: DefaultRaceHolder,
            bossType: Int
        ): SkillMaster {
            val values = Repository.gameMode.value.dungeonPool[level]
            return genSkillsByRaceAndTreeSet(raceData, values.skillTree1, values.skillNum1)
        }
    }

    object Elite : EliteType(TYPE_ELITE) {
        override fun getNameColor(): Color {
            return Color(0xFFCC9900)
        }

        override fun createEnemyData(level: Int): EnemyData {
            val values = Repository.gameMode.value.dungeonPool[level]
            // Elite reads the "2" columns of the same pool entry.
            return EnemyData(values.exp2, values.dropNum2, this)
        }

        override fun getEnemyLevelByEliteType(level: Int): Int =
            Repository.gameMode.value.dungeonPool[level].level2

        override fun getRaceCount(level: Int): Int {
            return Repository.gameMode.value.dungeonPool[level].race2
        }

        override fun getSkillData(
            level: Int,
            raceData: DefaultRaceHolder,
            bossType: Int
        ): SkillMaster {
            val values = Repository.gameMode.value.dungeonPool[level]
            return genSkillsByRaceAndTreeSet(raceData, values.skillTree2, values.skillNum2)
        }
    }

    object Boss : EliteType(TYPE_BOSS) {
        override fun getNameColor(): Color {
            return Color(0xFFFF0000)
        }

        override fun createEnemyData(level: Int): EnemyData {
            val values = Repository.gameMode.value.dungeonPool[level]
            // Boss reads the "3" columns, but its skills come from bossSkill lists instead of
            // random trees.
            return EnemyData(values.exp3, values.dropNum3, this)
        }

        override fun getEnemyLevelByEliteType(level: Int): Int =
            Repository.gameMode.value.dungeonPool[level].level3

        override fun getRaceCount(level: Int): Int {
            return Repository.gameMode.value.dungeonPool[level].race3
        }

        override fun getSkillData(
            level: Int,
            raceData: DefaultRaceHolder,
            bossType: Int
        ): SkillMaster {
            val skillData = DefaultSkillMaster()
            val values = Repository.gameMode.value.dungeonPool[level]
            // bossType 0 and 1 pick lists 1 and 2, and any other value, such as 5 or -1, picks
            // bossSkill3.
            val skillIdList = when (bossType) {
                0 -> values.bossSkill1
                1 -> values.bossSkill2
                else -> values.bossSkill3
            }
            for (skillId in skillIdList) {
                enemyLearnSkillById(skillData, skillId)
            }
            return skillData
        }

        // Learns the matching skill from each pool that contains the id.
        private fun enemyLearnSkillById(skillData: DefaultSkillMaster, skillId: Int) {
            // The pools are checked in the order boss, endless and then normal, which sets the
            // learn order; an id found in no pool is skipped without error.
            bossSkillPool.find { it.id == skillId }?.let {
                skillData.learnSkill(it, EnemyIdentifier())
            }

            endlessSkillPool.find { it.id == skillId }?.let {
                skillData.learnSkill(it, EnemyIdentifier())
            }

            skillPool.find { it.id == skillId }?.let {
                skillData.learnSkill(it, EnemyIdentifier())
            }
        }
    }

    open fun createEnemyData(level: Int): EnemyData {
        return EnemyData()
    }

    open fun getNameColor(): Color {
        return Color.Black
    }

    open fun getEnemyLevelByEliteType(level: Int): Int {
        return 0
    }

    open fun getDebuffLevelByEliteType(level: Int): Int {
        return 100
    }

    fun getNameInfo(): String {
        // The game mode resolves the display name from the tier and its label.
        return if (name.isEmpty()) name else Repository.gameMode.value.getEliteEnemyName(
            this,
            name
        )
    }

    open fun getRaceCount(level: Int): Int {
        return 0
    }

    open fun getSkillData(level: Int, raceData: DefaultRaceHolder, bossType: Int): SkillMaster {
        return DefaultSkillMaster()
    }

    // Picks random skill trees of the race, then learns random non-banned skills per tree.
    fun genSkillsByRaceAndTreeSet(
        raceData: DefaultRaceHolder,
        skillTreeCount: Int,
        skillCountList: List<Int>,
    ): SkillMaster {
        val skillData = DefaultSkillMaster()
        // Skills are grouped by tree and the groups are shuffled, then the first skillTreeCount
        // groups are kept; fewer are kept if the race has fewer trees.
        val selectedTree = raceData.getSkillsGroupByTree().values.gameShuffled()
            .take(skillTreeCount)
        if (skillTreeCount > 0) {
            // skillCountList is indexed against selectedTree, so it must not have more entries
            // than the selected trees. For example, skillTreeCount 2 and [3, 1] take 3 random
            // skills from the first tree and 1 from the second.
            skillCountList.forEachIndexed { index, selectedSkillCount ->
                    skillData.onlyNormalSkills.toRealLevel(selectedTree[index])
                        .gameShuffled().take(selectedSkillCount).forEach { skill ->
                            if (!Repository.gameMode.value.banSkillList.contains(skill.id)) {
                                skillData.learnSkill(skill, EnemyIdentifier())
                            }
                        }
            }
        }
        return skillData
    }
}
