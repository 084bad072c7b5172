/*
 * Draws a full-width button whose content is a row with the enemy-detail label and then the detail
 * icon. Clicking the button hands the given role to gotoRoleDetail.
 */
package com.quasanor.composed.screen.jjc

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.quasanor.composed.R
import com.quasanor.composed.model.role.Role
import com.quasanor.composed.screen.common.EffectButton
import com.quasanor.composed.ui.theme.imageSmall
import com.quasanor.composed.util.gotoRoleDetail

@Composable
fun EnemyTextButton(role: Role) {
    EffectButton(
        modifier = Modifier.fillMaxWidth(),
        onClick = { gotoRoleDetail(role) },
    ) {
        // Start packs the label and icon at the leading edge, and CenterVertically lines the icon
        // up with the text's middle.
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = stringResource(R.string.enemy_detail),
                style = MaterialTheme.typography.h2
            )
            // Because it is declared after the Text, the icon follows the label, at full
            // imageSmall size.
            Image(
                painter = painterResource(id = R.drawable.icon_detail),
                contentDescription = "",
                modifier = Modifier.size(imageSmall)
            )
        }
    }
}
