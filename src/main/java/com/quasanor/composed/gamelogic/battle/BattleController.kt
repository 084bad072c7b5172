/*
 * Runs a one-versus-one battle between two roles on a BattleField, from setup through repeated
 * turns until the field reports the game finished or the turn cap is passed. startBattle builds
 * the field, applies the gift outside JJC mode and fires type-1 skills, then loops whole turns
 * unless single-step debug is on, in which case each nextStep call runs one turn. Each turn gives
 * both sides a sequence: buffs, turn-begin skills, active skills and then normal attacks with
 * reflect and fight-back, with a death and game-end check after each step. When the battle ends,
 * cleanBattleField runs on the main dispatcher to clear the field, deal awards when not lost and
 * report through callback. battleField is lateinit, so startBattle must run before nextStep or
 * surrender.
 */
package com.quasanor.composed.gamelogic.battle

import com.quasanor.composed.R
import com.quasanor.composed.application.GameApplication
import com.quasanor.composed.config.DebugConfig
import com.quasanor.composed.model.battle.BattleField
import com.quasanor.composed.model.damage.DamageProcessorFactory
import com.quasanor.composed.model.damage.DamageStatus
import com.quasanor.composed.model.damage.DamageType
import com.quasanor.composed.model.damage.NormalAttackDamageConsumer
import com.quasanor.composed.model.info.BattleInfoType
import com.quasanor.composed.model.mode.JJCGameMode
import com.quasanor.composed.model.role.OneVsOneRoleHolder
import com.quasanor.composed.model.role.Role
import com.quasanor.composed.model.skill.normalAttack
import com.quasanor.composed.model.skill.reflect
import com.quasanor.composed.model.skill.turnBegin
import com.quasanor.composed.model.timing.Timing
import com.quasanor.composed.repository.Repository

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * callback gets the gameOver flag from isBattleFinished (true on player death, surrender or the
 * turn cap) and the field's turn count when the battle ended.
 */
class BattleController(private val me: Role, private val enemy: Role, val callback: suspend (Boolean, Int) -> Unit) {

    /**
     * Assigned only in startBattle; the other methods read it and throw if they run before it.
     */
    lateinit var battleField: BattleField

    suspend fun startBattle() {
        battleField = BattleField(OneVsOneRoleHolder(mutableSetOf(me, enemy)))
        // Must come before doGift and doDefaultEffectSkill, which pick their roles through
        // attacker() and defender().
        battleField.setOnesTurn(me)
        if (Repository.gameMode.value !is JJCGameMode) {
            doGift()
        }
        battleField.doUpdateSequence()
        doDefaultEffectSkill()
        battleField.doUpdateSequence()
        // In single-step debug mode the loop is skipped and turns are driven one at a time by
        // nextStep.
        if (DebugConfig.singleStep) {
            return
        }
        // When isBattleFinished returns true it has already run cleanBattleField through the
        // lambda, so leaving the loop needs no further cleanup.
        while (!isBattleFinished { gameOver ->
                cleanBattleField(gameOver)
            }) {
            doOneTurn()
        }
    }

    private suspend fun doGift() {
        battleField.attacker().doInitBattleGift(Repository.gift.value, battleField, battleField.attacker())
    }

    /**
     * Both sides act first, then the turn advances and TurnBegin skill-grave entries are cleared,
     * so turn-begin skills used this turn are available again next turn.
     */
    private suspend fun doOneTurn() {
        startBattleSequence()
        battleField.nextTurn()
        battleField.clearSkillGrave(Timing.TurnBegin)
        battleField.doUpdateSequence()
    }

    /**
     * An extra sequence skips the buff tick and turn-begin skills, so buff durations are not
     * counted down twice in one turn.
     */
    private suspend fun oneSequence(isExtraTurn: Boolean = false) {
        if (!isExtraTurn) {
            battleField.doAttackerBuff()
            battleField.updateAllBuffTurn()
            battleField.checkDeathProcess()
            if (battleField.gameFinished()) {
                return
            }
            attackerTurnBegin()
        }
        battleField.checkDeathProcess()
        if (battleField.gameFinished()) {
            return
        }
        // A role that cannot act loses its skills and attacks for this sequence, but the buff
        // phase above has already run.
        if (!battleField.attacker().checkStatusCanAct()) {
            return
        }
        doSkillSequence()
        battleField.checkDeathProcess()
        if (battleField.gameFinished()) {
            return
        }
        doNormalAttack()
        battleField.checkDeathProcess()
        if (battleField.gameFinished()) {
            return
        }
    }

    private suspend fun startBattleSequence() {//one turn, two sequence
        Repository.addInfo(GameApplication.instance.getString(R.string.your_turn, battleField.turn), BattleInfoType.Battle)
        battleField.checkBuffCondition()
        oneSequence()
        battleField.checkBuffCondition()
        // up to three extra sequences for the current attacker
        repeat(3) {
            // The check repeats on each of the three passes, so an extra sequence that grants
            // another extra turn chains, capped at three extras per side per turn.
            if (battleField.hasExtraTurn()) {
                battleField.clearExtraTurn()
                oneSequence(true)
            }
        }
        // Stops the second side from acting once the first side has ended the game; the second
        // swap below returns the attacker role to the side that opened the turn.
        if (battleField.gameFinished()) {
            return
        }
        battleField.swap()
        Repository.addInfo(
            GameApplication.instance.getString(R.string.theirs_turn, battleField.turn), BattleInfoType.Battle
        )
        battleField.checkBuffCondition()
        oneSequence()
        battleField.checkBuffCondition()
        repeat(3) {
            if (battleField.hasExtraTurn()) {
                battleField.clearExtraTurn()
                oneSequence(true)
            }
        }
        battleField.swap()
        battleField.clearHeal()
        battleField.clearNormalDamage()
    }

    /**
     * Launches on the application scope and returns at once; it checks for the end before running
     * a single turn, the same way the loop in startBattle does.
     */
    fun nextStep() {
        GameApplication.applicationScope.launch {
            if (!isBattleFinished { gameOver ->
                cleanBattleField(gameOver)
            }) {
                doOneTurn()
            }
        }
    }

    private suspend fun attackerTurnBegin() {
        // Fires skill types 2 and 4 with a turnBegin skill owned by the attacker passed as the
        // trigger.
        battleField.attacker().triggerSkillByType(
            battleField,
            listOf(2, 4),
            battleField.attacker(),
            turnBegin.copy(owner = battleField.attacker())
        )
    }

    private suspend fun doDefaultEffectSkill() {
        // If the attacker's type-1 skills end the game, the defender's type-1 skills are not
        // fired.
        battleField.attacker().triggerSkillByType(battleField, listOf(1), battleField.attacker())
        battleField.checkDeathProcess()
        if (battleField.gameFinished()) {
            return
        }
        battleField.defender().triggerSkillByType(battleField, listOf(1), battleField.defender())
    }

    private suspend fun doSkillSequence() {
        if (battleField.gameFinished()) {
            return
        }
        battleField.attacker().triggerSkillByType(battleField, listOf(2), battleField.attacker())
        battleField.checkDeathProcess()
        if (battleField.gameFinished()) {
            return
        }
        // Type-2 skills above fire even when skills are blocked; types 3 and 4 fire only when
        // checkStatusCanSkill allows them.
        if (!battleField.attacker().checkStatusCanSkill()) {
            return
        }
        battleField.attacker().triggerSkillByType(battleField, listOf(3, 4), battleField.attacker())
    }

    private suspend fun doNormalAttack() {
        // attack count is re-read before every attack
        var times = 0
        // Post-increment means with attackTimes() returning 2 the checks are 0<2 and 1<2, then 2<2
        // stops, giving two attacks.
        while (times++ < battleField.attacker().attackTimes()) {
            if (!battleField.attacker().checkStatusCanAttack()) {
                return
            }
            val target: Role
            // A raging attacker targets itself instead of the defender.
            if (battleField.attacker().isRage) {
                target = battleField.attacker()
                Repository.addInfo(
                    GameApplication.instance.getString(R.string.rage_tips, battleField.attacker().sideName),
                    BattleInfoType.Battle
                )
            } else {
                target = battleField.defender()
            }

            // The fight-back path builds the same processor but with the fourth DamageStatus flag
            // set to true.
            val processor = DamageProcessorFactory.getDamageProcessor(
                DamageType.NormalAttack, battleField.attacker(), target,
                normalAttack.copy(owner = battleField.attacker()),
                damageStatus = DamageStatus(false, false, false, false, false, false, false)
            )
            val damageResult = processor.process()
            battleField.setAttackerAnimationState(damageResult.damageSkill)
            battleField.doUpdateSequence()

            val consumedResult = NormalAttackDamageConsumer.consumeDamage(battleField, damageResult, battleField.attacker(), target)
            // Reflect sends back the damage left after consumeDamage, and only when that damage is
            // above zero.
            if (target.isReflect && consumedResult.damageValue.finalDamage > 0) {
                battleField.skillDamageTarget(
                    target, battleField.attacker(), consumedResult.damageValue.finalDamage, reflect.copy(owner = target)
                )
                triggerSkillHandler(reflect.copy(owner = target), battleField)
            }
            battleField.recordAttack()

            battleField.checkDeathProcess()
            if (battleField.gameFinished()) {
                return
            }

            // On a rage self-hit the target's type-2 reaction is skipped, since the attacker's own
            // triggers follow below anyway.
            if (target != battleField.attacker()) {
                target.triggerSkillByType(
                    battleField, listOf(2), target, damageResult.damageSkill
                )
            }
            battleField.checkDeathProcess()
            if (battleField.gameFinished()) {
                return
            }

            battleField.attacker().triggerSkillByType(
                battleField, listOf(2, 4), battleField.attacker(), damageResult.damageSkill
            )

            battleField.checkDeathProcess()
            if (battleField.gameFinished()) {
                return
            }

            // Fight-back needs the defender to have isFightBack and to have been the one hit, so
            // it never follows a rage self-hit; it can happen once per attack.
            if (battleField.defender().isFightBack && target.playerId() == battleField.defender().playerId()) {
                doFightBack()
                battleField.checkDeathProcess()
                if (battleField.gameFinished()) {
                    return
                }
            }
        }
    }

    /**
     * Repeats one normal attack with the defender striking the attacker, including reflect, and
     * passes true to recordAttack where doNormalAttack passes nothing.
     */
    private suspend fun doFightBack() {
        if (!battleField.defender().checkStatusCanAttack()) {
            return
        }
        val target = battleField.attacker()
        val processor = DamageProcessorFactory.getDamageProcessor(
            DamageType.NormalAttack, battleField.defender(), target,
            normalAttack.copy(owner = battleField.defender()),
            damageStatus = DamageStatus(false, false, false, true, false, false, false)
        )
        val damageResult = processor.process()
        battleField.setDefenderAnimationState(damageResult.damageSkill)
        battleField.doUpdateSequence()

        val consumedResult = NormalAttackDamageConsumer.consumeDamage(battleField, damageResult, battleField.defender(), target)
        if (target.isReflect && consumedResult.damageValue.finalDamage > 0) {
            battleField.skillDamageTarget(
                target, battleField.defender(), consumedResult.damageValue.finalDamage, reflect.copy(owner = target)
            )
            triggerSkillHandler(reflect.copy(owner = target), battleField)
        }
        battleField.recordAttack(true)

        battleField.checkDeathProcess()
        if (battleField.gameFinished()) {
            return
        }

        // The struck attacker reacts with type-2 skills before the defender's own type-2 and
        // type-4 skills fire.
        battleField.attacker().triggerSkillByType(
            battleField, listOf(2), battleField.attacker(), damageResult.damageSkill
        )

        battleField.checkDeathProcess()
        if (battleField.gameFinished()) {
            return
        }

        battleField.defender().triggerSkillByType(
            battleField, listOf(2, 4), battleField.defender(), damageResult.damageSkill
        )
    }

    internal suspend fun cleanBattleField(gameOver: Boolean) {
        // Runs on the main dispatcher; awards are dealt only when gameOver is false, and the
        // callback comes after battleFinished is recorded.
        withContext(Dispatchers.Main) {
            battleField.clearAllAndUpdate()
            if (!gameOver) {
                Repository.dealAward(battleField.getRole(false))
            }
            Repository.battleFinished()
            callback(gameOver, battleField.turn)
        }
    }

    private suspend fun isBattleFinished(onFinished: suspend (Boolean) -> Unit): Boolean {
        val battleFinished = battleField.gameFinished()
        if (battleFinished) {
            if (battleField.getWinFlag()) {
                // When the win flag is set the enemy's HP is forced to -1 before the result is
                // reported.
                enemy.setCurrentHp(-1)
            }
            onFinished(battleField.player.isDeath || battleField.isPlayerSurrender())
        } else if (battleField.turn > 99) {
            Repository.addInfo(GameApplication.instance.getString(R.string.game_over_max_turn_tips), BattleInfoType.Battle)
            onFinished(true)
            return true
        }
        return battleFinished
    }

    /**
     * Only flags the field; cleanup comes from a later isBattleFinished check, where
     * isPlayerSurrender makes gameOver true once the game is finished.
     */
    fun surrender() {
        battleField.surrender()
    }
}
