/*
 * Runs one battle by combining four holders for the environment, turns, roles and recorded values
 * through delegation, and adds combat steps on top of them. The attacker and defender are worked
 * out again on each call from the turn holder's current attacker, so a swap changes the roles that
 * every later call resolves to. Heals and damage go through a processor and then a consumer, and
 * the screen is refreshed through Repository with delays in between. Cleanup resets each role's
 * state and its recorded heal and damage values, and only then publishes the battle info.
 */
package com.quasanor.composed.model.battle

import com.quasanor.composed.R
import com.quasanor.composed.application.GameApplication
import com.quasanor.composed.gamelogic.battle.triggerSkillHandler
import com.quasanor.composed.gamelogic.turn.DefaultTurnProcessor
import com.quasanor.composed.gamelogic.turn.TurnHolder
import com.quasanor.composed.model.damage.DamageProcessorFactory
import com.quasanor.composed.model.damage.DamageType
import com.quasanor.composed.model.damage.RealDamageConsumer
import com.quasanor.composed.model.damage.SkillDamageConsumer
import com.quasanor.composed.model.environment.DefaultEnvironment
import com.quasanor.composed.model.environment.Environment
import com.quasanor.composed.model.environment.EnvironmentHolder
import com.quasanor.composed.model.info.BattleInfoType
import com.quasanor.composed.model.recorder.BattleDataRecorder
import com.quasanor.composed.model.recorder.DefaultBattleDataRecord
import com.quasanor.composed.model.role.OneVsOneRoleHolder
import com.quasanor.composed.model.role.Role
import com.quasanor.composed.model.role.RoleHolder
import com.quasanor.composed.model.skill.Skill
import com.quasanor.composed.model.skill.death
import com.quasanor.composed.model.skill.healing
import com.quasanor.composed.model.skill.skillSuckBlood
import com.quasanor.composed.model.timing.Timing
import com.quasanor.composed.repository.Repository

import kotlinx.coroutines.delay
import kotlin.math.roundToInt

/**
 * Role, turn, environment and record calls with no override here go straight to the objects given
 * in the constructor, so two fields sharing one holder would share its state.
 */
class BattleField(
    private val roleHolder: RoleHolder = OneVsOneRoleHolder(),
    private val turnHolder: TurnHolder = DefaultTurnProcessor(),
    private val environment: EnvironmentHolder = DefaultEnvironment(),
    private val battleRecord: BattleDataRecorder = DefaultBattleDataRecord(),
) : EnvironmentHolder by environment, TurnHolder by turnHolder, RoleHolder by roleHolder,
    BattleDataRecorder by battleRecord {
    /**
     * With isFightBack set, the two sides are reversed for a counterattack: this returns the
     * defender, and defender(true) returns the attacker.
     */
    fun attacker(isFightBack: Boolean = false): Role = if (isFightBack) defender() else getRole(getAttacker())

    fun defender(isFightBack: Boolean = false): Role = if (isFightBack) attacker() else getPeerRole(getAttacker())

    /**
     * Hands the turn to the current defender, so later attacker() and defender() calls resolve to
     * the opposite roles.
     */
    fun swap() {
        setOnesTurn(defender())
    }

    /**
     * The battle ends on a surrender, on a set win flag, or as soon as any role is dead.
     */
    fun gameFinished(): Boolean {
        return (isPlayerSurrender() || getWinFlag()) || allRoles.any { it.isDeath }
    }

    suspend fun doAttackerBuff() {
        attacker().effectAll(this, attacker(), Timing.TurnBegin)
    }

    /**
     * Every reset runs before the battle info is published, so the screen shows the cleared state,
     * and the short delay keeps it visible.
     */
    suspend fun clearAllAndUpdate() {
        clearBuff()
        clearSkillGrave(Timing.BattlerOver)
        clearEnvironment()
        clearAnimationState()
        clearHeal()
        clearNormalDamage()
        clearTempSkill()
        Repository.updateBattleInfo(this)
        delay(Repository.director.value.shortDuration())
    }

    private fun clearBuff() {
        allRoles.forEach {
            it.clear(this, it)
        }
    }

    fun clearSkillGrave(timing: Timing) {
        allRoles.forEach {
            it.clearGrave(timing)
        }
    }

    fun clearNormalDamage() {
        allRoles.forEach {
            saveNormalAttackValue(it, 0)
        }
    }

    private fun clearAnimationState() {
        allRoles.forEach {
            it.clearAnimationState()
        }
    }

    fun clearHeal() {
        allRoles.forEach {
            saveHealValue(it, 0)
        }
    }

    private fun clearTempSkill() {
        allRoles.forEach {
            it.clearTempSkill()
        }
    }

    fun setAttackerAnimationState(skill: Skill) {
        attacker().setDoAttackState(skill)
    }

    fun setDefenderAnimationState(skill: Skill) {
        defender().setDoAttackState(skill)
    }

    /**
     * If any role is state-locked, this returns at once with no refresh and no delay. Otherwise
     * the attack animation is shown for animDuration, then cleared and published again.
     */
    suspend fun doUpdateSequence() {
        if (allRoles.any { it.stateLocked() }) return
        Repository.updateBattleInfo(this)
        delay(Repository.director.value.animDuration())
        clearAnimationState()
        Repository.updateBattleInfo(this)
        delay(Repository.director.value.shortDuration())
    }

    private suspend fun deathProcess(role: Role) {
        // The attacking side triggers types 2 and 4, the other side only type 2
        val triggerTypes = if (isAttacker(role)) listOf(2, 4) else listOf(2)

        // The death trigger is a copy owned by the dying role, so its handlers act on that role.
        role.triggerSkillByType(
            this,
            triggerTypes,
            role,
            death.copy(owner = role)
        )
    }

    /**
     * When both sides are dead, each gets one death pass with no recheck. When only one is dead,
     * its pass may revive it. If it stays dead, the other side is skipped. If it was revived, the
     * other side is processed only if it has died in the meantime.
     */
    suspend fun checkDeathProcess() {
        if (player.isDeath && getRole(false).isDeath) {
            deathProcess(player)
            deathProcess(getRole(false))
            return
        }

        if (player.isDeath) {
            deathProcess(player)
            if (player.isDeath) return
            if (getRole(false).isDeath) deathProcess(getRole(false))
            return
        }

        if (getRole(false).isDeath) {
            deathProcess(getRole(false))
            if (getRole(false).isDeath) return
            if (player.isDeath) deathProcess(player)
            return
        }
    }

    /**
     * Roles count as the same side when their playerId values match, not by object identity.
     */
    fun isAttacker(role: Role) = getAttacker().playerId() == role.playerId()

    suspend fun healTarget(doer: Role, target: Role, heal: Int, skill: Skill) {
        // A forbidden heal becomes 0 and posts an info line. Otherwise the heal is scaled by the
        // doer's rate and rounded, for example 100 at a rate of 1.25 gives 125.
        val realHeal = if (target.isHealForbidden) {
            0.also {
                val forbidInfo = GameApplication.instance.getString(
                    R.string.forbid_heal_info,
                    target.sideName
                )
                Repository.addInfo(forbidInfo, BattleInfoType.Battle)
            }
        } else {
            (heal * doer.attackerHealRate()).roundToInt()
        }
        // The amount that takeHeal returns, not realHeal, is what gets reported, refreshed and
        // saved.
        val realTakeHeal = target.takeHeal(skill, realHeal).apply {
            Repository.addHealInfoBySkill(skill, doer, target, this)
            doUpdateSequence()
        }
        saveHealValue(target, realTakeHeal)
        // The healing trigger fires even when the heal was forbidden.
        val healingTrigger = healing.copy(owner = target)
        healingTrigger.triggerSkillHandler(this)
    }

    suspend fun skillDamageTarget(
        doer: Role,
        target: Role,
        damage: Int,
        skill: Skill,
    ) {
        // Damage is computed with the NormalSkill processor and then applied by the skill
        // consumer.
        val damageResult = DamageProcessorFactory.getDamageProcessor(
            DamageType.NormalSkill,
            doer,
            target,
            skill,
            damage
        ).process()
        SkillDamageConsumer.consumeDamage(this, damageResult, doer, target)
    }

    /**
     * Takes damage as the first parameter, unlike skillDamageTarget, and uses the real-damage
     * processor and consumer.
     */
    suspend fun realDamageTarget(
        damage: Int,
        doer: Role,
        target: Role,
        skill: Skill,
    ) {
        val damageResult = DamageProcessorFactory.getDamageProcessor(
            DamageType.RealDamageSkill,
            doer,
            target,
            skill,
            damage
        ).process()
        RealDamageConsumer.consumeDamage(this, damageResult, doer, target)
    }

    suspend fun doSkillSuckBlood(suckBlood: Int, doer: Role, target: Role) {
        // Lifesteal goes through healTarget, so heal forbiddance and the doer's heal rate still
        // apply. The skill copy carries the doer's suck-blood buff as its effect.
        healTarget(
            doer,
            target,
            suckBlood,
            skillSuckBlood.copy(owner = doer, effect = doer.skillSuckBloodBuff)
        )
    }

    fun checkBuffCondition() {
        // Only the attacker's buff conditions are checked here.
        attacker().checkBuffCondition(this, attacker())
    }

    fun updateAllBuffTurn() {
        allRoles.forEach {
            it.checkBuffContinue(this, it)
        }
    }

    override fun changeEnvironment(environment: Environment) {
        // Both sides check their buff conditions before the environment is replaced, so the checks
        // see the old environment.
        attacker().checkBuffCondition(this, attacker())
        defender().checkBuffCondition(this, defender())
        this.environment.changeEnvironment(environment)
    }

    fun recordAttack(isFightBack: Boolean = false) {
        // A counterattack adds to the defender's count, and a normal attack adds to the
        // attacker's.
        if (isFightBack)
            saveAttackCount(defender(), getAttackCount(defender()) + 1)
        else
            saveAttackCount(attacker(), getAttackCount(attacker()) + 1)
    }
}
