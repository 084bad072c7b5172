package com.quasanor.composed.screen.arena

import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.size
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import kotlinx.coroutines.delay

import com.quasanor.composed.R
import com.quasanor.composed.model.role.Role
import com.quasanor.composed.screen.common.EffectButton
import com.quasanor.composed.ui.theme.imageHuge
import com.quasanor.composed.ui.theme.imageMedium
import com.quasanor.composed.ui.widget.ProgressBarLayout

/**
 * Milliseconds each frame of a hit or cast effect stays on screen.
 */
private const val EFFECT_FRAME_TIME = 60L

/**
 * Frames counted for one round of effects; RoleStatusGif draws only those the skill effect has.
 */
private const val EFFECT_MAX_FRAME = 30

/**
 * One fighter: name, hp bar with shields, control states in battle, the portrait (tap for details)
 * with its hit/cast frames and floating numbers, and for a living enemy out of battle the attack
 * button.
 */
@ExperimentalAnimationApi
@Composable
fun RoleInBattleLayout(
    modifier: Modifier = Modifier,
    role: Role,
    inBattle: Boolean,
    attackFun: (Role) -> Unit = {},
    detailFun: (Role) -> Unit
) {
    val stateList = role.getStateList()
    // Both frame counters restart whenever the role is updated or gains a new action state.
    val targetEffectFrame = remember { mutableStateOf(0) }
    val doerEffectFrame = remember { mutableStateOf(0) }
    LaunchedEffect(role.updateId, stateList.size) {
        targetEffectFrame.value = 0
        doerEffectFrame.value = 0
        repeat(EFFECT_MAX_FRAME) {
            delay(EFFECT_FRAME_TIME)
            targetEffectFrame.value++
            doerEffectFrame.value++
        }
    }
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = role.displayName,
            color = role.getNameColor(),
            style = MaterialTheme.typography.body1,
            textAlign = TextAlign.Center,
            maxLines = 1
        )
        ProgressBarLayout(
            value = role.currentProperty.hp,
            max = role.defaultProperty.hp,
            normalShield = role.normalShield(),
            skillShield = role.skillShield(),
            allShield = role.allShield()
        )
        if (inBattle) {
            ControlBuffLayout(role)
        }
        Box(contentAlignment = Alignment.Center) {
            EffectButton(onClick = { detailFun(role) }) {
                Image(
                    painter = painterResource(id = role.imageId),
                    contentDescription = role.displayName,
                    modifier = Modifier.size(imageHuge),
                    contentScale = ContentScale.Fit,
                    colorFilter = role.getColorFilter()
                )
            }
            stateList.forEach { actionState ->
                RoleStatusGif(actionState, targetEffectFrame.value, doerEffectFrame.value)
            }
            stateList.forEachIndexed { index, actionState ->
                RoleDamageOrSkillText(index = index, actionState = actionState)
            }
        }
        // Only a living enemy can be attacked, and only between battles.
        if (!role.isPlayer() && !inBattle && !role.isDeath) {
            EffectButton(onClick = { attackFun(role) }) {
                Image(
                    painter = painterResource(id = R.drawable.icon_attack),
                    contentDescription = stringResource(id = R.string.normal_attack),
                    modifier = Modifier.size(imageMedium)
                )
            }
        }
    }
}
