/*
 * Runs a one-versus-one battle between the player's role and an enemy on a BattleField until a
 * role dies or the turn cap is passed. startBattle builds the field, applies race gifts and type-1
 * skills, then repeats doOneTurn while play is not paused; nextStep runs a single turn on request.
 * Each turn runs oneSequence for the attacker, swaps sides, runs it for the other side, then swaps
 * back. A sequence applies buffs, then skills, then normal attacks, checking deaths after each
 * step. isBattleFinished hands the result to cleanBattleField, which reports it through callback.
 */
package com.quasanor.composed.gamelogic

import com.quasanor.composed.R
import com.quasanor.composed.application.GameApplication
import com.quasanor.composed.config.DebugConfig
import com.quasanor.composed.model.battle.BattleField
import com.quasanor.composed.model.damage.DamageProcessorFactory
import com.quasanor.composed.model.damage.DamageResult
import com.quasanor.composed.model.damage.DamageStatus
import com.quasanor.composed.model.damage.DamageType
import com.quasanor.composed.model.damage.DefaultDamageConsumer
import com.quasanor.composed.model.info.BattleInfoType
import com.quasanor.composed.model.role.OneVsOneRoleHolder
import com.quasanor.composed.model.role.Role
import com.quasanor.composed.model.skill.Skill
import com.quasanor.composed.model.skill.SkillMaster
import com.quasanor.composed.model.skill.normalAttack
import com.quasanor.composed.model.skill.reflect
import com.quasanor.composed.model.timing.Timing
import com.quasanor.composed.repository.Repository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * callback receives the game-over flag and the turn number reached when the battle ended.
 */
class BattleController(private val me: Role, private val enemy: Role,
                       val callback: suspend (Boolean, Int) -> Unit) {

    /**
     * Assigned only in startBattle, so startBattle must run before nextStep or any other method
     * that reads the field.
     */
    lateinit var battleField: BattleField

    /**
     * Passed as the handler to skill triggers: the defender then reacts with type-2 skills and the
     * attacker with types 2 and 4, both given the triggering skill.
     */
    private val triggerSkillHandler: suspend (skill: Skill) -> Unit = { skill ->
        (battleField.defender() as SkillMaster)
            .triggerSkillByType(battleField, listOf(2), battleField.defender(),
                skill)
        (battleField.attacker() as SkillMaster)
            .triggerSkillByType(battleField, listOf(2, 4),
                battleField.attacker(), skill)
    }

    suspend fun startBattle() {
        battleField = BattleField(OneVsOneRoleHolder(mutableSetOf(me, enemy)))
        battleField.setOnesTurn(me)
        // Gifts go to whichever role attacker() returns after setOnesTurn(me).
        doRaceGift()

        battleField.doUpdateSequence()

        doDefaultEffectSkill()
        battleField.doUpdateSequence()
        // In single-step mode the loop is skipped, and further turns come only from nextStep.
        if (DebugConfig.singleStep) {
            return
        }
        // Opening skills can already kill a role, so the battle may end before any turn.
        if (isBattleFinished(battleField) {cleanBattleField(it)}) {
            return
        }
        while (true){
            // Only an explicit false pauses; a null value still counts as playing.
            if(Repository.play.value != false){
                doOneTurn()
                if (isBattleFinished(battleField) {cleanBattleField(it)}){
                    return
                }
            }else{
                // While paused, the loop waits a short time and then checks again.
                delay(Director.instance.shortDuration())
            }
        }
    }

    private suspend fun doRaceGift() {
        for(race in battleField.attacker().raceList) {
            battleField.attacker().doInitBattleGift(race.type, battleField, battleField.attacker())
        }
    }

    private suspend fun doOneTurn() {
        startBattleSequence()
        // The turn counter advances only after both sides have acted.
        battleField.nextTurn()
        battleField.clearSkillGrave(Timing.TurnBegin)
        battleField.doUpdateSequence()
    }
    fun nextStep() {
        GameApplication.applicationScope.launch {
            // The end is checked before the turn, not after it, so a battle decided here is
            // cleaned up on the next call.
            if(!isBattleFinished(battleField) {cleanBattleField(it)}) {
                doOneTurn()
            }
        }
    }

    internal suspend fun cleanBattleField(gameOver: Boolean) {
        withContext(Dispatchers.Main) {
            battleField.clearAllAndUpdate()
            if(!gameOver) {
                // The award is dealt only when the player's role was not the one that died.
                Repository.dealAward(battleField.getRole(false))
            }
            Repository.battleFinished()
            callback(gameOver, battleField.turn)
        }
    }

    private suspend fun oneSequence() {
        battleField.doAttackerBuff()
        battleField.updateAllBuffTurn()

        battleField.checkDeathProcess()
        // A role that cannot act still has its buffs ticked, but it skips both skills and the
        // normal attack.
        if (!battleField.attacker().checkStatusCanAct()) {
            return
        }

        doSkillSequence()
        battleField.checkDeathProcess()
        if(battleField.anyOneDied()) {
            return
        }

        doNormalAttack(isFightBack = false)
        battleField.checkDeathProcess()
        if(battleField.anyOneDied()) {
            return
        }
    }

    private suspend fun startBattleSequence() {
        Repository.addInfo(
            GameApplication.instance.getString(
                R.string.your_turn,
                battleField.turn
            ), BattleInfoType.Battle)
        battleField.checkBuffCondition()
        oneSequence()

        battleField.checkBuffCondition()
        // At most one extra sequence runs per side, and the flag is cleared afterwards.
        if (battleField.hasExtraTurn()) {
            oneSequence()
            battleField.clearExtraTurn()
        }

        // After a death the other side does not act, and the closing swap and clears are skipped.
        if(battleField.anyOneDied()) {
            return
        }
        battleField.swap()

        Repository.addInfo(
            GameApplication.instance.getString(
                R.string.theirs_turn,
                battleField.turn
            ), BattleInfoType.Battle)
        battleField.checkBuffCondition()
        oneSequence()

        battleField.checkBuffCondition()
        if (battleField.hasExtraTurn()) {
            oneSequence()
            battleField.clearExtraTurn()
        }

        // Swapping back puts the first side in the attacker slot for the next turn.
        battleField.swap()
        battleField.clearHeal()
        battleField.clearNormalDamage()
    }

    private suspend fun doDefaultEffectSkill() {
        (battleField.attacker() as SkillMaster)
            .triggerSkillByType(battleField, listOf(1),
                battleField.attacker())
        battleField.checkDeathProcess()
        // If the attacker's opening skills kill a role, the defender's type-1 skills never fire.
        if(battleField.anyOneDied()) {
            return
        }
        (battleField.defender() as SkillMaster)
            .triggerSkillByType(battleField, listOf(1),
                battleField.defender())
    }

    private suspend fun doSkillSequence() {
        if (battleField.anyOneDied()) {
            return
        }
        (battleField.attacker() as SkillMaster)
            .triggerSkillByType(battleField, listOf(2),
                battleField.attacker())
        battleField.checkDeathProcess()
        if(battleField.anyOneDied()) {
            return
        }

        // This status gates only the type 3 and 4 skills; type-2 skills above have already fired.
        if (!battleField.attacker().checkStatusCanSkill()) {
            return
        }
        (battleField.attacker() as SkillMaster)
            .triggerSkillByType(battleField, listOf(3, 4),
                battleField.attacker(), null, triggerSkillHandler)
    }

    private suspend fun doNormalAttack(isFightBack: Boolean) {
        // attack count is re-read every round
        var attackCount = 0
        // The post-increment runs the body attackTimes() times. With attackTimes() = 2, the checks
        // are 0<2, 1<2 and 2<2, so there are two attacks. Because the limit is re-read each round,
        // a change made mid-loop takes effect at once.
        while (attackCount++ < battleField.attacker().attackTimes()) {
            if (!battleField.attacker().checkStatusCanAttack()) {
                return
            }

            val target: Role
            val canTriggerSkill: Boolean
            // A raging attacker hits itself, and no skills are triggered by that hit.
            if (battleField.attacker().isRage()) {
                target = battleField.attacker()
                canTriggerSkill = false
                Repository.addInfo(
                    GameApplication.instance.getString(
                        R.string.rage_tips,
                        battleField.attacker().sideName
                    ), BattleInfoType.Battle)
            } else {
                target = battleField.defender()
                canTriggerSkill = true
            }

            val processor = DamageProcessorFactory.Companion.getDamageProcessor(
                DamageType.NormalAttack, battleField.attacker(), target, normalAttack, 0,
                DamageStatus(isFightBack = isFightBack))
            val result: DamageResult = processor.process()
            battleField.setAttackerAnimationState(result.damageSkill)

            battleField.doUpdateSequence()
            DefaultDamageConsumer.consumeDamage(battleField, result, battleField.attacker(),
                target)

            // Reflection sends the raw damage back to the attacker, not the amount after the
            // consumer applied it.
            if (target.isReflect()) {
                battleField.realDamageTarget(result.rawDamage, target, battleField.attacker(),
                    reflect)
            }

            battleField.recordAttack()

            battleField.checkDeathProcess()
            if(battleField.anyOneDied()) {
                return
            }

            if (canTriggerSkill) {
                // Reaction skills fire only when the defender was hit, first the defender's and
                // then the attacker's.
                battleField.defender().triggerSkillByType(battleField, listOf(2),
                    battleField.defender(), result.damageSkill, triggerSkillHandler)

                battleField.checkDeathProcess()
                if(battleField.anyOneDied()) {
                    return
                }

                battleField.attacker().triggerSkillByType(battleField,
                    listOf(2, 4), battleField.attacker(),
                    result.damageSkill, triggerSkillHandler)

                battleField.checkDeathProcess()
            }

            // The fight-back runs with isFightBack true, so it cannot start a fight-back of its
            // own. The swaps around it let the defender attack from the attacker slot and then
            // restore the order.
            if(battleField.defender().isFightBack() && !isFightBack) {
                battleField.swap()
                doNormalAttack(true)
                battleField.swap()
                battleField.checkDeathProcess()
                battleField.doUpdateSequence()
                if(battleField.anyOneDied()) {
                    return
                }
            }
        }
    }

    private suspend fun isBattleFinished(battleField: BattleField,
                                         callback: suspend (Boolean) -> Unit): Boolean {
        // The first dead role found decides the result: true when that role is the player.
        battleField.allRoles.forEach { role -> if (role.isDeath()) {
            callback(role.isPlayer())
            return true
        }}
        // A battle that passes turn 99 ends, and it is reported with the same true flag as a
        // player death, so no award is dealt.
        if (battleField.turn > BATTLE_MAX_TURNS) {
            Repository.addInfo(
                GameApplication.instance.getString(
                    R.string.game_over_max_turn_tips)
                , BattleInfoType.Battle)
            callback(true)
            return true
        }
        return false
    }

    companion object {
        const val BATTLE_MAX_TURNS = 99
    }

}
