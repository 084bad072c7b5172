/*
 * Defines what a game mode supplies to a dungeon run. This covers saving progress, the player and
 * game-over records, stage and floor limits, enemy and elite choices, skill and race costs, and
 * the director that drives play. Many members have defaults that read DungeonProgress, Role or
 * Repository, so a mode overrides only what differs.
 */
package com.quasanor.composed.model.mode

import com.quasanor.composed.R
import com.quasanor.composed.application.GameApplication
import com.quasanor.composed.gamelogic.BaseDirector
import com.quasanor.composed.model.dungeon.DungeonData
import com.quasanor.composed.model.dungeon.DungeonProgress
import com.quasanor.composed.model.enemy.EliteType
import com.quasanor.composed.model.race.Race
import com.quasanor.composed.model.role.DeathRole
import com.quasanor.composed.model.role.Role
import com.quasanor.composed.model.skill.Skill
import com.quasanor.composed.repository.Repository
import com.quasanor.composed.screen.login.difficultyName
import kotlin.math.roundToInt

interface GameMode {
    /**
     * A positive difficulty appends its name from difficultyName, indexed by the difficulty value.
     * Difficulty 0 or below leaves the plain display title.
     */
    fun getDungeonTitle(gameProgress: DungeonProgress): String = if(Repository.difficulty.value > 0 ) {
        "${gameProgress.displayTitle} ${difficultyName[Repository.difficulty.value]}"
    } else gameProgress.displayTitle

    fun isLastStage(gameProgress: DungeonProgress): Boolean = gameProgress.isLastStage()

    suspend fun saveGameOverData(
        progress: DungeonProgress,
        record: DeathRole,
        win: Boolean
    )

    suspend fun savePlayer(role: Role)
    suspend fun clearPlayer()

    suspend fun saveProgress(dungeonProgress: DungeonProgress)

    suspend fun setReliveProgress(reliveProgress: DungeonProgress?)

    suspend fun getInitRole(role: Role = Role()): Role
    val maxStage: Int
    val maxFloor: Int
    val maxRace: Int
    val maxSkillTree: Int
    fun getGameOverInfo(win: Boolean): String
    val surrenderInfo: String
        get() = GameApplication.instance.getString(R.string.surrender_tips)
    val surrenderTurn: Int
    fun getGameOverExtraInfo(win: Boolean): String
    fun getDungeonBackground(floor: Int): Int
    val dungeonPool: List<DungeonData>
    fun getEnemyCount(level: Int): Int
    fun getEliteEnemyName(eliteType: EliteType, name: String): String
    fun getEliteTypeByLevel(level: Int, canHaveElite: Boolean, canHaveBoss: Boolean): EliteType
    fun nextStage(progress: DungeonProgress): DungeonProgress = progress.nextStage()
    fun isInitStage(floor: Int, stage: Int): Boolean
    fun usePlayerName(eliteType: EliteType): Boolean
    fun canSkipSkill(): Boolean = true
    fun quickSkill(): Boolean = false
    fun needSaveEnemy(): Boolean = false
    fun getPlayerName(role: Role): String = role.getSolidName()
    fun getChooseSkillCost(skill: Skill, role: Role, progress: DungeonProgress): Int
    fun getChooseRaceCost(race: Race, role: Role, progress: DungeonProgress): Int
    fun genDirector(): BaseDirector
    fun showEnemyInSkill(): Boolean = false
    fun showSkillLabel(): Boolean = false
    /**
     * Defaults to the shared id list defaultEnemySkillBlackList.
     */
    val banSkillList: List<Int>
        get() = defaultEnemySkillBlackList
    /**
     * Defaults to the image getSolidImage picks for the race combination.
     */
    fun getPlayerImage(raceList: List<Race>): Int = getSolidImage(raceList)
    fun hasRelive(): Boolean = true

    val hpInc: Int
        get() = 0
    fun compressBuff(): Boolean = false
    /**
     * Raises damage to at least half the level, rounded. Level 7 gives 3.5, rounded to 4, so a
     * damage of 1 becomes 4. Level 1 gives 0.5, rounded to 1.
     */
    fun ensureMinDamage(level: Int, damage: Int): Int = damage.coerceAtLeast((level / 2.0f).roundToInt())

    fun getLevelByProgress(progress: DungeonProgress): Int = progress.level
}
