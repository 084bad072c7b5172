/*
 * Holds one battle-log entry: its text plus optional links to the skill, buff, roles, race, item,
 * property and damage result involved, along with the turn and an entry kind. encounterEnemy
 * builds the text for meeting an enemy from a localized string that includes the enemy's display
 * name. It then hands that text to Repository.addInfo as a Dungeon entry.
 */
package com.quasanor.composed.model.info

import com.quasanor.composed.R
import com.quasanor.composed.application.GameApplication
import com.quasanor.composed.model.buff.Buff
import com.quasanor.composed.model.damage.DamageResult
import com.quasanor.composed.model.item.BadgeOwner
import com.quasanor.composed.model.property.Property
import com.quasanor.composed.model.race.Race
import com.quasanor.composed.model.role.Role
import com.quasanor.composed.model.skill.Skill
import com.quasanor.composed.repository.Repository

/**
 * Only content is required; every other field defaults to null, except turn, which defaults to 0,
 * and type, which defaults to Dungeon.
 */
data class BattleInfo(
    val content: String,
    val skill: Skill? = null,
    val buff: Buff? = null,
    val doer: Role? = null,
    val target: Role? = null,
    val race: Race? = null,
    val item: BadgeOwner? = null,
    val property: Property? = null,
    val turn: Int = 0,
    val type: BattleInfoType = BattleInfoType.Dungeon,
    val damageData: DamageResult? = null
) {
    companion object {
        /**
         * Returns nothing; the entry goes to the repository rather than back to the caller.
         */
        fun encounterEnemy(enemy: Role) {
            Repository.addInfo(
                GameApplication.instance.getString(
                    R.string.encounter_enemy,
                    enemy.displayName
                ), BattleInfoType.Dungeon
            )
        }
    }
}
