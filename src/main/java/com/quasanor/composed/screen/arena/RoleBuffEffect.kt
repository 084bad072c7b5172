/*
 * Draws a role's active buff and debuff icons, one fixed-size image for each active status, in a
 * fixed order: shields, immunity, positive effects, then debuffs. The images go straight into the
 * caller's layout with no container of their own, so the calling composable decides how they are
 * arranged.
 */
package com.quasanor.composed.screen.arena

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource

import com.quasanor.composed.R
import com.quasanor.composed.model.role.Role
import com.quasanor.composed.ui.theme.imageHuge

/**
 * Each condition is checked on its own rather than as else-if, so any number of icons can show
 * together, in the order they are emitted here.
 */
@Composable
fun RoleBuffEffect(role: Role) {
    // 护盾
    if (role.hasHolyShield()) {
        // Every icon uses the imageHuge size and FillWidth scaling, so changing one image's
        // modifier makes it stand out from the rest.
        Image(painterResource(R.drawable.buff_holy_shield), contentDescription = "", modifier = Modifier.size(imageHuge), contentScale = ContentScale.FillWidth)
    }

    // The four shield kinds are tested separately, so a role holding several shields shows one
    // icon per shield.
    if (role.hasAllShield()) {
        Image(painterResource(R.drawable.buff_all_shield), contentDescription = "", modifier = Modifier.size(imageHuge), contentScale = ContentScale.FillWidth)
    }

    if (role.hasNormalShield()) {
        Image(painterResource(R.drawable.buff_normal_shield), contentDescription = "", modifier = Modifier.size(imageHuge), contentScale = ContentScale.FillWidth)
    }

    if (role.hasSkillShield()) {
        Image(painterResource(R.drawable.buff_skill_shield), contentDescription = "", modifier = Modifier.size(imageHuge), contentScale = ContentScale.FillWidth)
    }

    // 免疫
    if (role.isDodgeImmune() || role.isControlImmune() || role.isThisTurnImmune() || role.isSilencedImmune || role.isDizzyImmune || role.isFrozenImmune || role.isRageImmune || role.isHealForbiddenImmune) {
        // Any one of the eight immunity flags, whether read through a method or a property,
        // produces this single shared icon, so a role with several immunities still shows only
        // one.
        Image(painterResource(R.drawable.buff_immune), contentDescription = "", modifier = Modifier.size(imageHuge), contentScale = ContentScale.FillWidth)
    }


    if (role.hasBoost()) {
        Image(painterResource(R.drawable.buff_boost), contentDescription = "", modifier = Modifier.size(imageHuge), contentScale = ContentScale.FillWidth)
    }

    if (role.isDoubleSkill()) {
        Image(painterResource(R.drawable.buff_double_skill), contentDescription = "", modifier = Modifier.size(imageHuge), contentScale = ContentScale.FillWidth)
    }

    if (role.hasHot()) {
        Image(painterResource(R.drawable.buff_hot), contentDescription = "", modifier = Modifier.size(imageHuge), contentScale = ContentScale.FillWidth)
    }

    // The rage icon does not depend on isRageImmune, so a role can show both this icon and the
    // immunity icon.
    if (role.isRage) {
        Image(painterResource(R.drawable.buff_rage), contentDescription = "", modifier = Modifier.size(imageHuge), contentScale = ContentScale.FillWidth)
    }

    if (role.hasDot()) {
        Image(painterResource(R.drawable.buff_dot), contentDescription = "", modifier = Modifier.size(imageHuge), contentScale = ContentScale.FillWidth)
    }


    if (role.hasWeaken()) {
        Image(painterResource(R.drawable.buff_weaken), contentDescription = "", modifier = Modifier.size(imageHuge), contentScale = ContentScale.FillWidth)
    }


    // 减益
    if (role.isHealForbidden) {
        // Heal forbiddance is also named in the immunity check above, but neither flag hides the
        // other's icon.
        Image(painterResource(R.drawable.buff_heal_forbid), contentDescription = "", modifier = Modifier.size(imageHuge), contentScale = ContentScale.FillWidth)
    }


    // Silence, dizziness and freezing each get their own icon, shown regardless of the matching
    // immunity flags.
    if (role.isSilenced) {
        Image(painterResource(R.drawable.buff_silent), contentDescription = "", modifier = Modifier.size(imageHuge), contentScale = ContentScale.FillWidth)
    }

    if (role.isDizzy) {
        Image(painterResource(R.drawable.buff_dizzy), contentDescription = "", modifier = Modifier.size(imageHuge), contentScale = ContentScale.FillWidth)
    }

    if (role.isFrozen) {
        Image(painterResource(R.drawable.buff_frozen), contentDescription = "", modifier = Modifier.size(imageHuge), contentScale = ContentScale.FillWidth)
    }
}
