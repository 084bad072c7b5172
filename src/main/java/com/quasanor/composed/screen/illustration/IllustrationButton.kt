/*
 * Provides a full-width button that opens the skill illustration screen. Its content, a label
 * beside the small detail icon, is defined once as a top-level lambda and passed to EffectButton;
 * IllustrationButton itself only adds full width to the caller's modifier and sets the click to
 * gotoSkillIllustration.
 */
package com.quasanor.composed.screen.illustration

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.BoxScope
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
import com.quasanor.composed.screen.common.EffectButton
import com.quasanor.composed.ui.theme.imageSmall
import com.quasanor.composed.util.gotoSkillIllustration

/**
 * Kept as an internal top-level value so the same content lambda is passed on every composition;
 * the label and icon are centered vertically in one row.
 */
internal val illustrationButtonContent : @Composable BoxScope.() -> Unit = {
  Row (verticalAlignment = Alignment.CenterVertically) {
    Text(stringResource(R.string.check_skill_illustration), style = MaterialTheme.typography.h2)
    Image(
      painterResource(R.drawable.icon_detail),
      contentDescription = "",
      modifier = Modifier.size(imageSmall)
    )
  }
}

/**
 * Full-width button that opens the skill illustration.
 */
@Composable
fun IllustrationButton(modifier: Modifier = Modifier) {
  // The caller's modifier is extended with fillMaxWidth, so the button always spans its parent's
  // width.
  EffectButton(modifier = modifier.fillMaxWidth(), onClick = { gotoSkillIllustration() }, content = illustrationButtonContent)
}
