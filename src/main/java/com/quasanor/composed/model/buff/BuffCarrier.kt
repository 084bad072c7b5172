package com.quasanor.composed.model.buff

import com.quasanor.composed.model.battle.BattleField
import com.quasanor.composed.model.gift.GiftData
import com.quasanor.composed.model.role.Role
import com.quasanor.composed.model.timing.Timing

/**
 * A role's buffs in battle and every combat value that they change. Rates are multipliers where
 * 1.0 changes nothing.
 */
interface BuffCarrier {

    val buffList: List<Buff>

    // 控制
    val isDizzy: Boolean
    val isSilenced: Boolean
    val isFrozen: Boolean
    val isRage: Boolean
    val isHealForbidden: Boolean

    // 免疫控制
    val isDizzyImmune: Boolean
    val isSilencedImmune: Boolean
    val isFrozenImmune: Boolean
    val isRageImmune: Boolean
    val isHealForbiddenImmune: Boolean

    val isReflect: Boolean
    val isFightBack: Boolean

    val skillSuckBloodBuff: Buff?

    /**
     * Immune to normal attacks.
     */
    fun isDodgeImmune(): Boolean
    fun isControlImmune(): Boolean

    /**
     * Immune to all damage while the buff lasts.
     */
    fun isThisTurnImmune(): Boolean
    fun isSkillAttackImmune(): Boolean

    fun hasHolyShield(): Boolean
    fun hasAllShield(): Boolean
    fun hasNormalShield(): Boolean
    fun hasSkillShield(): Boolean
    fun hasBoost(): Boolean
    fun isDoubleSkill(): Boolean
    fun hasHot(): Boolean
    fun hasDot(): Boolean
    fun hasWeaken(): Boolean

    // 护盾
    fun normalShield(): Int
    fun skillShield(): Int
    fun allShield(): Int
    fun updateNormalShield(value: Int)
    fun updateSkillShield(value: Int)
    fun updateAllShield(value: Int)
    fun removeNormalShield()
    fun removeSkillShield()
    fun removeAllShield()
    fun removeHolyShield()

    // 倍率
    fun attackerHealRate(): Double
    fun skillSuckBloodRate(): Double
    fun finalDamageRate(victim: Role): Double
    fun finalBeingDamageRate(): Double
    fun finalSkillDamageRate(): Double
    fun finalSkillTreeDamageIncrease(treeId: Int): Double
    fun finalNormalAttackDamageRate(): Double
    fun normalAttackVictimRate(): Double
    fun realDamageRate(): Double
    fun realDamageVictimRate(): Double
    fun reflectRate(): Double
    fun dotDamageRate(): Double
    fun beingDotRate(): Double
    fun skillVictimRate(): Double

    /**
     * One critical roll.
     */
    fun isFatalSkill(): Boolean
    fun attackTimes(): Int

    /**
     * Extra turns the buff lasts on this carrier.
     */
    fun getBuffContinueIncrease(buff: Buff): Int

    /**
     * Adds the buff to role (this carrier), stacking a buff of the same id from the same skill.
     */
    suspend fun addBuff(field: BattleField, role: Role, buff: Buff)

    /**
     * Type 1 drops the disposable buffs, type 2 the disposable debuffs.
     */
    suspend fun disposeBuff(field: BattleField, role: Role, buffType: Int)

    /**
     * Applies the buffs that take effect at timing.
     */
    suspend fun effectAll(field: BattleField, role: Role, timing: Timing)

    fun clear(field: BattleField, role: Role)

    fun checkBuffCondition(field: BattleField, role: Role)

    /**
     * Counts the turns of every buff and drops the expired ones.
     */
    fun checkBuffContinue(field: BattleField, role: Role)

    suspend fun doInitBattleGift(gift: GiftData, field: BattleField, role: Role)
}
