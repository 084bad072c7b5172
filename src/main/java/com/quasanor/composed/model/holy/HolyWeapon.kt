/*
 * Models one holy weapon built from a tab-separated config row, with its level and fragment counts
 * stored under string keys and read back as flows. fromConfigString builds the instance.
 * getCurrentDesc, getEffect1 and getEffect2 compute effects for a given level. hasEnoughFragment
 * and levelUp read the stored level, derive the cost, then debit fragments of the weapon's type
 * and raise the level. fragmentType picks both the icon and the fragment key, and any value other
 * than 1–3 falls to the fourth.
 */
package com.quasanor.composed.model.holy

import com.quasanor.composed.R
import com.quasanor.composed.application.GameApplication
import com.quasanor.composed.sp.getIntFlowByKey
import com.quasanor.composed.sp.increaseIntValueByKey
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.firstOrNull
import kotlin.math.min

data class HolyWeapon(
    val id: Int,
    val name: String,
    val maxLevel: Int,
    val desc: String,
    val initEffect1: Double,
    val incEffect1: Double,
    val initEffect2: Double,
    val incEffect2: Double,
    val fragmentType: Int,
    val initFragmentCost: Int,
    val incFragmentCost: Int,
    val incType: HolyWeaponIncType,
) {
    fun getCurrentDesc(level: Int): String {
        // The effect at a level is init plus inc times (level − 1), not clamped to maxLevel: init
        // 2.0, inc 0.5 and level 3 give "3.0". The third replace swaps the literal "1" plus the
        // layer name for the whole-number effect followed by that name.
        return desc.replace("%d1", (initEffect1 + incEffect1 * (level - 1)).toString())
            .replace("%d2", (initEffect2 + incEffect2 * (level - 1)).toString())
            .replace(
                "1${GameApplication.instance.getString(R.string.layer_name)}",
                "${(initEffect1 + (level - 1) * incEffect1).toInt()}${
                    GameApplication.instance.getString(R.string.layer_name)
                }"
            )
    }

    val costIcon: Int
        get() {
            return if (fragmentType == 1) {
                R.drawable.holy_fragment_1
            } else if (fragmentType == 2) {
                R.drawable.holy_fragment_2
            } else if (fragmentType == 3) {
                R.drawable.holy_fragment_3
            } else
                R.drawable.holy_fragment_4
        }

    fun getCost(level: Int): Int {
        // Level 0 costs initFragmentCost; any other level costs (level + 1) × incFragmentCost, so
        // level 2 with inc 5 costs 15. levelUpCost uses the same formula.
        return if (level == 0) initFragmentCost else (level + 1) * incFragmentCost
    }

    val fragmentFlow: Flow<Int>
        get() {
            return when (fragmentType) {
                1 -> getIntFlowByKey("holy_fragment1")
                2 -> getIntFlowByKey("holy_fragment2")
                3 -> getIntFlowByKey("holy_fragment3")
                else -> getIntFlowByKey("holy_fragment4")
            }
        }

    suspend fun hasEnoughFragment(): Boolean {
        // A flow that yields no value counts as zero fragments.
        return (fragmentFlow.firstOrNull() ?: 0) >= levelUpCost()
    }

    private suspend fun levelUpCost(): Int {
        val level = holyWeaponLevelFlow.firstOrNull() ?: 0
        return if (level == 0) initFragmentCost else (level + 1) * incFragmentCost
    }

    val holyWeaponLevelFlow: Flow<Int>
        get() {
            return getIntFlowByKey("holy_weapon_$id")
        }

    suspend fun increaseHolyWeaponLevel() {
        increaseIntValueByKey("holy_weapon_$id")
    }

    suspend fun levelUp() {
        // The cost is read before the level rises, so the charge uses the current level; it is
        // passed negated.
        consumeFragment(-levelUpCost())
        increaseHolyWeaponLevel()
    }

    private suspend fun consumeFragment(cost: Int) {
        when (fragmentType) {
            1 -> increaseIntValueByKey("holy_fragment1", cost)
            2 -> increaseIntValueByKey("holy_fragment2", cost)
            3 -> increaseIntValueByKey("holy_fragment3", cost)
            else -> increaseIntValueByKey("holy_fragment4", cost)
        }
    }

    fun getEffect1(level: Int): Double {
        // The level is capped at maxLevel but has no lower bound, so level 0 yields init minus
        // inc.
        val realLevel = min(level, maxLevel)
        return initEffect1 + (realLevel - 1) * incEffect1
    }

    fun getEffect2(level: Int): Double {
        val realLevel = min(level, maxLevel)
        return initEffect2 + (realLevel - 1) * incEffect2
    }

    companion object {
        /**
         * These names are resolved when the companion is first used, so GameApplication.instance
         * must already be set.
         */
        private val fragmentTypeNames = listOf(
            GameApplication.instance.getString(R.string.holy_fragment1),
            GameApplication.instance.getString(R.string.holy_fragment2),
            GameApplication.instance.getString(R.string.holy_fragment3),
            GameApplication.instance.getString(R.string.holy_fragment4),
        )

        /**
         * Expects at least 12 tab-separated fields; fewer fields throw, as do non-numeric text in
         * numeric fields.
         */
        fun fromConfigString(config: String): HolyWeapon {
            val list = config.split("\t")
            return HolyWeapon(
                id = list[0].toInt(),
                name = list[1],
                maxLevel = list[2].toInt(),
                desc = list[3],
                initEffect1 = list[4].toDouble(),
                incEffect1 = list[5].toDouble(),
                initEffect2 = list[6].toDouble(),
                incEffect2 = list[7].toDouble(),
                fragmentType = fragmentTypeNames.indexOf(list[8]) + 1,
                initFragmentCost = list[9].toInt(),
                incFragmentCost = list[10].toInt(),
                incType = if (list[11].toInt() == 1) HolyWeaponIncType.BuffLayer else HolyWeaponIncType.EffectNum
            )
        }
    }
}
