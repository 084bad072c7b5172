/*
 * Sets the rules of the normal game mode: fixed dungeon sizes, boss and elite selection, enemy
 * counts, badge prices for races and skills, and the rewards paid when a run ends.
 * saveGameOverData stores the final progress and pays coins and tickets. getGameOverInfo reads
 * that stored progress to describe the same reward, so it must run after saveGameOverData.
 * setReliveProgress stores a revival point that getCoin subtracts, so coins count only floors
 * reached after it. The player and the run are saved through keyed storage helpers.
 */
package com.quasanor.composed.model.mode

import com.quasanor.composed.R
import com.quasanor.composed.application.GameApplication
import com.quasanor.composed.gamelogic.BaseDirector
import com.quasanor.composed.gamelogic.NormalGameDirector
import com.quasanor.composed.model.dungeon.DungeonData
import com.quasanor.composed.model.dungeon.normalDungeonPool
import com.quasanor.composed.model.dungeon.DungeonProgress
import com.quasanor.composed.model.enemy.EliteType
import com.quasanor.composed.model.identifier.PlayerIdentifier
import com.quasanor.composed.model.item.genRandomBadges
import com.quasanor.composed.model.race.Race
import com.quasanor.composed.model.role.DeathRole
import com.quasanor.composed.model.role.Role
import com.quasanor.composed.model.skill.Skill
import com.quasanor.composed.model.skill.isNotNormalSkill
import com.quasanor.composed.repository.Repository
import com.quasanor.composed.screen.gameover.deathReasonInfo
import com.quasanor.composed.sp.saveDeathRole
import com.quasanor.composed.sp.increaseIntValueByKey
import com.quasanor.composed.sp.getIntFlowByKey
import com.quasanor.composed.sp.saveGameProgressByKey
import com.quasanor.composed.sp.saveRoleByKey
import com.quasanor.composed.util.RANDOM

import kotlinx.coroutines.flow.first
import kotlin.math.max

class NormalGameMode: GameMode {
    override val maxStage: Int
        get() = 9

    override val maxFloor: Int
        get() = 8

    /**
     * Set only by saveGameOverData and read with a non-null assertion in getGameOverInfo, which
     * throws if no game over was saved first.
     */
    private var gameOverProgress: DungeonProgress? = null
    /**
     * When null, coin rewards count from floor 1.
     */
    private var reliveProgress: DungeonProgress? = null

    override val maxRace: Int
        get() = 3

    override val maxSkillTree: Int
        get() = 5

    override val dungeonPool: List<DungeonData>
        get() = normalDungeonPool


    override fun isInitStage(floor: Int, stage: Int): Boolean {
        // True for floor 1 at stage 1 or below, and false on every other floor.
        return floor == 1 && stage <= 1
    }

    override fun usePlayerName(eliteType: EliteType): Boolean {
        return false
    }

    override val surrenderTurn: Int
        get() = 15

    override fun getDungeonBackground(floor: Int): Int {
        return floor
    }

    override suspend fun setReliveProgress(reliveProgress: DungeonProgress?) {
        this.reliveProgress = reliveProgress
    }

    override suspend fun clearPlayer() {
        saveRoleByKey("player", Role(roleIdentifier = PlayerIdentifier()))
    }

    /**
     * Rewards come from the passed progress. The saved run is then replaced with a default
     * DungeonProgress, so a later load starts fresh.
     */
    override suspend fun saveGameOverData(progress: DungeonProgress, record: DeathRole, win: Boolean) {
        gameOverProgress = progress
        val insertCoin = getCoin(progress)
        val insertJjcTicket = getTicket(win)
        saveDeathRole(record)
        saveProgress(DungeonProgress())
        increaseIntValueByKey("death_coin", insertCoin)
        increaseIntValueByKey("jjc_ticket_v3", insertJjcTicket, 5)
    }

    private fun getCoin(progress: DungeonProgress): Int {
        // Counts floors gained since the revival point, or since floor 1 when there is none. For
        // example, floor 5 after reviving on floor 3 gives 5-1-(3-1)=2; with no revival it gives
        // 4.
        val gainFloor = progress.floor - 1 - ((reliveProgress?.floor ?: 1) - 1)
        // Difficulty 1 doubles the amount and difficulty 2 triples it; any other value leaves it
        // as is. For example, 4 floors at difficulty 2 give 12 coins.
        return when(Repository.difficulty.value) {
            1 -> gainFloor * 2
            2 -> gainFloor * 3
            else -> gainFloor
        }
    }

    private fun getTicket(win: Boolean): Int {
        // Only a win earns a ticket, so a loss always yields 0 whatever the difficulty.
        val gainTicket = if (win) 1 else 0
        return when(Repository.difficulty.value) {
            1 -> gainTicket * 2
            2 -> gainTicket * 3
            else -> gainTicket
        }
    }

    override suspend fun saveProgress(dungeonProgress: DungeonProgress) {
        saveGameProgressByKey("game_progress", dungeonProgress)
    }

    override suspend fun savePlayer(role: Role) {
        saveRoleByKey("player", role)
    }

    override fun getChooseRaceCost(
        race: Race,
        role: Role,
        progress: DungeonProgress
    ): Int {
        // The price grows linearly with the badge cost level in the repository's current progress,
        // not the progress argument, and is clamped at 0. For example, an init of 2, level 3 and
        // increase 1 give 5.
        return max(0,
            race.type.badgeCostInit + Repository.gameProgress.value.badgeCostLevel * race.type.badgeCostIncrease
        )
    }

    override fun getChooseSkillCost(
        skill: Skill,
        role: Role,
        progress: DungeonProgress
    ): Int {
        val choiceRace = skill.race
        // Skills are free on the final stage and when they are not normal skills.
        if (Repository.gameProgress.value.stage == maxStage) return 0
        if (skill.isNotNormalSkill) return 0
        // There is no base price. Level-1 skills and higher-level skills scale the badge cost
        // level by different per-race increases.
        val skillCost = if (skill.level == 1) {
            Repository.gameProgress.value.badgeCostLevel * choiceRace.type.badgeSkillCostIncrease
        } else {
            Repository.gameProgress.value.badgeCostLevel * choiceRace.type.badgeSkillCostLevel2Increase
        }
        return max(0, skillCost)
    }

    override fun showSkillLabel(): Boolean {
        return true
    }

    override fun getEliteEnemyName(eliteType: EliteType, name: String): String {
        return "【$name】"
    }

    override fun getEliteTypeByLevel(
        level: Int,
        canHaveElite: Boolean,
        canHaveBoss: Boolean
    ): EliteType {
        // A boss appears on every multiple of maxStage, such as 9 and 18, and also at level 0.
        if (canHaveBoss && level % maxStage == 0) {
            return EliteType.Boss
        }
        // Otherwise, when elites are allowed, a level has a 25 in 100 chance to be an elite.
        if (canHaveElite && RANDOM.nextInt(100) < 25) {
            return EliteType.Elite
        }
        return EliteType.Normal
    }

    override fun getEnemyCount(level: Int): Int {
        return when {
            // Boss levels have a single enemy and every other level has three.
            level % maxStage == 0 -> 1
            else -> 3
        }
    }

    override fun getGameOverInfo(win: Boolean): String {
        val progress = gameOverProgress!!
        // Rewards are recomputed here rather than stored. They match what was paid only while
        // reliveProgress and difficulty stay unchanged since saveGameOverData.
        val insertCoin = getCoin(progress)
        val insertJjcTicket = getTicket(win)
        return if (win) {
            GameApplication.instance.getString(R.string.game_win,GameApplication.instance.getString(R.string.normal_reward,  insertCoin, insertJjcTicket))
        } else {
            // A loss that earned no positive coin amount uses the message without a reward line.
            if (insertCoin > 0) GameApplication.instance.getString(R.string.game_over_have_coin, deathReasonInfo, GameApplication.instance.getString(
                R.string.normal_reward, insertCoin, insertJjcTicket)) else GameApplication.instance.getString(R.string.game_over_no_coin, deathReasonInfo)
        }
    }

    override fun getGameOverExtraInfo(win: Boolean): String {
        return if (win) {
            GameApplication.instance.getString(R.string.game_win_extra)
        } else {
            GameApplication.instance.getString(R.string.game_over_tips)
        }
    }

    override fun needSaveEnemy(): Boolean {
        return true
    }

    override val banSkillList: List<Int>
        get() = enemySkillBlackList

    override fun genDirector(): BaseDirector {
        return NormalGameDirector()
    }

    // Builds a fresh player; the passed-in role is not used
    override suspend fun getInitRole(role: Role): Role {
        // The stored bonus is doubled, so a saved value of 3 passes 6 extra badges to
        // genRandomBadges.
        val extraBadge = getIntFlowByKey("increase_badge").first() * 2
        val player = Role(badgeOwner = genRandomBadges(extraBadge), roleIdentifier = PlayerIdentifier())
        player.equipHolyWeapon(Repository.getEquipHolyWeapon(), player)
        // The copy adds the current difficulty to the player.
        return player.copy(
            gameDifficulty = Repository.difficulty.value,
        )
    }
}

/**
 * Returned by banSkillList, with ids listed in runs of three consecutive values.
 */
private val enemySkillBlackList = listOf(
    292, 293, 294,
    577, 578, 579,
    448, 449, 450,
    793, 794, 795,
    823, 824, 825,
    820, 821, 822,
    868, 869, 870,
    898, 899, 900,
    928, 929, 930,
    958, 959, 960,
)
