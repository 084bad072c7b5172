package com.quasanor.composed.screen.skilldetail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.res.stringResource
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import com.quasanor.composed.R
import com.quasanor.composed.json.MoshiInstance
import com.quasanor.composed.model.role.Role
import com.quasanor.composed.screen.common.GamePopup
import com.quasanor.composed.screen.common.gameDialogView

/**
 * Shows a role's skill trees, with its holy weapon, treasure and endless skills on top. The role
 * travels as JSON in the arguments, so the dialog survives re-creation through the no-arg
 * constructor.
 */
class SkillTreeDetailFragment() : DialogFragment() {

    constructor(role: Role) : this() {
        arguments = bundleOf(KEY_ROLE to MoshiInstance.instance.adapter(Role::class.java).toJson(role))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val role = MoshiInstance.instance.adapter(Role::class.java).fromJson(requireArguments().getString(KEY_ROLE)!!)!!
        return gameDialogView {
            GamePopup(title = stringResource(R.string.skill_tree_detail), onClose = { dismiss() }) {
                SkillTreeDetailLayout(
                    skills = role.onlyNormalSkills,
                    extraSkills = role.equippedHolyWeapons + role.treasureSkill + role.endlessSkills
                )
            }
        }
    }

    companion object {
        private const val KEY_ROLE = "key_role"
    }
}
