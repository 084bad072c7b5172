/*
 * Turns stored gift levels into in-battle buffs. createFromStore reads one integer per gift from
 * the key-value store through getIntFlowByKey, caps each at MAX_GIFT_LEVEL, turns a missing value
 * into 0 and packs the nineteen results into an immutable GiftData. getBuffList then checks those
 * levels in a fixed order and asks BuffFactory for one gift buff per positive level, so a level of
 * 0 adds nothing. The file-private capAtMaxGiftLevel is where the upper bound is applied on load.
 */
package com.quasanor.composed.model.gift

import com.quasanor.composed.R
import com.quasanor.composed.model.buff.Buff
import com.quasanor.composed.model.buff.BuffFactory
import com.quasanor.composed.model.role.Role
import com.quasanor.composed.screen.gift.MAX_GIFT_LEVEL
import com.quasanor.composed.sp.getIntFlowByKey
import kotlinx.coroutines.flow.firstOrNull

/**
 * Holds one level per gift, and every field defaults to 0, which getBuffList skips. Levels passed
 * straight to the constructor are not capped; only those built by createFromStore go through
 * capAtMaxGiftLevel.
 */
data class GiftData(
    val attackIncreaseLevel: Int = 0,
    val defenceIncreaseLevel: Int = 0,
    val hpIncreaseLevel: Int = 0,
    val attackDamageReduceLevel: Int = 0,
    val skillDamageReduceLevel: Int = 0,
    val realDamageReduceLevel: Int = 0,
    val attackDamageIncreaseLevel: Int = 0,
    val skillDamageIncreaseLevel: Int = 0,
    val realDamageIncreaseLevel: Int = 0,
    val damageOfRace1Level: Int = 0,
    val damageOfRace2Level: Int = 0,
    val damageOfRace3Level: Int = 0,
    val damageOfRace4Level: Int = 0,
    val damageOfRace5Level: Int = 0,
    val damageOfRace6Level: Int = 0,
    val damageOfRace7Level: Int = 0,
    val damageOfRace8Level: Int = 0,
    val damageOfRace9Level: Int = 0,
    val damageOfRace10Level: Int = 0,
) {
    /**
     * Builds the buffs for the given role by checking each level in declaration order and adding a
     * BuffFactory gift buff with a fixed type code and drawable. The role is read only for the
     * first three buffs. With attackIncreaseLevel 2 and all other levels 0, the result holds
     * exactly one buff.
     */
    fun getBuffList(role: Role): List<Buff> {
        val list = mutableListOf<Buff>()

        // The attack, defence and hp buffs pass the matching stat from role.defaultProperty as
        // baseValue. The other sixteen buffs leave that argument out.
        if (attackIncreaseLevel > 0) {
            list.add(
                BuffFactory.createGiftBuff(
                    level = attackIncreaseLevel,
                    type = 3,
                    image = R.drawable.gift_attack,
                    baseValue = role.defaultProperty.attack
                )
            )
        }

        if (defenceIncreaseLevel > 0) {
            list.add(
                BuffFactory.createGiftBuff(
                    level = defenceIncreaseLevel,
                    type = 4,
                    image = R.drawable.gift_defense,
                    baseValue = role.defaultProperty.defense
                )
            )
        }

        if (hpIncreaseLevel > 0) {
            list.add(
                BuffFactory.createGiftBuff(
                    level = hpIncreaseLevel,
                    type = 5,
                    image = R.drawable.gift_hp,
                    baseValue = role.defaultProperty.hp
                )
            )
        }

        // The three damage-reduce gifts use type codes 66, 64 and 133 and take only a level and an
        // image.
        if (attackDamageReduceLevel > 0) {
            list.add(
                BuffFactory.createGiftBuff(
                    level = attackDamageReduceLevel,
                    type = 66,
                    image = R.drawable.gift_attack_damage_reduce,
                )
            )
        }

        if (skillDamageReduceLevel > 0) {
            list.add(
                BuffFactory.createGiftBuff(
                    level = skillDamageReduceLevel,
                    type = 64,
                    image = R.drawable.gift_skill_damage_reduce,
                )
            )
        }

        if (realDamageReduceLevel > 0) {
            list.add(
                BuffFactory.createGiftBuff(
                    level = realDamageReduceLevel,
                    type = 133,
                    image = R.drawable.gift_real_damage_reduce,
                )
            )
        }
        // The three damage-increase gifts use type codes 40, 37 and 130. These levels are checked
        // here in a different order from the one createFromStore reads them in. The result is the
        // same, because the constructor takes named arguments.
        if (attackDamageIncreaseLevel > 0) {
            list.add(
                BuffFactory.createGiftBuff(
                    level = attackDamageIncreaseLevel,
                    type = 40,
                    image = R.drawable.gift_attack_damage_inc,
                )
            )
        }

        if (skillDamageIncreaseLevel > 0) {
            list.add(
                BuffFactory.createGiftBuff(
                    level = skillDamageIncreaseLevel,
                    type = 37,
                    image = R.drawable.gift_skill_damage_inc,
                )
            )
        }

        if (realDamageIncreaseLevel > 0) {
            list.add(
                BuffFactory.createGiftBuff(
                    level = realDamageIncreaseLevel,
                    type = 130,
                    image = R.drawable.gift_real_damage_inc,
                )
            )
        }

        // The ten race gifts use the consecutive type codes 113 through 122, so race N gets 112 +
        // N. Adding a race means extending this chain, the constructor fields and the store reads
        // together.
        if (damageOfRace1Level > 0) {
            list.add(
                BuffFactory.createGiftBuff(
                    level = damageOfRace1Level,
                    type = 113,
                    image = R.drawable.gift_damage_race_1,
                )
            )
        }

        if (damageOfRace2Level > 0) {
            list.add(
                BuffFactory.createGiftBuff(
                    level = damageOfRace2Level,
                    type = 114,
                    image = R.drawable.gift_damage_race_2,
                )
            )
        }

        if (damageOfRace3Level > 0) {
            list.add(
                BuffFactory.createGiftBuff(
                    level = damageOfRace3Level,
                    type = 115,
                    image = R.drawable.gift_damage_race_3,
                )
            )
        }

        if (damageOfRace4Level > 0) {
            list.add(
                BuffFactory.createGiftBuff(
                    level = damageOfRace4Level,
                    type = 116,
                    image = R.drawable.gift_damage_race_4,
                )
            )
        }

        if (damageOfRace5Level > 0) {
            list.add(
                BuffFactory.createGiftBuff(
                    level = damageOfRace5Level,
                    type = 117,
                    image = R.drawable.gift_damage_race_5,
                )
            )
        }

        if (damageOfRace6Level > 0) {
            list.add(
                BuffFactory.createGiftBuff(
                    level = damageOfRace6Level,
                    type = 118,
                    image = R.drawable.gift_damage_race_6,
                )
            )
        }

        if (damageOfRace7Level > 0) {
            list.add(
                BuffFactory.createGiftBuff(
                    level = damageOfRace7Level,
                    type = 119,
                    image = R.drawable.gift_damage_race_7,
                )
            )
        }

        if (damageOfRace8Level > 0) {
            list.add(
                BuffFactory.createGiftBuff(
                    level = damageOfRace8Level,
                    type = 120,
                    image = R.drawable.gift_damage_race_8,
                )
            )
        }

        if (damageOfRace9Level > 0) {
            list.add(
                BuffFactory.createGiftBuff(
                    level = damageOfRace9Level,
                    type = 121,
                    image = R.drawable.gift_damage_race_9,
                )
            )
        }

        if (damageOfRace10Level > 0) {
            list.add(
                BuffFactory.createGiftBuff(
                    level = damageOfRace10Level,
                    type = 122,
                    image = R.drawable.gift_damage_race_10,
                )
            )
        }

        // The list's order follows the if-chain above. It is empty when every level is 0 or
        // negative.
        return list
    }

    companion object {
        /**
         * 从 sp 中创建 giftData
         */
        suspend fun createFromStore(): GiftData {
            // Each read takes the first value the flow emits and caps it. The elvis then gives 0
            // when the flow completes without a value or emits null. With a cap of 10, a stored 15
            // becomes 10. A negative value passes through unchanged, and getBuffList later drops
            // it through its > 0 checks. The reads run one after another inside this coroutine.
            val attackLevel = getIntFlowByKey("gift_attack").firstOrNull().capAtMaxGiftLevel() ?: 0
            val defenceLevel = getIntFlowByKey("gift_defence").firstOrNull().capAtMaxGiftLevel() ?: 0
            val hpLevel = getIntFlowByKey("gift_hp").firstOrNull().capAtMaxGiftLevel() ?: 0

            val attackReduceLevel = getIntFlowByKey("gift_normal_damage_reduce").firstOrNull().capAtMaxGiftLevel() ?: 0
            val skillReduceLevel = getIntFlowByKey("gift_skill_damage_reduce").firstOrNull().capAtMaxGiftLevel() ?: 0
            val realReduceLevel = getIntFlowByKey("gift_real_damage_reduce").firstOrNull().capAtMaxGiftLevel() ?: 0

            // The keys named normal_damage feed the attack-damage fields. In this group the
            // real-damage key is read first.
            val realIncLevel = getIntFlowByKey("gift_real_damage").firstOrNull().capAtMaxGiftLevel() ?: 0
            val attackIncLevel = getIntFlowByKey("gift_normal_damage").firstOrNull().capAtMaxGiftLevel() ?: 0
            val skillIncLevel = getIntFlowByKey("gift_skill_damage").firstOrNull().capAtMaxGiftLevel() ?: 0

            // The race keys follow the pattern gift_damage_race_N for N from 1 to 10, matching
            // damageOfRaceNLevel.
            val race1Level = getIntFlowByKey("gift_damage_race_1").firstOrNull().capAtMaxGiftLevel() ?: 0
            val race2Level = getIntFlowByKey("gift_damage_race_2").firstOrNull().capAtMaxGiftLevel() ?: 0
            val race3Level = getIntFlowByKey("gift_damage_race_3").firstOrNull().capAtMaxGiftLevel() ?: 0
            val race4Level = getIntFlowByKey("gift_damage_race_4").firstOrNull().capAtMaxGiftLevel() ?: 0
            val race5Level = getIntFlowByKey("gift_damage_race_5").firstOrNull().capAtMaxGiftLevel() ?: 0
            val race6Level = getIntFlowByKey("gift_damage_race_6").firstOrNull().capAtMaxGiftLevel() ?: 0
            val race7Level = getIntFlowByKey("gift_damage_race_7").firstOrNull().capAtMaxGiftLevel() ?: 0
            val race8Level = getIntFlowByKey("gift_damage_race_8").firstOrNull().capAtMaxGiftLevel() ?: 0
            val race9Level = getIntFlowByKey("gift_damage_race_9").firstOrNull().capAtMaxGiftLevel() ?: 0
            val race10Level = getIntFlowByKey("gift_damage_race_10").firstOrNull().capAtMaxGiftLevel() ?: 0

            // Named arguments tie each local to its field, so the order the values were read in
            // cannot put a level in the wrong field.
            return GiftData(
                attackIncreaseLevel = attackLevel,
                defenceIncreaseLevel = defenceLevel,
                hpIncreaseLevel = hpLevel,
                attackDamageReduceLevel = attackReduceLevel,
                skillDamageReduceLevel = skillReduceLevel,
                realDamageReduceLevel = realReduceLevel,
                attackDamageIncreaseLevel = attackIncLevel,
                skillDamageIncreaseLevel = skillIncLevel,
                realDamageIncreaseLevel = realIncLevel,
                damageOfRace1Level = race1Level,
                damageOfRace2Level = race2Level,
                damageOfRace3Level = race3Level,
                damageOfRace4Level = race4Level,
                damageOfRace5Level = race5Level,
                damageOfRace6Level = race6Level,
                damageOfRace7Level = race7Level,
                damageOfRace8Level = race8Level,
                damageOfRace9Level = race9Level,
                damageOfRace10Level = race10Level,
            )
        }
    }
}

/**
 * Caps the value at MAX_GIFT_LEVEL; null stays null and smaller values pass through.
 */
private fun Int?.capAtMaxGiftLevel(): Int? {
    // The ?. operator returns null unchanged, so the caller's elvis can supply the 0 default.
    return this?.run {
        // The comparison is strict, so a value equal to MAX_GIFT_LEVEL is returned as is. There is
        // no lower bound.
        if (this > MAX_GIFT_LEVEL)
            MAX_GIFT_LEVEL
        else
            this
    }
}
