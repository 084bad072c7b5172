/*
 * Collects a combatant's action events for animation. Each set or do call may play a sound,
 * appends an ActionState and flags its type in a map, so hasState answers without scanning the
 * list. clearAnimationState resets the list and the flags together. While the skill lock is set,
 * getStateList hides the events, but new ones still accumulate and hasState still reports them.
 */
package com.quasanor.composed.model.action

import com.quasanor.composed.model.damage.DamageResult
import com.quasanor.composed.model.skill.Skill
import com.quasanor.composed.model.skill.isNormalAttack
import com.quasanor.composed.music.MusicManager

class DefaultActionHolder: ActionHolder {

    private var stateList: MutableList<ActionState> = mutableListOf()
    private val stateListType = mutableMapOf<ActionStateType, Boolean>()

    private var skillStateLocked = false

    override fun getStateList(): List<ActionState> {
        // While locked, a fresh empty list is returned, but the stored events are kept for after
        // unlocking.
        if (skillStateLocked) return listOf()
        // Returns the live list, so the caller sees later additions until clearAnimationState
        // swaps in a new one.
        return stateList
    }

    override fun setBeingAttackState(skill: Skill, damage: DamageResult) {
        MusicManager.playSound(if (skill.isNormalAttack()) MusicManager.SoundEffect.NormalAttack else MusicManager.SoundEffect.BeingSkill)
        // The event's value is the final damage taken from the result; the whole result is also
        // kept.
        stateList.add(ActionState(ActionStateType.BeingAttack, skill, damage, damage.damageValue.finalDamage))
        stateListType[ActionStateType.BeingAttack] = true
    }

    override fun setBeingHeal(skill: Skill, realHealPoint: Int) {
        MusicManager.playSound(MusicManager.SoundEffect.GetHeal)
        stateList.add(ActionState(ActionStateType.BeingHeal, skill, null, realHealPoint))
        stateListType[ActionStateType.BeingHeal] = true
    }

    override fun clearAnimationState() {
        // The list is replaced rather than emptied, so a list handed out earlier by getStateList
        // keeps its contents.
        stateList = mutableListOf()
        stateListType.clear()
    }

    override fun setDoAttackState(skill: Skill) {
        stateList.add(ActionState(ActionStateType.DoAttack, skill))
        stateListType[ActionStateType.DoAttack] = true
    }

    override fun doSkillState(skill: Skill, skillType: Int) {
        // Only skill types 3 to 6 play a sound here; for example, type 2 adds its event silently.
        if (skillType in 3..6) MusicManager.playSound(MusicManager.SoundEffect.OtherSkill)

        stateList.add(ActionState(ActionStateType.DoSkill, skill))
        stateListType[ActionStateType.DoSkill] = true
    }

    override fun lockSkillState() {
        skillStateLocked = true
    }

    override fun unlockSkillState() {
        skillStateLocked = false
    }

    override fun stateLocked(): Boolean {
        return skillStateLocked
    }

    override fun hasState(type: ActionStateType): Boolean {
        // Types not flagged since the last clear read as false.
        return stateListType[type] ?: false
    }
}
