package com.quasanor.composed.model.buff

import com.quasanor.composed.model.battle.BattleField
import com.quasanor.composed.model.identifier.RoleIdentifier
import com.quasanor.composed.model.role.Role
import com.quasanor.composed.model.skill.Skill
import com.quasanor.composed.model.skill.dummyGiftSkill
import com.quasanor.composed.model.skill.getReference
import com.quasanor.composed.util.gameShuffled
import kotlin.math.roundToInt

object BuffFactory {
    /**
     * 根据技能创建技能效果
     */
    fun create(skill: Skill, skillOwner: Role, index: Int, field: BattleField): Buff {
        // Ids in randomBuffIds are resolved to one concrete buff id first. Any other
        // subType is looked up as is. An id with no buffExcelData entry throws.
        return if (randomBuffIds.contains(skill.subType[index])) {
            val buffId = getRandomBuffId(skill.subType[index])
            buffExcelData.find { it.id == buffId }?.setValue(field, skillOwner, skill, index)
                ?: throw RuntimeException("Buff not exist, genId=${skill.subType[index]}")
        } else {
            val buffId = skill.subType[index]
            buffExcelData.find { it.id == buffId }?.setValue(field, skillOwner, skill, index)
                ?: throw RuntimeException("Buff not exist, id=${skill.subType[index]}")
        }
    }

    // Random buff ids resolve to one entry of their candidate list
    private fun getRandomBuffId(buffId: Int): Int {
        // Only 54, 74 and 75 have candidate lists. Any other id, including one added to
        // randomBuffIds without a case here, resolves to itself.
        return when (buffId) {
            54 -> listOf(9, 10, 11, 12, 13)
            74 -> listOf(6, 7, 8)
            75 -> listOf(63, 65, 67)
            else -> listOf(buffId)
        }.gameShuffled().first()
    }

    fun createSpecificBuff(skill: Skill, buffId: Int): Buff {
        // Throws if buffId has no entry. The copy resets stacking and rounds so it behaves as a
        // single fresh application.
        val buff = buffExcelData.find { it.id == buffId }!!
        return buff.copy(skill = skill, buffCurrentLayer = 1, continueCurrentTurn = 0, buffMaxLayer = 1, continueMaxTurn = 1)
    }

    fun genBuffValue(field: BattleField, ownerIdentifier: RoleIdentifier,reference: String, effectNum: Double): Int {
        // Example: effectNum 150 with a reference value of 80 gives 150 * 80 / 100 = 120.
        val value =
            effectNum * getReference(reference, field, field.getRole(ownerIdentifier)) / 100
        return value.roundToInt()
    }

    fun createGiftBuff(level: Int,type:Int,image:Int,baseValue: Int = 100): Buff {
        val buff = buffExcelData.find { it.id == type }!!
        // Float math. Example: level 4 with baseValue 100 gives 100 * 4 * 0.5 / 100 = 2.0,
        // which rounds to 2.
        val value = baseValue * level * 0.5f / 100
        return buff.copy(
            continueMaxTurn = 3,
            skill = dummyGiftSkill.copy(icon = image),
            buffValue = value.roundToInt()
        )
    }
}
