/*
 * Holds one role's buffs in battle and answers each query by finding buffs by id, summing their
 * layered values or turning two sums into a rate. addBuff stacks or adds a buff, applies its
 * Immediate effect and fires the buffed or debuffed skill triggers. Every removal goes through
 * removeBuff, so a buff's Immediate effect is undone once. effectAll runs timed effects such as
 * heal and damage over time, and checkBuffContinue counts turns and drops expired buffs.
 */
package com.quasanor.composed.model.buff

import com.quasanor.composed.gamelogic.battle.triggerSkillHandler
import com.quasanor.composed.model.battle.BattleField
import com.quasanor.composed.model.environment.Environment
import com.quasanor.composed.model.gift.GiftData
import com.quasanor.composed.model.property.Property
import com.quasanor.composed.model.role.Role
import com.quasanor.composed.model.skill.disposedEnemy
import com.quasanor.composed.model.skill.disposedMyself
import com.quasanor.composed.model.skill.dot
import com.quasanor.composed.model.skill.enemyGetBuffed
import com.quasanor.composed.model.skill.enemyGetDebuffed
import com.quasanor.composed.model.skill.hot
import com.quasanor.composed.model.skill.meGetBuffed
import com.quasanor.composed.model.timing.Timing
import com.quasanor.composed.util.chance

/**
 * Buffs are told apart by their id in buff.txt; a value is the buff's layered value, a rate value
 * is a percentage. Property buffs change the role's stats while they last.
 */
class DefaultBuffCarrier : BuffCarrier {

    /**
     * Entries are replaced by copies, never changed in place.
     */
    private val buffs: MutableList<Buff> = mutableListOf()

    override val buffList: List<Buff>
        get() = buffs.toList()

    private fun has(id: Int) = buffs.any { it.id == id }

    // Example: two buffs of 20 and one of 10 layered twice give 60.
    private fun sum(vararg ids: Int) = buffs.filter { it.id in ids }.sumOf { it.getValueWithLayer() }

    // Example: +30% and -10% give 1.2; never below 0.
    private fun rate(increase: Int, reduce: Int) =
        (1.0 + (sum(increase) - sum(reduce)) / 100.0).coerceAtLeast(0.0)

    override val isDizzy get() = has(9)
    override val isFrozen get() = has(10)
    override val isSilenced get() = has(11)
    override val isHealForbidden get() = has(12)
    override val isRage get() = has(13)

    /**
     * Control immunity (id 23) also counts as immunity to each single control.
     */
    override val isDizzyImmune get() = has(26) || isControlImmune()
    override val isFrozenImmune get() = has(27) || isControlImmune()
    override val isSilencedImmune get() = has(28) || isControlImmune()
    override val isHealForbiddenImmune get() = has(29) || isControlImmune()
    override val isRageImmune get() = has(31) || isControlImmune()

    override val isReflect get() = has(19)
    override val isFightBack get() = has(21)

    override val skillSuckBloodBuff: Buff? get() = buffs.firstOrNull { it.id == 69 }

    override fun isDodgeImmune() = has(109)
    override fun isControlImmune() = has(23)
    override fun isThisTurnImmune() = has(57)
    override fun isSkillAttackImmune() = has(110)

    override fun hasHolyShield() = has(18)
    /**
     * A shield worn down to exactly zero stays in the list but makes these report false.
     */
    override fun hasAllShield() = allShield() > 0
    override fun hasNormalShield() = normalShield() > 0
    override fun hasSkillShield() = skillShield() > 0

    // 属性变化与伤害变化两组里的增益 / 减益
    private fun isChange(buff: Buff) = buff.id in buffGroupList[1].buffIds || buff.id in buffGroupList[2].buffIds
    /**
     * A boost is a type 1 buff and a weaken is a type 2 buff; each counts only if its id is in
     * group 1 or 2 of buffGroupList.
     */
    override fun hasBoost() = buffs.any { it.buffType == 1 && isChange(it) }
    override fun hasWeaken() = buffs.any { it.buffType == 2 && isChange(it) }
    override fun isDoubleSkill() = has(22)
    override fun hasHot() = has(1)
    override fun hasDot() = has(2)

    override fun normalShield() = sum(15)
    override fun skillShield() = sum(16)
    override fun allShield() = sum(17)
    override fun updateNormalShield(value: Int) = updateShield(15, value)
    override fun updateSkillShield(value: Int) = updateShield(16, value)
    override fun updateAllShield(value: Int) = updateShield(17, value)
    override fun removeNormalShield() { buffs.removeAll { it.id == 15 } }
    override fun removeSkillShield() { buffs.removeAll { it.id == 16 } }
    override fun removeAllShield() { buffs.removeAll { it.id == 17 } }
    // Each hit that the holy shield blocks takes one of its layers.
    override fun removeHolyShield() {
        val index = buffs.indexOfFirst { it.id == 18 }
        if (index < 0) return
        val shield = buffs[index]
        if (shield.buffCurrentLayer > 1) buffs[index] = shield.copy(buffCurrentLayer = shield.buffCurrentLayer - 1)
        else buffs.removeAt(index)
    }

    /**
     * What is left of several shields of one kind stays in the first of them.
     */
    private fun updateShield(id: Int, value: Int) {
        val index = buffs.indexOfFirst { it.id == id }
        if (index < 0) return
        // Example: shields of 20 and 30 hit for 35 get value 15, so both are removed and one
        // shield of 15 goes back where the first one was.
        val shield = buffs[index].copy(buffValue = value, buffCurrentLayer = 1)
        buffs.removeAll { it.id == id }
        buffs.add(index, shield)
    }

    override fun attackerHealRate() = rate(70, -1)
    /**
     * A percentage turned into a fraction, e.g. 25 gives 0.25.
     */
    override fun skillSuckBloodRate() = sum(69) / 100.0
    override fun finalDamageRate(victim: Role): Double {
        // 113..122 raise the damage against race type 1..10
        val raceIncrease = buffs.filter { it.id in 113..122 }
            .filter { buff -> victim.raceList.any { it.type.id == buff.id - 112 } }
            .sumOf { it.getValueWithLayer() }
        // Example: a rate(42, 43) of 1.2 and a race increase of 20 give 1.4. The race part is
        // added after the rate's own floor, and the total is floored at 0 again.
        return (rate(42, 43) + raceIncrease / 100.0).coerceAtLeast(0.0)
    }

    override fun finalBeingDamageRate() = rate(67, 68)
    override fun finalSkillDamageRate() = rate(37, 38)
    /**
     * Only id 62 buffs whose source skill is in treeId count. Unlike rate(), there is no reducing
     * id and no floor, e.g. 30 gives 1.3.
     */
    override fun finalSkillTreeDamageIncrease(treeId: Int) =
        1.0 + buffs.filter { it.id == 62 && it.skill?.treeId == treeId }.sumOf { it.getValueWithLayer() } / 100.0

    override fun finalNormalAttackDamageRate() = rate(40, 41)
    override fun normalAttackVictimRate() = rate(65, 66)
    override fun realDamageRate() = rate(130, 131)
    override fun realDamageVictimRate() = rate(132, 133)
    override fun reflectRate() = rate(44, -1)
    override fun dotDamageRate() = rate(60, -1)
    override fun beingDotRate() = rate(61, -1)
    override fun skillVictimRate() = rate(63, 64)

    override fun isFatalSkill() = sum(25).chance()
    override fun attackTimes() = 1 + sum(24)

    /**
     * Buff 59 lengthens the carrier's other buffs.
     */
    override fun getBuffContinueIncrease(buff: Buff) = if (buff.buffType == 1 && buff.id != 59) sum(59) else 0

    override suspend fun addBuff(field: BattleField, role: Role, buff: Buff) {
        // A control the role is immune to is not taken
        if (buff.isThisControlImmune(this)) return
        // Records whose turn it was, so checkBuffContinue counts this buff's turns only on that
        // side's turns.
        val added = buff.copy(addOnPlayerTurn = field.isOnesTurn(field.player))
        // A stack needs the same id and the same source skill, so one id from two skills stays as
        // two entries. Two buffs that both have no skill match each other.
        val index = buffs.indexOfFirst { it.id == added.id && it.skill?.id == added.skill?.id }
        if (index >= 0) {
            // The same buff from the same skill stacks a layer up to its maximum and starts its
            // turns anew.
            val old = buffs[index]
            // A max layer of 0 or less is taken as 1. Example: layer 2 with max 3 goes to 3, and
            // layer 3 stays at 3.
            val layer = minOf(old.buffCurrentLayer + 1, maxOf(added.buffMaxLayer, 1))
            // The old Immediate effect comes off before the new layered one goes on, so a stat
            // moves by the new total rather than by both totals.
            revertEffect(field, role, old)
            buffs[index] = added.copy(buffCurrentLayer = layer)
            takeEffect(field, role, buffs[index], Timing.Immediate)
        } else {
            // A holy shield comes with all its layers (the Holy Relic's level), one per hit it blocks.
            buffs.add(if (added.id == 18) added.copy(buffCurrentLayer = maxOf(added.buffMaxLayer, 1)) else added)
            takeEffect(field, role, added, Timing.Immediate)
        }
        // Triggers fire for a stacked buff as well as a new one, but not for a buff refused by
        // immunity.
        val peer = field.getPeerRole(role)
        if (added.buffType == 1) {
            triggerSkillHandler(meGetBuffed.copy(owner = role), field)
            triggerSkillHandler(enemyGetBuffed.copy(owner = peer), field)
        } else {
            triggerSkillHandler(enemyGetDebuffed.copy(owner = peer), field)
        }
    }

    override suspend fun disposeBuff(field: BattleField, role: Role, buffType: Int) {
        // Type 1 selects the disposable buffs, and any other type selects the disposable debuffs.
        val disposed = buffs.filter { if (buffType == 1) it.disposableBuff() else it.disposableDebuff() }
        // If nothing was removed, there is no sequence update and no trigger.
        if (disposed.isEmpty()) return
        disposed.forEach { removeBuff(field, role, it) }
        field.doUpdateSequence()
        if (buffType == 1) {
            triggerSkillHandler(disposedEnemy.copy(owner = field.getPeerRole(role)), field)
        } else {
            triggerSkillHandler(disposedMyself.copy(owner = role), field)
        }
    }

    override suspend fun effectAll(field: BattleField, role: Role, timing: Timing) {
        // Loops over a copy, so an effect that adds or removes buffs through the field does not
        // disturb the loop.
        buffs.toList().forEach { takeEffect(field, role, it, timing) }
    }

    /**
     * effectType lists the Timing ordinals at which the buff acts: 0 when it is added (stats,
     * environment), 1 at its holder's turn begin (heal or damage over time).
     */
    private suspend fun takeEffect(field: BattleField, role: Role, buff: Buff, timing: Timing) {
        if (timing.ordinal !in buff.effectType) return
        val value = buff.getValueWithLayer()
        when (buff.id) {
            // Heal over time heals the holder from itself. Damage over time is dealt by the peer,
            // with the peer as the dot skill's owner.
            1 -> field.healTarget(role, role, value, hot.copy(owner = role))
            2 -> {
                val peer = field.getPeerRole(role)
                field.skillDamageTarget(peer, role, value, dot.copy(owner = peer))
            }
            3 -> role.changeCurrentProperty(Property(attack = value))
            4 -> role.changeCurrentProperty(Property(defense = value))
            5 -> role.changeDefaultHp(value)
            6 -> role.changeCurrentProperty(Property(attack = -value))
            7 -> role.changeCurrentProperty(Property(defense = -value))
            8 -> role.changeDefaultHp(-value)
            in 45..48 -> field.changeEnvironment(Environment.getEnvironmentById(buff.id))
        }
    }

    /**
     * Undoes what the buff changed when it was added.
     */
    private fun revertEffect(field: BattleField, role: Role, buff: Buff) {
        // Timed effects such as heal and damage over time leave nothing to undo.
        if (Timing.Immediate.ordinal !in buff.effectType) return
        val value = buff.getValueWithLayer()
        // Ids 45 to 48 clear the environment only while it is still this buff's, so a later
        // environment stays.
        when (buff.id) {
            3 -> role.changeCurrentProperty(Property(attack = -value))
            4 -> role.changeCurrentProperty(Property(defense = -value))
            5 -> role.changeDefaultHp(-value)
            6 -> role.changeCurrentProperty(Property(attack = value))
            7 -> role.changeCurrentProperty(Property(defense = value))
            8 -> role.changeDefaultHp(value)
            in 45..48 -> if (field.getEnvironment().id == buff.id) field.clearEnvironment()
        }
    }

    private fun removeBuff(field: BattleField, role: Role, buff: Buff) {
        // Undoing only after a successful remove keeps an effect from being undone twice.
        if (buffs.remove(buff)) revertEffect(field, role, buff)
    }

    override fun clear(field: BattleField, role: Role) {
        // Removes the buffs one by one from a snapshot, so each Immediate effect is undone and the
        // list ends empty.
        buffs.toList().forEach { removeBuff(field, role, it) }
    }

    /**
     * Controls the role has become immune to are dropped.
     */
    override fun checkBuffCondition(field: BattleField, role: Role) {
        buffs.filter { it.isThisControlImmune(this) }.forEach { removeBuff(field, role, it) }
    }

    /**
     * A buff's turns count on the turns of the side that added it; 0 and 99 turns never expire.
     */
    override fun checkBuffContinue(field: BattleField, role: Role) {
        buffs.toList().forEach { buff ->
            if (buff.isEternal()) return@forEach
            // Expiry is checked before counting, with buff 59's extra turns added to the limit. A
            // buff counted on this pass can only be removed on a later check.
            if (buff.reachedMaxTurn(field, getBuffContinueIncrease(buff))) {
                removeBuff(field, role, buff)
            } else if (buff.addOnPlayerTurn == field.isOnesTurn(field.player)) {
                buffs[buffs.indexOf(buff)] = buff.copy(continueCurrentTurn = buff.continueCurrentTurn + 1)
            }
        }
    }

    override suspend fun doInitBattleGift(gift: GiftData, field: BattleField, role: Role) {
        gift.getBuffList(role).forEach { addBuff(field, role, it) }
    }
}
