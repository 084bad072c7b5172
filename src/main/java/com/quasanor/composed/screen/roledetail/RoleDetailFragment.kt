/*
 * Serializes the role with the shared Moshi adapter on construction and parses it back in every
 * onCreateView. It then shows RoleDetailLayout in a popup of height enemyDetailHeight.
 */
package com.quasanor.composed.screen.roledetail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.height
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import com.quasanor.composed.R
import com.quasanor.composed.json.MoshiInstance
import com.quasanor.composed.model.role.Role
import com.quasanor.composed.screen.common.GamePopup
import com.quasanor.composed.screen.common.gameDialogView
import com.quasanor.composed.ui.theme.enemyDetailHeight

/**
 * Shows a role's properties, awards and skills. The role travels as JSON in the arguments, so the
 * dialog survives re-creation through the no-arg constructor.
 */
class RoleDetailFragment() : DialogFragment() {

    constructor(role: Role) : this() {
        arguments = bundleOf(KEY_ROLE to MoshiInstance.instance.adapter(Role::class.java).toJson(role))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // requireArguments throws when no arguments were set. The two !! throw if the key is
        // missing or the adapter returns null, so a bad fragment crashes here instead of showing
        // an empty dialog.
        val role = MoshiInstance.instance.adapter(Role::class.java).fromJson(requireArguments().getString(KEY_ROLE)!!)!!
        return gameDialogView {
            GamePopup(title = stringResource(R.string.role_detail), onClose = { dismiss() }) {
                RoleDetailLayout(Modifier.height(enemyDetailHeight), role)
            }
        }
    }

    companion object {
        private const val KEY_ROLE = "key_role"
    }
}
