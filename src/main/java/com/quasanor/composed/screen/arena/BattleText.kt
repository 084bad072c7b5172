/*
 * Draws one row of floating battle text for an ActionState: damage taken, with any shield-absorbed
 * amounts after it, a heal amount, or a skill name. The index places each row further down and
 * makes it smaller, so several rows can stack. Each block checks isState on its own, so a state
 * that matches more than one type shows all of its texts in the same row.
 */
package com.quasanor.composed.screen.arena

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.offset
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import com.quasanor.composed.R
import com.quasanor.composed.application.GameApplication
import com.quasanor.composed.model.action.ActionState
import com.quasanor.composed.model.action.ActionStateType
import com.quasanor.composed.model.damage.DamageType
import com.quasanor.composed.model.skill.getNameInfo
import com.quasanor.composed.ui.theme.paddingLarge

@Composable
fun RoleDamageOrSkillText(
    modifier: Modifier = Modifier,
    index: Int,
    actionState: ActionState
) {
    // The row moves by padding times index minus one padding, so index 0 sits one padding up and
    // index 2 sits one padding down. Scale drops by 0.05 per index, so index 4 gives 0.8 and index
    // 20 gives 0.
    val padding = paddingLarge
    Row(
        modifier = modifier
            .offset(y = (padding.value * index).dp - padding)
            .scale(1 - index * 0.05f),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // Inside this block damage is dereferenced with !!, so a BeingAttack state must carry a
        // non-null damage. The ?: "" fallback in the text does not guard the colour lookup or the
        // shield reads.
        if (actionState.isState(ActionStateType.BeingAttack)) {
            Text(
                text = stringResource(
                    R.string.damage_value, actionState.damage?.getDesc() ?: "",
                    actionState.value
                ),
                color = when (actionState.damage!!.type) {
                    // Damage of any other type is shown in white.
                    DamageType.NormalAttack -> Color.Red
                    DamageType.NormalSkill -> Color.Magenta
                    else -> Color.White
                },
                style = MaterialTheme.typography.h1
            )

            // 护盾吸收的伤害
            actionState.damage!!.damageValue.normalShieldBlockedDamage.let {
                // Each shield amount is shown only when it is above zero. It uses the same
                // damage_value format with an empty description: dark gray for normal shields,
                // blue for skill shields and yellow for all shields.
                if (it > 0) {
                    Text(
                        text = stringResource(
                            R.string.damage_value, "", it
                        ),
                        color = Color.DarkGray,
                        style = MaterialTheme.typography.h1
                    )
                }
            }
            actionState.damage!!.damageValue.skillShieldBlockedDamage.let {
                if (it > 0) {
                    Text(
                        text = stringResource(
                            R.string.damage_value, "", it
                        ),
                        color = Color.Blue,
                        style = MaterialTheme.typography.h1
                    )
                }
            }
            actionState.damage!!.damageValue.allShieldBlockedDamage.let {
                if (it > 0) {
                    Text(
                        text = stringResource(
                            R.string.damage_value, "", it
                        ),
                        color = Color.Yellow,
                        style = MaterialTheme.typography.h1
                    )
                }
            }
        }

        // The lime colour is read through the application instance, not the composition's context.
        if (actionState.isState(ActionStateType.BeingHeal)) {
            Text(
                text = stringResource(
                    R.string.heal_value,
                    actionState.skill?.getNameInfo() ?: "",
                    actionState.value
                ),
                color = Color(
                    ContextCompat.getColor(
                        GameApplication.instance,
                        R.color.lime
                    )
                ),
                style = MaterialTheme.typography.h1
            )
        }

        // A DoSkill state shows only the skill name, or an empty text when skill is null.
        if (actionState.isState(ActionStateType.DoSkill)) {
            Text(
                text = actionState.skill?.name ?: "",
                color = Color.Magenta,
                style = MaterialTheme.typography.h1
            )
        }
    }
}
