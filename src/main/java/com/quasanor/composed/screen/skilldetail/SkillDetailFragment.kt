/*
 * Carries a skill through the fragment's arguments as JSON and rebuilds it in onCreateView. The
 * popup takes its title from the skill's display name, and SkillDetailLayout is sized to
 * detailHeight.
 */
package com.quasanor.composed.screen.skilldetail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.height
import androidx.compose.ui.Modifier
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import com.quasanor.composed.json.MoshiInstance
import com.quasanor.composed.model.skill.Skill
import com.quasanor.composed.model.skill.displayName
import com.quasanor.composed.screen.common.GamePopup
import com.quasanor.composed.screen.common.gameDialogView
import com.quasanor.composed.ui.theme.detailHeight

/**
 * Shows a skill and every level of its tree slot. The skill travels as JSON in the arguments, so
 * the dialog survives re-creation through the no-arg constructor.
 */
class SkillDetailFragment() : DialogFragment() {

    constructor(skill: Skill) : this() {
        arguments = bundleOf(KEY_SKILL to MoshiInstance.instance.adapter(Skill::class.java).toJson(skill))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Parsed again on each view creation. requireArguments and the two !! turn a missing
        // argument or unreadable JSON into an exception here.
        val skill = MoshiInstance.instance.adapter(Skill::class.java).fromJson(requireArguments().getString(KEY_SKILL)!!)!!
        return gameDialogView {
            GamePopup(title = skill.displayName, onClose = { dismiss() }) {
                SkillDetailLayout(Modifier.height(detailHeight), skill)
            }
        }
    }

    companion object {
        /**
         * Private, so only this class's constructor writes the key and only onCreateView reads it.
         */
        private const val KEY_SKILL = "key_skill"
    }
}
