package com.quasanor.composed.repository

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.quasanor.composed.R
import com.quasanor.composed.application.GameApplication
import com.quasanor.composed.gamelogic.BaseDirector
import com.quasanor.composed.gamelogic.newStage
import com.quasanor.composed.model.battle.BattleField
import com.quasanor.composed.model.damage.DamageResult
import com.quasanor.composed.model.dungeon.DungeonProgress
import com.quasanor.composed.model.enemy.EnemyFactory
import com.quasanor.composed.model.environment.Environment
import com.quasanor.composed.model.environment.normal
import com.quasanor.composed.model.gift.GiftData
import com.quasanor.composed.model.holy.HolyWeaponIncType
import com.quasanor.composed.model.holy.holyWeaponPool
import com.quasanor.composed.model.holy.initHolyWeaponPool
import com.quasanor.composed.model.identifier.PlayerIdentifier
import com.quasanor.composed.model.info.BattleInfo
import com.quasanor.composed.model.info.BattleInfoType
import com.quasanor.composed.model.mode.EndlessGameMode
import com.quasanor.composed.model.mode.GameMode
import com.quasanor.composed.model.mode.NormalGameMode
import com.quasanor.composed.model.race.Race
import com.quasanor.composed.model.race.createRaceList
import com.quasanor.composed.model.role.DeathRole
import com.quasanor.composed.model.role.Role
import com.quasanor.composed.model.skill.Skill
import com.quasanor.composed.model.skill.getNameInfo
import com.quasanor.composed.model.skill.isEndlessSkill
import com.quasanor.composed.model.skill.skillPool
import com.quasanor.composed.model.skill.toRealLevel
import com.quasanor.composed.sp.getIntFlowByKey
import com.quasanor.composed.util.LimitedArrayList
import com.quasanor.composed.util.gameShuffled
import com.quasanor.composed.util.gotoGameOver
import com.quasanor.composed.util.toMutableList
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

/**
 * Compile-time constant: callers inline 30 and must be recompiled after changes.
 */
const val ENDLESS_BADGE_COST = 30

/**
 * The state of the running game, read by the screens; each holder gets a new value on change so
 * Compose redraws.
 */
object Repository {
    val player: MutableState<Role> = mutableStateOf(Role(roleIdentifier = PlayerIdentifier()))
    val enemies: MutableState<List<Role>> = mutableStateOf(emptyList())
    val races: MutableState<List<Race>> = mutableStateOf(emptyList())

    /**
     * The skill shop's offer, set by genSkills.
     */
    val skills: MutableState<List<Skill>> = mutableStateOf(emptyList())
    val gameProgress: MutableState<DungeonProgress> = mutableStateOf(DungeonProgress())

    /**
     * The battle log, capped at its last 1000 entries.
     */
    val info: MutableState<List<BattleInfo>> = mutableStateOf(LimitedArrayList())
    val environment: MutableState<Environment> = mutableStateOf(normal)
    val inBattle: MutableState<Boolean> = mutableStateOf(false)
    val battleTurn: MutableState<Int> = mutableStateOf(0)
    val doDebug: MutableState<Boolean> = mutableStateOf(false)
    val debugEnemy: MutableState<Role> = mutableStateOf(Role())
    val gameMode: MutableState<GameMode> = mutableStateOf(NormalGameMode())

    /**
     * Replaced together with the mode by setGameMode.
     */
    val director: MutableState<BaseDirector> = mutableStateOf(gameMode.value.genDirector())
    val endlessMode: MutableState<Boolean> = mutableStateOf(false)

    /**
     * 0, 1 or 2; starts from the stored choice.
     */
    val difficulty: MutableState<Int> = mutableStateOf(runBlocking { getIntFlowByKey("game_difficulty").first() })

    /**
     * The run has ended; no battle starts any more.
     */
    val gameOver: MutableState<Boolean> = mutableStateOf(false)

    /**
     * The run ended by the player's surrender.
     */
    val surrender: MutableState<Boolean> = mutableStateOf(false)
    val gift: MutableState<GiftData> = mutableStateOf(GiftData())

    /**
     * Index in enemies of the enemy being fought.
     */
    private var targetIndex = -1

    /**
     * The first race is free (Role.canChooseRace).
     */
    fun getChooseRaceNeedBadge(race: Race): Int =
        if (!player.value.hasChosenRace()) 0
        else gameMode.value.getChooseRaceCost(race, player.value, gameProgress.value)

    fun getChooseSkillNeedBadge(skill: Skill): Int =
        if (skill.isEndlessSkill()) ENDLESS_BADGE_COST
        else gameMode.value.getChooseSkillCost(skill, player.value, gameProgress.value)

    fun isChooseSkillAffordable(skill: Skill): Boolean = player.value.canChooseSkill(skill)

    /**
     * The holy weapon the player equipped, as a skill at its level; null when none is equipped or
     * it has no level yet.
     */
    suspend fun getEquipHolyWeapon(): Skill? {
        initHolyWeaponPool()
        val id = getIntFlowByKey("equip_holy_weapon").first()
        val weapon = holyWeaponPool.firstOrNull { it.id == id } ?: return null
        val level = weapon.holyWeaponLevelFlow.first()
        if (level <= 0) return null
        val skill = skillPool.firstOrNull { it.id == weapon.id } ?: return null
        return if (weapon.incType == HolyWeaponIncType.BuffLayer) {
            skill.copy(buffLayer = weapon.getEffect1(level).toInt())
        } else {
            skill.copy(effectNum = skill.effectNum.mapIndexed { index, num ->
                when (index) {
                    0 -> weapon.getEffect1(level)
                    1 -> weapon.getEffect2(level)
                    else -> num
                }
            })
        }
    }

    /**
     * Resets the run; the config pools are loaded before.
     */
    suspend fun doInit() {
        player.value = Role(roleIdentifier = PlayerIdentifier())
        enemies.value = emptyList()
        races.value = emptyList()
        skills.value = emptyList()
        gameProgress.value = DungeonProgress()
        info.value = LimitedArrayList()
        environment.value = normal
        inBattle.value = false
        battleTurn.value = 0
        gameOver.value = false
        surrender.value = false
        targetIndex = -1
        gift.value = GiftData.createFromStore()
    }

    fun doLoadGame(role: Role) {
        player.value = role
    }

    fun doLoadGame(role: Role, progress: DungeonProgress) {
        player.value = role
        gameProgress.value = progress
    }

    fun addInfo(content: String, type: BattleInfoType) {
        addInfo(BattleInfo(content, type = type))
    }

    fun addInfo(info: BattleInfo) {
        // A new list each time, so the log redraws; the copy keeps the cap.
        this.info.value = (this.info.value as LimitedArrayList<BattleInfo>).toMutableList().apply { add(info) }
    }

    fun addDamageInfoBySkill(damage: DamageResult, doRole: Role, targetRole: Role) {
        addInfo(
            BattleInfo(
                content = "${targetRole.displayName} " + GameApplication.instance.getString(
                    R.string.damage_value, damage.getDesc(), damage.damageValue.finalDamage
                ),
                skill = damage.damageSkill,
                doer = doRole,
                target = targetRole,
                type = BattleInfoType.Damage,
                damageData = damage
            )
        )
    }

    fun addHealInfoBySkill(skill: Skill, doer: Role, target: Role, healValue: Int) {
        addInfo(
            BattleInfo(
                content = "${target.displayName} " + GameApplication.instance.getString(
                    R.string.heal_value, skill.getNameInfo(), healValue
                ),
                skill = skill,
                doer = doer,
                target = target,
                type = BattleInfoType.Heal
            )
        )
    }

    /**
     * Shows the battle as it stands: new role instances, the turn and the environment.
     */
    fun updateBattleInfo(battleField: BattleField) {
        player.value = battleField.player.copy(updateId = player.value.updateId + 1)
        if (targetIndex in enemies.value.indices) {
            val enemy = battleField.getRole(false)
            enemies.value = enemies.value.toMutableList().also {
                it[targetIndex] = enemy.copy(updateId = it[targetIndex].updateId + 1)
            }
        }
        battleTurn.value = battleField.turn
        environment.value = battleField.getEnvironment()
    }

    fun setTarget(enemy: Role) {
        targetIndex = enemies.value.indexOfFirst { it === enemy }
        inBattle.value = true
        battleTurn.value = 1
    }

    fun dealAward(enemy: Role) {
        player.value.gainExpFromEnemy(enemy)
        player.value.gainAwardsFromEnemy(enemy)
        player.value = player.value.copy(updateId = player.value.updateId + 1)
    }

    /**
     * Saves the player and the progress once the fight is over.
     */
    suspend fun battleFinished() {
        inBattle.value = false
        gameMode.value.savePlayer(player.value)
        gameMode.value.saveProgress(gameProgress.value)
    }

    fun genRaces() {
        races.value = createRaceList(player.value)
    }

    /**
     * Offers up to three next levels of the skill slots in the player's race trees.
     */
    fun genSkills(): List<Skill> {
        val role = player.value
        skills.value = role.getSkillsGroupByTree().values
            .flatMap { role.onlyNormalSkills.toRealLevel(it) }
            .gameShuffled()
            .take(SKILL_OFFER_COUNT)
        return skills.value
    }

    fun genEnemies() {
        targetIndex = -1
        enemies.value = EnemyFactory.createEnemyList(gameMode.value.getLevelByProgress(gameProgress.value))
    }

    suspend fun nextStage() {
        gameProgress.value = gameMode.value.nextStage(gameProgress.value)
        gameMode.value.saveProgress(gameProgress.value)
        gameMode.value.savePlayer(player.value)
    }

    /**
     * Between stages: the player recovers, then the next stage begins.
     */
    suspend fun doRest() {
        player.value.recoverToDefault()
        player.value = player.value.copy(updateId = player.value.updateId + 1)
        newStage()
    }

    fun setGameMode(mode: GameMode) {
        gameMode.value = mode
        director.value = mode.genDirector()
        endlessMode.value = mode is EndlessGameMode
    }

    /**
     * Ends the run: saves it through the mode, then opens the game-over dialog. It is won when the
     * last stage's enemy fell. The record holds a copy of the hero, so later play (a relive)
     * leaves it as it died.
     */
    fun gameOver() {
        gameOver.value = true
        val mode = gameMode.value
        val progress = gameProgress.value
        val role = player.value
        val win = mode.isLastStage(progress) && !role.isDeath &&
                enemies.value.getOrNull(targetIndex)?.isDeath == true
        val record = DeathRole(
            role = role.double(),
            win = win,
            time = System.currentTimeMillis(),
            gameLevel = progress
        )
        GameApplication.applicationScope.launch {
            mode.saveGameOverData(progress, record, win)
            mode.clearPlayer()
            gotoGameOver(win)
        }
    }

    fun surrender() {
        surrender.value = true
    }

    private const val SKILL_OFFER_COUNT = 3
}
