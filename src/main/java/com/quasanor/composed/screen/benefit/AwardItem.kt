/*
 * Describes one grantable bundle of game currencies and fragments, identified by code.
 * getAwardString turns the non-zero counts into a display line. getAward adds every count to its
 * stored integer on a background coroutine, then writes 1 under the code, the flag that
 * BenefitFragment.redeem reads.
 */
package com.quasanor.composed.screen.benefit

import com.quasanor.composed.R
import com.quasanor.composed.application.GameApplication
import com.quasanor.composed.sp.increaseIntValueByKey
import com.quasanor.composed.sp.setIntValueByKey
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Every count defaults to 0, so an entry sets only what it grants. The code is both the stored
 * claim key and the item passed to billing.
 */
data class AwardItem(
    val code: String,
    val info: String,
    val deathCoin: Int = 0,
    val endlessDeathCoin: Int = 0,
    val reliveStone: Int = 0,
    val ticket: Int = 0,
    val fragment1: Int = 0,
    val fragment2: Int = 0,
    val fragment3: Int = 0,
    val fragment4: Int = 0,
    val price: String = "",
    //限购
    val limited: Boolean = false,
    //热销
    val hot: Boolean = false,
    val icon: Int? = null,
    val title: String = ""
) {
    /**
     * Only counts above 0 get a label, each followed by a space. For info "Death token×80" with
     * deathCoin 80, the result is that info, a newline and a space, the award title, then the
     * death_coin label and "80 ".
     */
    fun getAwardString(): String {
        return info +
                "\n ${GameApplication.instance.getString(R.string.code_award_title)}" +
                (if (deathCoin > 0) "${GameApplication.instance.getString(R.string.death_coin)}$deathCoin " else "") +
                (if (endlessDeathCoin > 0) "${GameApplication.instance.getString(R.string.endless_death_coin)}$endlessDeathCoin " else "") +
                (if (reliveStone > 0) "${GameApplication.instance.getString(R.string.relive_stone)}$reliveStone " else "") +
                (if (ticket > 0) "${GameApplication.instance.getString(R.string.jjc_ticket)}$ticket " else "") +
                (if (fragment1 > 0) "${GameApplication.instance.getString(R.string.holy_fragment1)}$fragment1 " else "") +
                (if (fragment2 > 0) "${GameApplication.instance.getString(R.string.holy_fragment2)}$fragment2 " else "") +
                (if (fragment3 > 0) "${GameApplication.instance.getString(R.string.holy_fragment3)}$fragment3 " else "") +
                (if (fragment4 > 0) "${GameApplication.instance.getString(R.string.holy_fragment4)}$fragment4 " else "")
    }

    fun getAward() {
        // Launched on the application-wide scope, so the writes go on after the dialog closes, and
        // the call returns before any of them finish.
        GameApplication.applicationScope.launch(Dispatchers.IO) {
            increaseIntValueByKey("death_coin", deathCoin)
            increaseIntValueByKey("endless_death_coin", endlessDeathCoin)
            increaseIntValueByKey("relive_stone_v8", reliveStone, 5)
            increaseIntValueByKey("jjc_ticket_v3", ticket, 5)
            increaseIntValueByKey("holy_fragment1", fragment1)
            increaseIntValueByKey("holy_fragment2", fragment2)
            increaseIntValueByKey("holy_fragment3", fragment3)
            increaseIntValueByKey("holy_fragment4", fragment4)
            // mark this code as claimed
            setIntValueByKey(code, 1)
        }
    }

}
