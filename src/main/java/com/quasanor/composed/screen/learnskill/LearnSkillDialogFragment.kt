package com.quasanor.composed.screen.learnskill

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.quasanor.composed.model.skill.Skill
import com.quasanor.composed.repository.Repository
import com.quasanor.composed.screen.common.gameDialogView
import com.quasanor.composed.util.gotoSkillDetail

/**
 * Skill shop over the offer Repository.genSkills() made: one skill is bought or levelled with
 * badges, or the shop is skipped where the mode allows; then the director goes on.
 */
class LearnSkillDialogFragment : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Closing only through the layout, so the director always hears of the choice.
        isCancelable = false
        return gameDialogView {
            val skills = Repository.skills.value
            ChooseSkillLayout(skills = skills, onDetail = { gotoSkillDetail(it) }) { skill ->
                if (onSkillChosen(skill, skills)) {
                    dismiss()
                    Repository.director.value.onSkillLearned()
                }
            }
        }
    }
}

/**
 * Learns the chosen skill if the player can pay for it; null skips, which the mode may forbid
 * unless nothing is offered. Returns whether the shop is done.
 */
internal fun onSkillChosen(skill: Skill?, skills: List<Skill>): Boolean {
    if (skill == null) {
        return Repository.gameMode.value.canSkipSkill() || skills.isEmpty()
    }
    if (!Repository.isChooseSkillAffordable(skill)) {
        return false
    }
    val player = Repository.player.value
    player.consumeBadgeAndLearnSkill(skill)
    Repository.player.value = player.copy(updateId = player.updateId + 1)
    return true
}
