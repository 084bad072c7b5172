/*
 * Shows a small detail icon inside an EffectButton that calls gotoSkillTreeDetail with the given
 * role when tapped.
 */
package com.quasanor.composed.screen.skilldetail

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import com.quasanor.composed.R
import com.quasanor.composed.model.role.Role
import com.quasanor.composed.screen.common.EffectButton
import com.quasanor.composed.ui.theme.imageSmall
import com.quasanor.composed.util.gotoSkillTreeDetail

@Composable
fun SkillDetailButton(modifier: Modifier, role: Role){
    // The click lambda captures the role passed in this composition, so a recomposition with a
    // different role navigates for the new one.
    EffectButton(modifier, {gotoSkillTreeDetail(role)}){
        Image(painterResource(R.drawable.icon_detail), "", Modifier.size(imageSmall))
    }
}
