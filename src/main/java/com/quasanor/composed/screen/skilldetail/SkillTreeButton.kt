/*
 * Renders a full-width EffectButton labelled with the view_skill_tree string that calls
 * gotoSkillTreeDetail with the given role when tapped.
 */
package com.quasanor.composed.screen.skilldetail

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.quasanor.composed.R
import com.quasanor.composed.model.role.Role
import com.quasanor.composed.screen.common.EffectButton
import com.quasanor.composed.util.gotoSkillTreeDetail

/**
 * Button to open skill tree detail.
 */
@Composable
fun SkillTreeButton(role: Role) {
    // The click lambda captures role, so navigation uses the role passed on the latest
    // composition.
    EffectButton(
        modifier = Modifier.fillMaxWidth(),
        onClick = { gotoSkillTreeDetail(role) },
        content = {
            Text(text = stringResource(R.string.view_skill_tree))
        },
    )
}
