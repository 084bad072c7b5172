package com.quasanor.composed

import com.quasanor.composed.model.dungeon.DungeonProgress
import com.quasanor.composed.model.dungeon.endlessDungeonPool
import com.quasanor.composed.model.enemy.EliteType
import com.quasanor.composed.model.enemy.EnemyData
import com.quasanor.composed.model.identifier.PlayerIdentifier
import com.quasanor.composed.model.level.DefaultLevelController
import com.quasanor.composed.model.mode.EndlessGameMode
import com.quasanor.composed.model.mode.JJCGameMode
import com.quasanor.composed.model.mode.NormalGameMode
import com.quasanor.composed.model.property.Property
import com.quasanor.composed.model.race.DefaultRaceHolder
import com.quasanor.composed.model.race.RaceFactory
import com.quasanor.composed.model.role.Role
import com.quasanor.composed.model.skill.skillPool
import com.quasanor.composed.model.skill.toRealLevel
import com.quasanor.composed.model.skill.endlessSkillPool
import com.quasanor.composed.repository.Repository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Level-up exp, dungeon steps and last stage per mode, race and skill prices per mode. */
@RunWith(RobolectricTestRunner::class)
class ProgressRulesTest : RulesTestBase() {
    private val human get() = RaceFactory.allRace.first { it.type.id == 1 }

    /** level.txt is cumulative (10 passes Lv1, 60 passes Lv3); one gain can climb several levels, up to 200. */
    @Test
    fun expClimbsByCumulativeThresholds() {
        tables()
        val level = DefaultLevelController()
        level.gainExp(9)
        assertEquals(1, level.level)
        level.gainExp(1)
        assertEquals(2, level.level)
        level.gainExp(50)
        assertEquals(4, level.level)
        level.gainExp(10_000_000)
        assertEquals(200, level.level)
        assertTrue(level.isMaxLevel())
        // a Human (120/15/5, +20/+3/+1 a level) who beats an enemy worth 30 exp rises to Lv3
        val p = role(true, 1, 1, 1).apply { addRace(human); setPropertyToDefault() }
        p.gainExpFromEnemy(Role(enemyData = EnemyData(exp = 30)).apply { addRace(human) })
        assertEquals(3, p.level)
        assertEquals(Property(160, 21, 7), p.defaultProperty)
    }

    /** A learned level takes its slot; the offer is the next level of each slot; treasures (no tree) keep their own; an enemy learns its count per tree. */
    @Test
    fun skillsLevelUpInTheirSlots() {
        tables()
        val tree = skillPool.filter { it.treeId == 101 }
        val p = role(true, 100, 10, 0)
        p.learnSkill(skillPool.first { it.id == 10111 }, p.roleIdentifier)
        assertEquals(listOf(10112, 10121, 10131, 10141, 10151), p.onlyNormalSkills.toRealLevel(tree).map { it.id }.sorted())
        p.learnSkill(skillPool.first { it.id == 10112 }, p.roleIdentifier)
        p.learnSkill(skillPool.first { it.id == 4001 }, p.roleIdentifier)
        p.learnSkill(skillPool.first { it.id == 4002 }, p.roleIdentifier)
        assertEquals(listOf(10112), p.onlyNormalSkills.map { it.id })
        assertEquals(listOf(4001, 4002), p.treasureSkill.map { it.id })
        assertEquals(listOf(10121, 10131, 10141, 10151), p.onlyNormalSkills.toRealLevel(tree).map { it.id }.sorted())
        // a Normal enemy at Swamp 3-1 (one tree, count 2) learns two Lv1 skills
        mode(NormalGameMode())
        val enemy = EliteType.Normal.getSkillData(19, DefaultRaceHolder(mutableListOf(human)), 0)
        assertEquals(listOf(1, 1), enemy.onlyNormalSkills.map { it.level })
    }

    /** Normal: 9 stages on 8 floors; Endless: one stage a floor up to the pool's end; JJC: by its wins. */
    @Test
    fun dungeonStepsAndLastStagePerMode() {
        tables()
        val normal = NormalGameMode()
        mode(normal)
        assertEquals(DungeonProgress(1, 1), normal.nextStage(DungeonProgress()))
        assertEquals(DungeonProgress(2, 1), normal.nextStage(DungeonProgress(1, 9)))
        assertEquals(12, DungeonProgress(2, 3).level)
        assertEquals(DungeonProgress(1, 9), DungeonProgress(2, 1).prevStage())
        assertTrue(normal.isLastStage(DungeonProgress(8, 9)))
        assertFalse(normal.isLastStage(DungeonProgress(8, 8)) || normal.isLastStage(DungeonProgress(7, 9)))

        val endless = EndlessGameMode()
        mode(endless)
        val last = endlessDungeonPool.size - 1
        assertEquals(DungeonProgress(6, 1), endless.nextStage(DungeonProgress(5, 1)))
        assertFalse(endless.isLastStage(DungeonProgress(last - 1, 1)))
        assertTrue(endless.isLastStage(DungeonProgress(last, 1)))

        val jjc = JJCGameMode()
        mode(jjc)
        jjc.director.winCount = 3
        jjc.director.failedCount = 1
        assertEquals(DungeonProgress(4, 3, 1), jjc.nextStage(DungeonProgress(1, 1)))
        jjc.director.winCount = 9
        assertFalse(jjc.isLastStage(DungeonProgress()))
        jjc.director.winCount = 10
        assertTrue(jjc.isLastStage(DungeonProgress()))
    }

    /** Normal prices rise per floor (race 3+2 a floor, the first race free; skill Lv1 1 and Lv2 2 a floor), free on stage 9; Endless and JJC are free. */
    @Test
    fun raceAndSkillPricesPerMode() {
        tables()
        val lv1 = skillPool.first { it.id == 10111 }
        val lv2 = skillPool.first { it.id == 10112 }
        mode(NormalGameMode(), DungeonProgress(3, 2))
        Repository.player.value = Role(roleIdentifier = PlayerIdentifier())
        assertEquals(0, Repository.getChooseRaceNeedBadge(human))
        Repository.player.value.addRace(human)
        assertEquals(7, Repository.getChooseRaceNeedBadge(human))
        assertEquals(2, Repository.getChooseSkillNeedBadge(lv1))
        assertEquals(4, Repository.getChooseSkillNeedBadge(lv2))
        assertEquals(0, Repository.getChooseSkillNeedBadge(skillPool.first { it.id == 3001 }))
        assertEquals(30, Repository.getChooseSkillNeedBadge(endlessSkillPool.first()))
        mode(NormalGameMode(), DungeonProgress(3, 9))
        assertEquals(0, Repository.getChooseSkillNeedBadge(lv2))
        mode(NormalGameMode(), DungeonProgress(1, 1))
        assertEquals(3, Repository.getChooseRaceNeedBadge(human))
        assertEquals(0, Repository.getChooseSkillNeedBadge(lv2))
        for (free in listOf(EndlessGameMode(), JJCGameMode())) {
            mode(free, DungeonProgress(3, 2))
            assertEquals(0, Repository.getChooseRaceNeedBadge(human))
            assertEquals(0, Repository.getChooseSkillNeedBadge(lv2))
        }
    }
}
