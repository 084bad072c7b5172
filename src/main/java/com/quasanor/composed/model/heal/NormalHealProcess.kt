/*
 * Works out a heal's final amount. A heal-forbidden target gets 0 and a battle log line. Any other
 * target gets the starting amount scaled by the healer's heal rate and rounded.
 */
package com.quasanor.composed.model.heal

import com.quasanor.composed.R
import com.quasanor.composed.application.GameApplication
import com.quasanor.composed.model.info.BattleInfoType
import com.quasanor.composed.model.role.Role
import com.quasanor.composed.model.skill.Skill
import com.quasanor.composed.repository.Repository
import kotlin.math.roundToInt

class NormalHealProcess(
    override val attacker: Role,
    override val victim: Role,
    override val skill: Skill,
    override val initHeal: Int,
    override val healStatus: HealStatus = HealStatus(),
): HealProcessor {

    override fun process(): HealResult {
        var healValue = 0
        // While blocked, healValue stays 0, and the info line names the target's side.
        if (victim.isHealForbidden){
            val healInfo = GameApplication.instance.getString(
                R.string.forbid_heal_info,victim.sideName)
            Repository.addInfo(healInfo, BattleInfoType.Battle)
        } else {
            // For example, 40 at rate 1.25 gives 50, and 7 at rate 1.5 gives 10.5, which rounds to
            // 11.
            healValue = (initHeal * attacker.attackerHealRate()).roundToInt()
        }

        // rawHeal is always initHeal, even when blocked, and healInfo is left empty.
        return HealResult(
            healStatus,
            initHeal,
            "",
            skill,
            healValue
        )

    }
}
