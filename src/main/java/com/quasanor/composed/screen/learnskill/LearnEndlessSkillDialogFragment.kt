package com.quasanor.composed.screen.learnskill

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.res.stringResource
import androidx.fragment.app.DialogFragment
import com.quasanor.composed.R
import com.quasanor.composed.model.skill.endlessSkillPool
import com.quasanor.composed.model.skill.toRealLevel
import com.quasanor.composed.repository.Repository
import com.quasanor.composed.screen.common.gameDialogView
import com.quasanor.composed.util.gotoSkillDetail

/**
 * Endless skill shop: the next level of each endless tree of the player's races, each costing
 * ENDLESS_BADGE_COST badges of its race (Repository.getChooseSkillNeedBadge); then the director
 * goes on.
 */
class LearnEndlessSkillDialogFragment : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Closing only through the layout, so the director always hears of the choice.
        isCancelable = false
        return gameDialogView {
            val player = Repository.player.value
            val treeIds = player.raceList.flatMap { it.raceEndlessSkillTreeIds }
            val skills = player.endlessSkills.toRealLevel(endlessSkillPool.filter { it.treeId in treeIds })
            ChooseSkillLayout(
                skills = skills,
                title = stringResource(R.string.choose_endless_skill_dialog),
                onDetail = { gotoSkillDetail(it) }
            ) { skill ->
                if (onSkillChosen(skill, skills)) {
                    dismiss()
                    Repository.director.value.onSkillLearned()
                }
            }
        }
    }
}
