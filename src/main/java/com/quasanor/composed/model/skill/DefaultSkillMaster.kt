package com.quasanor.composed.model.skill

import com.quasanor.composed.R
import com.quasanor.composed.application.GameApplication
import com.quasanor.composed.gamelogic.battle.triggerSkillHandler
import com.quasanor.composed.model.battle.BattleField
import com.quasanor.composed.model.buff.BuffFactory
import com.quasanor.composed.model.identifier.RoleIdentifier
import com.quasanor.composed.model.info.BattleInfo
import com.quasanor.composed.model.info.BattleInfoType
import com.quasanor.composed.model.role.Role
import com.quasanor.composed.model.timing.Timing
import com.quasanor.composed.repository.Repository
import com.quasanor.composed.util.chance
import kotlin.math.roundToInt

class DefaultSkillMaster : SkillMaster {

    var skills: MutableList<Skill> = mutableListOf()

    private val holyWeapons: MutableList<Skill> = mutableListOf()

    // 战斗中临时获得的技能，战斗结束时清除
    private val tempSkills: MutableList<Skill> = mutableListOf()

    // 墓地：技能 id -> 回来的时机
    private val graves: MutableMap<Int, Timing> = mutableMapOf()

    override val equippedHolyWeapons: List<Skill>
        get() = holyWeapons

    override val onlyNormalSkills: List<Skill>
        get() = skills.filter { !it.isNotNormalSkill }

    override val treasureSkill: List<Skill>
        get() = skills.filter { it.isJJCTreasureSkill() }

    override val endlessSkills: List<Skill>
        get() = skills.filter { it.isEndlessSkill() }

    /**
     * Boss skills, and the hell skills that enemies get on higher difficulties.
     */
    override val bossSkills: List<Skill>
        get() = skills.filter { it.isBossSkill() || it.isHellSkill() }

    override fun learnSkill(skill: Skill, owner: RoleIdentifier) {
        skills.removeAll { it.isSameSlot(skill) }
        skills.add(skill.copy(owner = owner))
    }

    override fun equipHolyWeapon(skill: Skill?, owner: RoleIdentifier) {
        skill ?: return
        holyWeapons.removeAll { it.id == skill.id }
        holyWeapons.add(skill.copy(owner = owner))
    }

    override fun toSkillHolder(): SkillHolder {
        return SkillHolder(skills, holyWeapons)
    }

    override suspend fun triggerSkillByType(field: BattleField, types: List<Int>, role: Role, skill: Skill?) {
        val candidates = (holyWeapons + skills + tempSkills)
            .filter { it.triggerType in types }
            .sortedByDescending { it.priority }
        for (candidate in candidates) {
            if (graves.containsKey(candidate.id)) continue
            // A dead role only fires the skills that react to its death
            if (role.isDeath && candidate.activeConditionNum.none { it == death.id }) continue
            if (!candidate.checkCondition(field, role, skill)) continue
            val firedEffects = candidate.effectType.indices.filter { candidate.rate[it].chance() }
            if (firedEffects.isEmpty()) continue
            // Under the double-skill buff an active skill fires twice in the role's own phase
            repeat(if (skill == null && candidate.triggerType >= 3 && role.isDoubleSkill()) 2 else 1) {
                doSkill(field, role, candidate.copy(owner = role), firedEffects)
            }
        }
    }

    private suspend fun doSkill(field: BattleField, role: Role, skill: Skill, firedEffects: List<Int>) {
        // While it runs the skill is buried, so the reactions it causes cannot fire it again
        graves[skill.id] = Timing.values()[skill.grave]
        Repository.addInfo(
            BattleInfo(
                GameApplication.instance.getString(R.string.trigger_skill_tips, role.sideName, skill.getNameInfo()),
                skill = skill,
                doer = role,
                type = BattleInfoType.TriggerSkill
            )
        )
        role.doSkillState(skill, skill.effectType.first())
        field.doUpdateSequence()
        for (index in firedEffects) {
            val target = if (skill.target[index] == 1) role else field.getPeerRole(role)
            val value = (getReference(skill.effectReference[index], field, role) * skill.effectNum[index] / 100).roundToInt()
            when (skill.effectType[index]) {
                1 -> field.skillDamageTarget(role, target, value, skill)
                2 -> field.healTarget(role, target, value, skill)
                3 -> target.addBuff(field, target, BuffFactory.create(skill, role, index, field))
                4 -> field.realDamageTarget(value, role, target, skill)
                5 -> target.disposeBuff(field, target, skill.subType[index])
                6 -> field.addExtraTurn()
                7 -> findSkillInPools(skill.subType[index])?.let { tempSkills.add(it.copy(owner = role)) }
            }
        }
        triggerSkillHandler(skill, field)
        if (graves[skill.id] == Timing.Immediate) {
            graves.remove(skill.id)
        }
    }

    /**
     * activeCondition codes, each with its activeConditionNum: 0 always; 1 the skill reacted to
     * has id num and is my own; 2 it has id num and is the other side's; 3 my hp ≤ num% of max;
     * 4 the other side's hp ≤ num% of max; 5 turn ≥ num. conditionLogic 2 needs any one, else all.
     */
    private fun Skill.checkCondition(field: BattleField, role: Role, trigger: Skill?): Boolean {
        if (activeCondition.isEmpty()) return true
        val results = activeCondition.mapIndexed { index, condition ->
            val num = activeConditionNum[index]
            val peer = field.getPeerRole(role)
            when (condition) {
                1 -> trigger != null && trigger.id == num && trigger.owner.playerId() == role.playerId()
                2 -> trigger != null && trigger.id == num && trigger.owner.playerId() != role.playerId()
                3 -> role.currentProperty.hp * 100 <= role.defaultProperty.hp * num
                4 -> peer.currentProperty.hp * 100 <= peer.defaultProperty.hp * num
                5 -> field.turn >= num
                else -> true
            }
        }
        return if (conditionLogic == 2) results.any { it } else results.all { it }
    }

    override fun clearGrave(timing: Timing) {
        graves.entries.removeAll { it.value <= timing }
    }

    override fun clearTempSkill() {
        tempSkills.clear()
    }

    override fun replaceSkillsFromPool(role: Role) {
        skills = skills.map { findSkillInPools(it.id)?.copy(owner = role.roleIdentifier) ?: it }.toMutableList()
        // Holy weapons keep their numbers, which were scaled by the weapon's level
        holyWeapons.replaceAll { saved ->
            findSkillInPools(saved.id)?.let { pooled ->
                saved.copy(name = pooled.name, desc = pooled.desc, icon = pooled.icon, skillEffect = pooled.skillEffect, owner = role.roleIdentifier)
            } ?: saved
        }
    }
}

/**
 * Hell, holy weapon and treasure skills are single skills outside any tree: only the same id
 * shares their slot.
 */
private fun Skill.isSameSlot(other: Skill): Boolean {
    return if (treeId == 0 || other.treeId == 0) id == other.id
    else treeId == other.treeId && treePosition == other.treePosition
}
