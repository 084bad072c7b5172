/*
 * Role models one combatant, player or enemy, by building it from holders for stats, races, buffs,
 * badges, level, identity, skills and actions, and forwarding each interface to its holder. Its
 * own methods join these holders together. Choosing a race or skill checks and spends badges.
 * Beating an enemy feeds exp into the level holder and rebuilds stats from the race holder. Status
 * checks decide whether the role may act. Any message a method produces is pushed to Repository as
 * battle info. A copy is made by a Moshi JSON round trip, so fields marked ignored come back with
 * their defaults.
 */
package com.quasanor.composed.model.role

import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.core.content.ContextCompat
import com.quasanor.composed.R
import com.quasanor.composed.application.GameApplication
import com.quasanor.composed.config.DebugConfig
import com.quasanor.composed.json.MoshiInstance
import com.quasanor.composed.model.action.ActionHolder
import com.quasanor.composed.model.action.DefaultActionHolder
import com.quasanor.composed.model.buff.BuffCarrier
import com.quasanor.composed.model.buff.DefaultBuffCarrier
import com.quasanor.composed.model.dungeon.DungeonProgress
import com.quasanor.composed.model.enemy.EnemyData
import com.quasanor.composed.model.identifier.EnemyIdentifier
import com.quasanor.composed.model.identifier.RoleIdentifier
import com.quasanor.composed.model.info.BattleInfo
import com.quasanor.composed.model.info.BattleInfoType
import com.quasanor.composed.model.item.BadgeOwner
import com.quasanor.composed.model.item.DefaultBadgeOwner
import com.quasanor.composed.model.level.DefaultLevelController
import com.quasanor.composed.model.level.GameLevel
import com.quasanor.composed.model.property.DefaultPropertyHolder
import com.quasanor.composed.model.property.Property
import com.quasanor.composed.model.property.PropertyHolder
import com.quasanor.composed.model.race.DefaultRaceHolder
import com.quasanor.composed.model.race.Race
import com.quasanor.composed.model.race.RaceHolder
import com.quasanor.composed.model.skill.DefaultSkillMaster
import com.quasanor.composed.model.skill.Skill
import com.quasanor.composed.model.skill.SkillMaster
import com.quasanor.composed.model.skill.getNameInfo
import com.quasanor.composed.repository.Repository
import com.quasanor.composed.screen.login.difficultyName
import com.quasanor.composed.sp.getIntFlowByKey
import com.quasanor.composed.util.RANDOM
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking

/**
 * Calls such as level, defaultProperty, isPlayer or raceList on a Role are forwarded to the
 * matching holder from the constructor. Data-class equality compares every holder and also
 * updateId and id.
 */
@JsonClass(generateAdapter = true)
data class Role(
    val property: PropertyHolder = DefaultPropertyHolder(),
    val raceHolder: RaceHolder = DefaultRaceHolder(),
    @Json(ignore = true)
    val buffCarrier: BuffCarrier = DefaultBuffCarrier(),
    val badgeOwner: BadgeOwner = DefaultBadgeOwner(),
    val enemyData: EnemyData = EnemyData(),
    val gameLevel: GameLevel = DefaultLevelController(),
    val roleIdentifier: RoleIdentifier = EnemyIdentifier(),
    val skillMaster: SkillMaster = DefaultSkillMaster(),
    val actionHolder: ActionHolder = DefaultActionHolder(),
    val gameDifficulty: Int = 0,
    val reliveProgress: DungeonProgress? = null,
    @Json(ignore = true)
    val updateId: Long = 0,
    val id: Int = RANDOM.nextInt(),
) : RoleIdentifier by roleIdentifier,
    BadgeOwner by badgeOwner,
    RaceHolder by raceHolder,
    PropertyHolder by property,
    GameLevel by gameLevel,
    SkillMaster by skillMaster,
    BuffCarrier by buffCarrier,
    ActionHolder by actionHolder {

    /**
     * The heal is clamped so hp does not pass defaultProperty.hp. For example, with max 100,
     * current 90 and a heal of 30, realPoint becomes 10, hp ends at 100 and 10 is returned and
     * recorded as the healed amount.
     */
    fun takeHeal(skill: Skill, heal: Int): Int {
        var realPoint = heal
        if (defaultProperty.hp < currentProperty.hp + realPoint) {
            realPoint = defaultProperty.hp - currentProperty.hp
        }
        setCurrentHp(currentProperty.hp + realPoint)
        setBeingHeal(skill, realPoint)
        return realPoint
    }

    /**
     * The badge cost comes from Repository for this skill, and it is checked against badges of the
     * skill's race type.
     */
    fun canChooseSkill(skill: Skill): Boolean {
        val needBadge = Repository.getChooseSkillNeedBadge(skill)
        val type = skill.race.type
        return hasEnoughBadge(type, needBadge)
    }

    /**
     * The first race costs nothing. Any later race must pass ableToAddRace and then be paid for in
     * badges of that race's own type.
     */
    fun canChooseRace(race: Race): Boolean {
        if (!hasChosenRace()) {
            //没选过角色，随便选
            return true
        }

        if (!ableToAddRace(race)) {
            return false
        }

        val needBadge = Repository.getChooseRaceNeedBadge(race)
        val type = race.type
        return hasEnoughBadge(type, needBadge)
    }

    /**
     * Stats are set only when exactly one race is held. The race's initProperty is added to
     * bonuses that runBlocking reads from stored int flows, blocking the caller until each first
     * value arrives. Each stored attack or defense point adds 2, and each hp point adds 40, so
     * increase_hp of 3 gives +120 hp.
     */
    fun handleAfterChooseRace() {
        //第一次选择种族，需要设置属性
        if (raceList.size == 1) {
            setAllProperty(raceList[0].initProperty + runBlocking {
                val attack = getIntFlowByKey("increase_attack").first() * 2
                val defense = getIntFlowByKey("increase_defense").first() * 2
                val hp = getIntFlowByKey("increase_hp").first() * 40
                Property(hp, attack, defense)
            })
            // With the debug flag on, the level jumps to 50 and the stats are rebuilt from the
            // race table alone, which replaces the bonuses set just above.
            if (DebugConfig.initLevel50) {
                level = 50
                setPropertyToDefault()
            }
        }
        whoIsYourDaddy()
    }

    /**
     * The level table is read at the current level, and debuff defaults to 100.
     */
    fun setPropertyToDefault(debuff: Int = 100) {
        setAllProperty(raceHolder.getPropertyByLevel(gameLevel.level, debuff))
    }

    /**
     * A player uses the race's player image, while an enemy's image also depends on its enemyData.
     */
    val imageId: Int get() {
        if (roleIdentifier.isPlayer()) {
            return raceHolder.getPlayerImage()
        }
        return raceHolder.getEnemyImage(enemyData)
    }

    val displayName: String get() {
        if (isPlayer()) {
            return Repository.gameMode.value.getPlayerName(this)
        } else {
            // For example, a level 5 enemy reads "Lv.5 ", then its elite name info, then the
            // race's enemy name.
            return "Lv.${gameLevel.level} ${enemyData.eliteType.getNameInfo()}${raceHolder.getEnemyName(enemyData)}"
        }
    }

    /**
     * At max level the defeat message leaves out the exp amount. Exp is still passed to gainExp
     * below.
     */
    fun gainExpFromEnemy(enemy: Role) {
        if (gameLevel.isMaxLevel()) {
            Repository.addInfo(
                GameApplication.instance.getString(R.string.defeat_enemy_tips, enemy.displayName),
                BattleInfoType.Battle
            )
        } else {
            Repository.addInfo(
                GameApplication.instance.getString(R.string.defeat_enemy_exp_tips, enemy.displayName, enemy.enemyData.exp),
                BattleInfoType.Battle
            )
        }
        // The level is saved before gainExp so the difference counts levels gained. Going from
        // level 4 to 6 passes a difference of 2.
        val currentLevel = gameLevel.level
        gameLevel.gainExp(enemy.enemyData.exp)
        // The property change below is measured against defaultProperty before setAllProperty replaces
        // the stats.
        val newProperty = raceHolder.increasePropertyByLevelDiff(gameLevel.level, gameLevel.level - currentLevel, defaultProperty)
        if (gameLevel.level != currentLevel) {
            Repository.addInfo(
                BattleInfo(
                    GameApplication.instance.getString(R.string.level_up_tips, currentLevel, gameLevel.level),
                    type = BattleInfoType.LevelUp,
                    property = newProperty - defaultProperty
                )
            )
        }
        // Stats are replaced even when the level did not change, using whatever
        // increasePropertyByLevelDiff returned for a difference of 0.
        setAllProperty(newProperty)
        whoIsYourDaddy()
    }

    /**
     * Badges come from the enemy's dropBadge roll and are credited with that enemy as the source.
     */
    fun gainAwardsFromEnemy(enemy: Role) {
        gainBadge(enemy, enemy.enemyData.dropBadge())
    }

    /**
     * The cost is read before badges are spent. Badges are then consumed, the skill is learned,
     * and only players get a message. A skill level above 1 is reported as an upgrade with its
     * cost, and anything else as a first purchase.
     */
    fun consumeBadgeAndLearnSkill(skill: Skill) {
        val needBadge = Repository.getChooseSkillNeedBadge(skill)
        consumeBadge(skill.race, needBadge)
        learnSkill(skill, roleIdentifier)
        if (isPlayer()) {
            if (skill.level > 1) {
                Repository.addInfo(
                    GameApplication.instance.getString(R.string.buy_level_up_tips, skill.getNameInfo(), skill.level, skill.race.type.badgeType.nameInfo, needBadge),
                    BattleInfoType.LearnSkill
                )
            } else {
                Repository.addInfo(GameApplication.instance.getString(R.string.buy_level_tips, skill.getNameInfo()), BattleInfoType.LearnSkill)
            }
        }
    }

    /**
     * This debug override sets every stat to Property.MAX for the player only. It runs last in
     * race choice and exp gain, so it overrides the stats just computed.
     */
    private fun whoIsYourDaddy() {
        //我就是你爹
        if (DebugConfig.whoIsYourDaddy && isPlayer()) {
            setAllProperty(Property.MAX)
        }
    }

    /**
     * Silence blocks skills only. Dizziness, checked next, blocks every action. Passing false lets
     * callers check the status without adding messages.
     */
    fun checkStatusCanSkill(addBattleInfo: Boolean = true): Boolean {
        if (isSilenced) {
            if (addBattleInfo) {
                addSilenceInfo()
            }
            return false
        }
        return checkStatusCanAct(addBattleInfo)
    }

    fun checkStatusCanAct(addBattleInfo: Boolean = true): Boolean {
        if (isDizzy) {
            if (addBattleInfo) {
                addDizzyInfo()
            }
            return false
        }
        return true
    }

    /**
     * Being frozen blocks attacks and always adds its message, since this method has no flag to
     * turn it off.
     */
    fun checkStatusCanAttack(): Boolean {
        if (isFrozen) {
            addFrozenInfo()
            return false
        }
        return checkStatusCanAct()
    }

    private fun addSilenceInfo() {
        Repository.addInfo(GameApplication.instance.getString(R.string.silence_tips, sideName), BattleInfoType.Battle)
    }

    private fun addDizzyInfo() {
        Repository.addInfo(GameApplication.instance.getString(R.string.dizzy_tips, sideName), BattleInfoType.Battle)
    }

    private fun addFrozenInfo() {
        Repository.addInfo(GameApplication.instance.getString(R.string.frozen_tips, sideName), BattleInfoType.Battle)
    }

    /**
     * The current game mode applies its minimum-damage rule using this role's level.
     */
    fun ensureMinDamage(damage: Int): Int {
        return Repository.gameMode.value.ensureMinDamage(level, damage)
    }

    /**
     * A deep copy is made through JSON. buffCarrier and updateId are not serialized, so the copy
     * gets fresh defaults for them, while id is serialized and kept. The !! throws if the adapter
     * returns null.
     */
    fun double(): Role {
        val json = MoshiInstance.instance.adapter(Role::class.java).toJson(this)
        return MoshiInstance.instance.adapter(Role::class.java).fromJson(json)!!
    }

    /**
     * A tint is applied only above three races: yellow for the player and red for an enemy, drawn
     * with SrcAtop.
     */
    fun getColorFilter(): ColorFilter? {
        //种族不超过三个时不设置颜色
        if (raceHolder.raceList.size <= 3) {
            return null
        }
        return if (isPlayer()) {
            ColorFilter.tint(Color(ContextCompat.getColor(GameApplication.instance, R.color.yellow_20)), BlendMode.SrcAtop)
        } else {
            ColorFilter.tint(
                Color(
                    ContextCompat.getColor(
                        GameApplication.instance,
                        R.color.red_20
                    )
                ), BlendMode.SrcAtop
            )
        }
    }

    fun getNameColor(): Color {
        return if (isPlayer()) {
            Color.Black
        } else {
            enemyData.eliteType.getNameColor()
        }
    }

    /**
     * gameDifficulty must be a valid index into difficultyName.
     */
    fun getDifficultyName(): String {
        return difficultyName[gameDifficulty]
    }
}
