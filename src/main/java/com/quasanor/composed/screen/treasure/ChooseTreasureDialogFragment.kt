/*
 * Filters the global skillPool to the JJC treasure skills whose id the player lacks and hands them
 * to ChooseSkillLayout. Choice handling is shared with the skill shops through onSkillChosen, but
 * unlike them no director call follows the dismissal.
 */
package com.quasanor.composed.screen.treasure

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.res.stringResource
import androidx.fragment.app.DialogFragment
import com.quasanor.composed.R
import com.quasanor.composed.model.skill.isJJCTreasureSkill
import com.quasanor.composed.model.skill.skillPool
import com.quasanor.composed.repository.Repository
import com.quasanor.composed.screen.common.gameDialogView
import com.quasanor.composed.screen.learnskill.ChooseSkillLayout
import com.quasanor.composed.screen.learnskill.onSkillChosen
import com.quasanor.composed.util.gotoSkillDetail

/**
 * Offers the JJC treasure skills the player does not hold yet; one is taken, or the dialog is
 * closed where the mode allows a skip.
 */
class ChooseTreasureDialogFragment : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        isCancelable = false
        return gameDialogView {
            val player = Repository.player.value
            // Matching is by id only, so a treasure the player already holds is never offered
            // again.
            val skills = skillPool.filter { skill ->
                skill.isJJCTreasureSkill() && player.treasureSkill.none { it.id == skill.id }
            }
            ChooseSkillLayout(
                skills = skills,
                title = stringResource(R.string.choose_treasure_dialog),
                onDetail = { gotoSkillDetail(it) }
            ) { skill ->
                if (onSkillChosen(skill, skills)) {
                    // Only reached when onSkillChosen returns true. An unaffordable pick, or a
                    // skip the mode forbids while treasures remain on offer, leaves the dialog
                    // open.
                    dismiss()
                }
            }
        }
    }
}
