/*
 * Runs a game mode where a fixed level-50 player fights one elite enemy per fight, and progress is
 * driven by the director's win and failure counts. The single director field is shared by every
 * count-based member, including level, next stage, last-stage check, title and game-over text. At
 * game over, awards are computed from the win count and a stored multiplier, then added to stored
 * counters. The saved run progress is cleared. Choosing skills and races costs nothing here, and
 * reviving is not offered.
 */
package com.quasanor.composed.model.mode

import com.quasanor.composed.R
import com.quasanor.composed.application.GameApplication
import com.quasanor.composed.config.DebugConfig
import com.quasanor.composed.gamelogic.BaseDirector
import com.quasanor.composed.gamelogic.JJCGameDirector
import com.quasanor.composed.model.dungeon.DungeonData
import com.quasanor.composed.model.dungeon.DungeonProgress
import com.quasanor.composed.model.dungeon.jjcDungeonPool
import com.quasanor.composed.model.enemy.EliteType
import com.quasanor.composed.model.identifier.PlayerIdentifier
import com.quasanor.composed.model.level.DefaultLevelController
import com.quasanor.composed.model.property.Property
import com.quasanor.composed.model.race.DefaultRaceHolder
import com.quasanor.composed.model.race.Race
import com.quasanor.composed.model.race.RaceFactory
import com.quasanor.composed.model.role.DeathRole
import com.quasanor.composed.model.role.Role
import com.quasanor.composed.model.skill.Skill
import com.quasanor.composed.sp.getIntFlowByKey
import com.quasanor.composed.sp.increaseIntValueByKey
import com.quasanor.composed.sp.saveGameProgressByKey
import com.quasanor.composed.sp.saveRoleByKey
import com.quasanor.composed.util.RANDOM
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlin.math.max

class JJCGameMode : GameMode {
    /**
     * Set only by saveGameOverData to the progress it was given.
     */
    private var gameOverProgress: DungeonProgress? = null

    override suspend fun setReliveProgress(reliveProgress: DungeonProgress?) {

    }

    /**
     * Clears the saved run by storing null, then adds the awards. Each holy fragment is one
     * independent four-way random draw, so 3 fragments may all land on the same key.
     */
    override suspend fun saveGameOverData(progress: DungeonProgress, record: DeathRole, win: Boolean) {
        gameOverProgress = progress
        // Reads the director's count, so it must be called before the director is reset for a new
        // run.
        val jjcScore = director.winCount
        val (ticket, deathCoin, holyFragment) = getAwards(jjcScore, win)
        saveGameProgressByKey("game_jjc_progress", null)
        increaseIntValueByKey("jjc_ticket_v3", ticket, 5)
        increaseIntValueByKey("death_coin", deathCoin)
        repeat(holyFragment) {
            when (RANDOM.nextInt(4)) {
                0 -> increaseIntValueByKey("holy_fragment1", 1)
                1 -> increaseIntValueByKey("holy_fragment2", 1)
                2 -> increaseIntValueByKey("holy_fragment3", 1)
                3 -> increaseIntValueByKey("holy_fragment4", 1)
            }
        }
    }

    /**
     * Example with a multiplier of 1: a loss at 7 wins gives 0 tickets, 6 death coins and 2 holy
     * fragments, while a win at 10 gives 2, 9 and 5. The multiplier is 1 while none is stored.
     */
    suspend fun getAwards(jjcScore: Int, win: Boolean): Triple<Int, Int, Int> {
        // Takes only the first value the stored flow emits.
        val multi = getIntFlowByKey("jjc_gambling_key", 1).first()
        // Tickets, death coins and holy fragments, each scaled by the gambling multiplier

        val ticket =
            if (win) 2 else if (jjcScore >= 8) 1 else 0
        // The clamps keep awards at zero for low scores. For example, 0 wins gives 0 coins, and 4
        // wins gives 0 fragments.
        val deathCoin = (max(0, jjcScore - 1))
        val holyFragment = (max(0, jjcScore - 5))
        return Triple(ticket * multi, deathCoin * multi, holyFragment * multi)
    }

    override suspend fun clearPlayer() {
        // Overwrites the stored player with a role that has only a new identifier.
        saveRoleByKey("jjc_player", Role(roleIdentifier = PlayerIdentifier()))
    }

    override val dungeonPool: List<DungeonData>
        get() = jjcDungeonPool
    override val maxFloor: Int
        get() = 10

    override val maxStage: Int
        get() = 1

    override suspend fun saveProgress(dungeonProgress: DungeonProgress) {
        saveGameProgressByKey("game_jjc_progress", dungeonProgress)
    }

    override suspend fun savePlayer(role: Role) {
        saveRoleByKey("jjc_player", role)
    }

    override fun hasRelive(): Boolean = false

    /**
     * Ignores the passed role. It always builds a new role with the first registered race at level
     * 50.
     */
    override suspend fun getInitRole(role: Role): Role {
        val playerIdentifier = PlayerIdentifier()
        val raceHolder = DefaultRaceHolder()
        raceHolder.addRace(RaceFactory.allRace[0])
        val levelController = DefaultLevelController()
        levelController.level = 50
        val role = Role(
            roleIdentifier = playerIdentifier,
            raceHolder = raceHolder,
            gameLevel = levelController
        )
        // The debug flag gives every property its maximum. Otherwise the properties are set to
        // their defaults.
        if (DebugConfig.whoIsYourDaddy) role.setAllProperty(Property.MAX)
        else role.setPropertyToDefault()
        return role
    }

    override val maxSkillTree: Int
        get() = Int.MAX_VALUE
    override val maxRace: Int
        get() = Int.MAX_VALUE

    /**
     * The progress argument is ignored, and the level equals the number of wins so far.
     */
    override fun getLevelByProgress(progress: DungeonProgress): Int = director.winCount

    override fun isLastStage(gameProgress: DungeonProgress): Boolean {
        // True from 10 wins on, which matches maxFloor of 10.
        return (director.winCount > 9)
    }

    override fun isInitStage(floor: Int, stage: Int): Boolean {
        // Floors 0 and 1 both count as the starting stage.
        return floor <= 1
    }

    override fun nextStage(progress: DungeonProgress): DungeonProgress {
        // For example, after 3 wins and 1 failure the copy has floor 4, stage 3 and seed 1.
        return progress.copy(floor = director.winCount + 1, stage = director.winCount, seed = director.failedCount)
    }

    override fun getGameOverInfo(win: Boolean): String {
        // runBlocking blocks the caller while the multiplier is read. The shown figures use the
        // same formula that saveGameOverData saves. A loss with no death coins, such as one with 0
        // or 1 wins, takes the no-awards text.
        val (ticket, deathCoin, holyFragment) = runBlocking { getAwards(director.winCount, win) }
        return if (win) {
            GameApplication.instance.getString(R.string.jjc_win_tips) + GameApplication.instance.getString(R.string.jjc_awards, director.winCount, director.failedCount, deathCoin, ticket, holyFragment)
        } else if (deathCoin > 0) {
            GameApplication.instance.getString(R.string.jjc_fail_tips) + GameApplication.instance.getString(R.string.jjc_awards, director.winCount, director.failedCount, deathCoin, ticket, holyFragment)
        } else {
            GameApplication.instance.getString(R.string.jjc_fail_tips) + GameApplication.instance.getString(R.string.jjc_no_awards, director.winCount, director.failedCount)
        }
    }

    override fun getGameOverExtraInfo(win: Boolean): String {
        return ""
    }

    override val surrenderInfo: String
        get() = GameApplication.instance.getString(R.string.jjc_surrender_tips)

    override val surrenderTurn: Int
        get() = 15
    override fun canSkipSkill(): Boolean = false

    override fun getEnemyCount(level: Int): Int = 1

    override val banSkillList: List<Int>
        get() = emptyList()

    override fun getPlayerName(role: Role): String = GameApplication.instance.getString(R.string.jjc_player)

    override fun showEnemyInSkill(): Boolean = true

    override fun getPlayerImage(raceList: List<Race>): Int {
        return R.drawable.jjc_player
    }

    override fun usePlayerName(eliteType: EliteType): Boolean = true

    /**
     * Wraps the given name in brackets whatever the elite type.
     */
    override fun getEliteEnemyName(eliteType: EliteType, name: String): String = "【$name】"

    override fun getDungeonTitle(gameProgress: DungeonProgress): String = GameApplication.instance.getString(R.string.jjc_result, director.winCount, director.failedCount)

    override fun getChooseSkillCost(skill: Skill, role: Role, progress: DungeonProgress): Int = 0

    override fun getChooseRaceCost(race: Race, role: Role, progress: DungeonProgress): Int = 0

    /**
     * Every enemy is an elite, whatever the level or flags.
     */
    override fun getEliteTypeByLevel(level: Int, canHaveElite: Boolean, canHaveBoss: Boolean): EliteType {
        return EliteType.Elite
    }

    override fun getDungeonBackground(floor: Int): Int {
        // Cycles background indexes 0 to 8. For example, floor 9 maps to 0 and floor 10 maps to 1.
        return floor % 9
    }

    /**
     * Created once per mode instance, and genDirector hands out this same object.
     */
    val director = JJCGameDirector()
    override fun genDirector(): BaseDirector = director
}
