/*
 * Lays out one death record as a row, shared by both death palace lists. The row holds a portrait,
 * a weighted text column, a fixed details button and the caller's extra slot at the far right.
 */
package com.quasanor.composed.screen.palace

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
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
import com.quasanor.composed.model.role.DeathRole
import com.quasanor.composed.screen.common.GameButton
import com.quasanor.composed.ui.theme.imageLarge
import com.quasanor.composed.ui.theme.paddingSmall
import com.quasanor.composed.util.timeStamp2Date
import com.quasanor.composed.util.gotoRoleDetail

/**
 * One death record: portrait, name, the stage reached, date and difficulty, the details button,
 * then any extra buttons of the caller.
 */
@Composable
fun DeathRoleItem(record: DeathRole, extra: @Composable () -> Unit = {}) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(paddingSmall),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Image(
            painter = painterResource(record.role.imageId),
            contentDescription = record.role.displayName,
            modifier = Modifier.size(imageLarge),
            colorFilter = record.role.getColorFilter()
        )
        // weight(1f) lets the text column take only the width left after the image and the
        // buttons, so long text wraps instead of pushing the buttons out.
        Column(modifier = Modifier.weight(1f)) {
            Text(text = record.role.displayName, style = MaterialTheme.typography.h2)
            Text(
                text = record.gameLevel.displayTitle + " " + timeStamp2Date(record.time) + " " + record.role.getDifficultyName(),
                style = MaterialTheme.typography.body1
            )
            // A record of 0 or less adds no line, so a hero never taken into the endless challenge
            // shows just two lines.
            if (record.endlessChallengeRecord > 0) {
                Text(text = stringResource(R.string.endless_record, record.endlessChallengeRecord), style = MaterialTheme.typography.body1)
            }
        }
        GameButton(text = stringResource(R.string.role_detail)) { gotoRoleDetail(record.role) }
        // The default is empty, so callers without extra buttons get only the details button.
        extra()
    }
}
