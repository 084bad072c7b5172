/*
 * Immutable buff or debuff carried by a combatant, holding its identity and effect types,
 * duration, layers and a value. setValue returns a copy filled in from a skill, with the value
 * computed by BuffFactory. Duration checks add the carrier's extra turns. Ids 9 to 13 are control
 * effects with their own immunity checks and explanation text, and ids 45 to 48 are environment
 * buffs. info and explain build display text.
 */
package com.quasanor.composed.model.buff

import com.quasanor.composed.R
import com.quasanor.composed.application.GameApplication
import com.quasanor.composed.model.battle.BattleField
import com.quasanor.composed.model.identifier.RoleIdentifier
import com.quasanor.composed.model.skill.Skill

data class Buff(
        val id: Int,
        val name: String,
        val effectType: List<Int>,  // 效果
        val buffType: Int, // 1 为增益 2 为负面效果
        val skill: Skill? = null,                                        // 可能由一个技能召唤而出
        val continueMaxTurn: Int = 0,                                    // 持续回合
        val continueCurrentTurn: Int = 0,                                // 当前回合
        val buffCurrentLayer: Int = 1,                                    // 当前层数
        val buffMaxLayer: Int = 0,                                       // 最大层数
        val buffValue: Int = 0,
        val addOnPlayerTurn: Boolean = true) {

    fun getNameInfo() = "【$name】"
    /**
     * A max turn of 99 or 0 means the buff never expires, and leftTurnString then shows nothing.
     */
    fun isEternal() = continueMaxTurn == 99 || continueMaxTurn == 0
    /**
     * Example: continueMaxTurn 3 plus a carrier bonus of 1, at current turn 2, shows "2".
     */
    fun leftTurnString(buffCarrier: BuffCarrier) = if (isEternal()) "" else (getRealMaxTurn(buffCarrier) - continueCurrentTurn).toString()
    fun isControl() = id in 9..13
    fun isDizzy() = id == 9
    fun isFrozen() = id == 10
    fun isSilence() = id == 11
    fun isHealForbidden() = id == 12
    fun isRage() = id == 13

    /**
     * The base duration plus any extra turns the carrier grants for this buff.
     */
    private fun getRealMaxTurn(buffCarrier: BuffCarrier) = continueMaxTurn + buffCarrier.getBuffContinueIncrease(this)

    /**
     * Returns a copy reset to turn 0 and one layer, with duration and max layers taken from the
     * skill. index selects the entries of the skill's effectReference and effectNum lists used to
     * compute buffValue, so it must be in range for both.
     */
    fun setValue(field: BattleField, roleIdentifier: RoleIdentifier, skill: Skill, index: Int): Buff {
        return this.copy(
                skill = skill,
                continueMaxTurn = skill.buffContinue,
                continueCurrentTurn = 0,
                buffCurrentLayer = 1,
                buffMaxLayer = skill.buffLayer,
                buffValue = BuffFactory.genBuffValue(field, roleIdentifier, skill.effectReference[index], skill.effectNum[index]))
    }

    fun getLayerString() = if (buffCurrentLayer > 1) "*" + buffCurrentLayer else ""

    fun isEnvironment() = id in 45..48

    fun reachedMaxTurn(field: BattleField, increase: Int): Boolean {
        // On the side that adds the buff, the current turn counts as already passed
        return if (addOnPlayerTurn == field.isOnesTurn(field.player)) {
            // Example: with max 2, increase 0 and current turn 1, the buff expires here (1+1 >=
            // 2); on the other side it would need current turn 2.
            continueCurrentTurn + 1 >= continueMaxTurn + increase
        } else continueCurrentTurn >= continueMaxTurn + increase
    }

    /**
     * Layer 0 is treated as 1, so the value is never zeroed; for example, value 5 with 3 layers
     * gives 15.
     */
    fun getValueWithLayer() = buffValue * if (buffCurrentLayer == 0) 1 else buffCurrentLayer

    fun info() = getNameInfo() + " " + getLayerString() + " " + getValueWithLayer()
    fun explain(): String {
        // Control buffs explain their effect by id, while other buffs show their layered value
        // through a formatted string resource.
        if (isControl()) {
            return when (id) {
                9 -> GameApplication.instance.getString(R.string.dizzy_explain)
                10 -> GameApplication.instance.getString(R.string.frozen_explain)
                11 -> GameApplication.instance.getString(R.string.silence_explain)
                12 -> GameApplication.instance.getString(R.string.forbid_heal_explain)
                13 -> GameApplication.instance.getString(R.string.rage_explain)
                else -> ""
            }
        } else {
            return GameApplication.instance.getString(R.string.buff_value, getValueWithLayer())
        }
    }

    /**
     * Only the five control ids can be immune, and any other buff returns false.
     */
    fun isThisControlImmune(buffCarrier: BuffCarrier): Boolean {
        return when {
            isRage() -> buffCarrier.isRageImmune
            isFrozen() -> buffCarrier.isFrozenImmune
            isHealForbidden() -> buffCarrier.isHealForbiddenImmune
            isSilence() -> buffCarrier.isSilencedImmune
            isDizzy() -> buffCarrier.isDizzyImmune
            else -> false
        }
    }

    /**
     * A debuff is disposable unless its skill has trigger type 1 or 2; with no skill it is
     * disposable, because null matches neither.
     */
    fun disposableDebuff() = buffType == 2 && skill?.triggerType != 1 && skill?.triggerType != 2

    /**
     * The same rule applies to beneficial buffs, which have buffType 1.
     */
    fun disposableBuff() = buffType == 1 && skill?.triggerType != 1 && skill?.triggerType != 2

}
