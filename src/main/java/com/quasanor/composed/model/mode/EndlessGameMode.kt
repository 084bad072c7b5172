/*
 * Supplies the rules for the endless mode: the endless dungeon pool, floor and enemy layout, free
 * skill and race picks, player setup, and end-of-run rewards. Two in-memory fields link the calls.
 * `setReliveProgress` records a baseline floor, and the reward helpers subtract it.
 * `saveGameOverData` keeps the final progress, saves the run record, resets saved progress and
 * pays out coins, tickets and fragments. `getGameOverInfo` reads that same stored progress, so it
 * must run after `saveGameOverData`.
 */
package com.quasanor.composed.model.mode

import com.quasanor.composed.R
import com.quasanor.composed.api.RetrofitModel
import com.quasanor.composed.application.GameApplication
import com.quasanor.composed.gamelogic.BaseDirector
import com.quasanor.composed.gamelogic.EndlessGameDirector
import com.quasanor.composed.model.dungeon.DungeonData
import com.quasanor.composed.model.dungeon.DungeonProgress
import com.quasanor.composed.model.dungeon.endlessDungeonPool
import com.quasanor.composed.model.enemy.EliteType
import com.quasanor.composed.model.identifier.PlayerIdentifier
import com.quasanor.composed.model.property.Property
import com.quasanor.composed.model.race.Race
import com.quasanor.composed.model.role.DeathRole
import com.quasanor.composed.model.role.Role
import com.quasanor.composed.model.skill.Skill
import com.quasanor.composed.repository.Repository
import com.quasanor.composed.screen.gameover.deathReasonInfo
import com.quasanor.composed.sp.getIntFlowByKey
import com.quasanor.composed.sp.increaseIntValueByKey
import com.quasanor.composed.sp.saveEndlessDeathRole
import com.quasanor.composed.sp.saveEndlessGamePlayer
import com.quasanor.composed.sp.saveEndlessGameProgress
import com.quasanor.composed.sp.saveEndlessGameRecord
import com.quasanor.composed.util.RANDOM
import kotlin.math.max
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext
import timber.log.Timber

class EndlessGameMode : GameMode {
    /**
     * Baseline for rewards: its floor is subtracted in `getCoin`, `getTicket` and `getFragment`,
     * and null counts as floor 0.
     */
    private var reliveProgress: DungeonProgress? = null
    /**
     * Written only by `saveGameOverData` and read with `!!` in `getGameOverInfo`, so reading it
     * before a game over throws.
     */
    private var gameOverProgress: DungeonProgress? = null

    override val dungeonPool: List<DungeonData>
        get() = endlessDungeonPool

    override suspend fun savePlayer(role: Role) {
        saveEndlessGamePlayer(role)
    }

    override suspend fun saveProgress(dungeonProgress: DungeonProgress) {
        saveEndlessGameProgress(dungeonProgress)
    }

    override val maxFloor: Int
        get() = endlessDungeonPool.size - 1

    override val maxStage: Int
        get() = 1

    override val maxSkillTree: Int
        get() = 7

    override val maxRace: Int
        get() = 4

    override fun getDungeonBackground(floor: Int): Int {
        // Groups floors by ten and cycles through nine values: floors 1–10 give 1, 11–20 give 2,
        // and 81–90 give 9 % 9 = 0.
        return ((floor - 1) / 10 + 1) % 9
    }

    override fun getChooseSkillCost(skill: Skill, role: Role, progress: DungeonProgress): Int {
        return 0
    }

    override fun getChooseRaceCost(race: Race, role: Role, progress: DungeonProgress): Int {
        return 0
    }

    override fun compressBuff(): Boolean {
        return false
    }

    override fun getEliteEnemyName(eliteType: EliteType, name: String): String {
        return when (eliteType) {
            is EliteType.Boss -> {
                "【$name】"
            }

            else -> {
                ""
            }
        }
    }

    override fun getEliteTypeByLevel(level: Int, canHaveElite: Boolean, canHaveBoss: Boolean): EliteType {
        // Ignores both flags: every tenth level is a boss and every other level is elite.
        return if (level % 10 == 0) {
            EliteType.Boss
        } else {
            EliteType.Elite
        }
    }

    override fun isInitStage(floor: Int, stage: Int): Boolean {
        // Any floor at or below 1 counts as the initial stage, whatever the stage number.
        return floor <= 1
    }

    override fun getEnemyCount(level: Int): Int {
        // Matches `getEliteTypeByLevel`: a boss level has a single enemy and other levels have
        // three.
        return if (level % 10 == 0) 1 else 3
    }

    override suspend fun setReliveProgress(reliveProgress: DungeonProgress?) {
        // Kept only in memory, so it affects rewards only within this instance.
        this.reliveProgress = reliveProgress
    }

    override suspend fun saveGameOverData(progress: DungeonProgress, record: DeathRole, win: Boolean) {
        gameOverProgress = progress
        // All three rewards are computed from the passed progress before anything is written,
        // using the current `Repository.difficulty`.
        val coin = getCoin(progress)
        val ticket = getTicket(progress)
        val fragment = getFragment(progress)
        if ("english" == "chinese" && Repository.difficulty.value == 2) {
            withContext(Dispatchers.IO) {
                async {
                    try {
                        val deathRole = record.copy(
                            userName = GameApplication.instance.getUserName() ?: "未登陆"
                        )
                        RetrofitModel.postDeathRole(deathRole)
                    } catch (e: Exception) {
                        Timber.e(e)
                    }
                }
            }
        }
        saveEndlessGameRecord(progress)
        saveEndlessDeathRole(record)
        // Overwrites the saved endless progress with a default `DungeonProgress` after the record
        // and death role are stored.
        saveProgress(DungeonProgress())
        increaseIntValueByKey("endless_death_coin", coin)
        increaseIntValueByKey("jjc_ticket_v3", ticket, 5)
        // Each fragment goes to one of four keys, picked by `RANDOM.nextInt(4)`; three fragments
        // might land as two in one key and one in another.
        repeat(fragment) {
            when (RANDOM.nextInt(4)) {
                0 -> increaseIntValueByKey("holy_fragment1", 1)
                1 -> increaseIntValueByKey("holy_fragment2", 1)
                2 -> increaseIntValueByKey("holy_fragment3", 1)
                3 -> increaseIntValueByKey("holy_fragment4", 1)
            }
        }
    }

    override fun quickSkill(): Boolean {
        return true
    }

    override fun usePlayerName(eliteType: EliteType): Boolean {
        // Bosses keep their own name and every other elite type uses the player name.
        return eliteType != EliteType.Boss
    }

    override fun ensureMinDamage(level: Int, damage: Int): Int {
        // Sets a floor of level × 3 on damage: at level 7, a hit of 10 becomes max(10, 21) = 21.
        return max(damage, (level * 3f).roundToInt())
    }

    override val surrenderTurn: Int
        get() = 1

    override fun genDirector(): BaseDirector {
        // Returns a fresh director on each call.
        return EndlessGameDirector()
    }

    override suspend fun getInitRole(role: Role): Role {
        // Takes the current stored value once through `first()`. Attack and defense bonuses are
        // doubled and HP is multiplied by 40, so a stored HP value of 3 adds 120 HP.
        var increaseAttack = getIntFlowByKey("increase_endless_attack").first()
        var increaseDefense = getIntFlowByKey("increase_endless_defense").first()
        var increaseHp = getIntFlowByKey("increase_endless_hp").first()
        increaseAttack *= 2
        increaseDefense *= 2
        increaseHp *= 40
        role.changeOriginProperty(Property(increaseHp, increaseAttack, increaseDefense))
        // Sets the global difficulty that the reward helpers later read at game over.
        Repository.difficulty.value = role.gameDifficulty
        // Adds the active game mode's `hpInc` as a separate HP bonus on top of the stored
        // upgrades.
        role.changeOriginProperty(Property(hp = Repository.gameMode.value.hpInc))
        role.equipHolyWeapon(Repository.getEquipHolyWeapon(), role)
        return role
    }

    override fun getGameOverInfo(win: Boolean): String {
        val coin = getCoin(gameOverProgress!!)
        val ticket = getTicket(gameOverProgress!!)
        val fragment = getFragment(gameOverProgress!!)
        return if (win) {
            GameApplication.instance.getString(R.string.game_win, GameApplication.instance.getString(R.string.endless_reward, coin, ticket, fragment))
        } else {
            // For non-negative floors, floor/10 and floor/50 come from floor/2, so a coin count of
            // zero also means zero tickets and fragments.
            if (coin > 0) {
                GameApplication.instance.getString(R.string.game_over_have_coin, deathReasonInfo, GameApplication.instance.getString(R.string.endless_reward, coin, ticket, fragment))
            } else {
                GameApplication.instance.getString(R.string.game_over_no_coin, deathReasonInfo)
            }
        }
    }

    override fun getGameOverExtraInfo(win: Boolean): String {
        return if (win)
            GameApplication.instance.getString(R.string.game_win_endless_extra)
        else
            GameApplication.instance.getString(R.string.game_over_endless_tips)
    }

    private fun getCoin(progress: DungeonProgress): Int {
        // Counts two floors per coin past the baseline. Floor 37 with a baseline of 12 gives 18 −
        // 6 = 12 coins; difficulty 1 doubles this to 24, difficulty 2 triples it to 36, and any
        // other value leaves it at 12.
        val realCoin = progress.floor / 2 - (reliveProgress?.floor ?: 0) / 2
        return when (Repository.difficulty.value) {
            1 -> {
                realCoin * 2
            }

            2 -> {
                realCoin * 3
            }

            else -> {
                realCoin
            }
        }
    }

    private fun getTicket(progress: DungeonProgress): Int {
        // Counts one ticket per 50 floors past the baseline; floor 120 with no baseline gives 2
        // tickets, before the same difficulty multiplier.
        val realTicket = progress.floor / 50 - (reliveProgress?.floor ?: 0) / 50
        return when (Repository.difficulty.value) {
            1 -> {
                realTicket * 2
            }

            2 -> {
                realTicket * 3
            }

            else -> {
                realTicket
            }
        }
    }

    private fun getFragment(progress: DungeonProgress): Int {
        // Counts one fragment per 10 floors past the baseline; floor 37 with a baseline of 12
        // gives 3 − 1 = 2 fragments.
        val realFragment = progress.floor / 10 - (reliveProgress?.floor ?: 0) / 10
        return when (Repository.difficulty.value) {
            1 -> {
                realFragment * 2
            }

            2 -> {
                realFragment * 3
            }

            else -> {
                realFragment
            }
        }
    }

    override suspend fun clearPlayer() {
        // Replaces the saved endless player with a new `Role` built around a fresh
        // `PlayerIdentifier`.
        saveEndlessGamePlayer(Role(roleIdentifier = PlayerIdentifier()))
    }
}
