/*
 * Builds the role detail screen in Jetpack Compose from a single Role, holding no state of its
 * own. RoleDetailLayout stacks a property band over a skill grid. The property band places stats,
 * the role portrait with its race icons, and the experience and badge drops side by side. The
 * skill grid joins the role's skill lists into one sequence and shows each skill as a clickable
 * icon that opens that skill's detail, with its name below.
 */
package com.quasanor.composed.screen.roledetail

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.GridCells
import androidx.compose.foundation.lazy.LazyVerticalGrid
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.foundation.ExperimentalFoundationApi
import com.quasanor.composed.R
import com.quasanor.composed.model.role.Role
import com.quasanor.composed.model.skill.Skill
import com.quasanor.composed.model.skill.getSkillUIColor
import com.quasanor.composed.model.skill.displayName
import com.quasanor.composed.screen.common.EffectButton
import com.quasanor.composed.screen.cultivate.PropertyColumn
import com.quasanor.composed.ui.theme.imageLarge
import com.quasanor.composed.ui.theme.imageSmall
import com.quasanor.composed.ui.theme.itemWidth
import com.quasanor.composed.ui.theme.paddingLarge
import com.quasanor.composed.ui.theme.paddingSmall
import com.quasanor.composed.util.gotoSkillDetail

@ExperimentalFoundationApi
@Composable
fun RoleDetailLayout(
    modifier: Modifier = Modifier,
    role: Role,
) {
    // The two weighted children split the height left after the fixed spacer in a one to two
    // ratio, so the skill grid gets twice the property band's height.
    Column(modifier = modifier.padding(bottom = paddingSmall)) {
        // property part
        RolePropertyLayout(Modifier.weight(1f), role)

        Spacer(modifier = Modifier.size(paddingSmall))

        // skill part
        RoleSkillLayout(Modifier.weight(2f), role)
    }
}

@ExperimentalFoundationApi
@Composable
fun RoleSkillLayout(
    modifier: Modifier,
    role: Role, count: Int = 7
) {
    // The lists are joined in this order, which is also the order the grid shows: holy weapons
    // first, then treasure, endless, boss and normal-only skills.
    val allSkill = role.equippedHolyWeapons + role.treasureSkill + role.endlessSkills + role.bossSkills + role.onlyNormalSkills
    LazyVerticalGrid(
        modifier = modifier,
        cells = GridCells.Fixed(count),
    ) {
        // Items are addressed by index into allSkill, so an empty list simply renders an empty
        // grid.
        items(allSkill.size) {
            SkillSimpleLayout(Modifier.width(itemWidth), allSkill[it], false)
        }
    }
}

@Composable
fun SkillSimpleLayout(
    modifier: Modifier = Modifier,
    skill: Skill,
    hideName: Boolean = false
) {
    Column(
        modifier = modifier,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The button and its image share the same size of 1.5 times imageSmall, so the icon fills
        // the whole click area.
        EffectButton(
            modifier = Modifier.size(imageSmall * 1.5f),
            onClick = { gotoSkillDetail(skill) },
        ) {
            Image(
                painter = painterResource(skill.icon),
                contentDescription = skill.displayName,
                modifier = Modifier.size(imageSmall * 1.5f)
            )
        }
        // When hideName is true, the question string replaces the name, while the text colour
        // still comes from the skill; RoleSkillLayout always passes false.
        val skillName = if (hideName) stringResource(id = R.string.question) else skill.name
        Text(
            text = skillName,
            color = getSkillUIColor(skill),
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.h4
        )
    }
}

@ExperimentalFoundationApi
@Composable
fun RolePropertyLayout(modifier: Modifier, role: Role) {
    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The two side columns each take weight 1 while the portrait column has none. The portrait
        // therefore keeps its measured width, and the sides split the remaining width equally.
        Column(
            modifier = Modifier
                .weight(1f)
                .padding(start = paddingLarge),
            verticalArrangement = Arrangement.SpaceEvenly
        ) {
            PropertyColumn(Modifier.weight(1f), role)
        }

        Column(
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Image(
                painter = painterResource(id = role.imageId),
                contentDescription = role.displayName,
                contentScale = ContentScale.Fit,
                colorFilter = role.getColorFilter(),
                modifier = Modifier
                    .size(imageLarge * 1.5f, imageLarge)
                    .weight(1f)
            )
            RaceLayout(Modifier, role)
        }

        Spacer(modifier = Modifier.size(paddingSmall))

        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Bottom,
            horizontalAlignment = Alignment.Start
        ) {
            // For a player role the column stays empty but still occupies its weighted share of
            // the width.
            if (!role.isPlayer()) {
                AwardLayout(Modifier.weight(1f), role)
            }
        }
    }
}

@Composable
fun AwardLayout(modifier: Modifier, role: Role) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.SpaceEvenly,
        horizontalAlignment = Alignment.Start
    ) {
        // The experience value is formatted into the drop_exp string resource as its argument.
        Text(
            text = stringResource(
                id = R.string.drop_exp,
                role.enemyData.exp
            ),
            style = MaterialTheme.typography.h3
        )
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                text = stringResource(id = R.string.drop_badge),
                style = MaterialTheme.typography.h3
            )
            // One badge is drawn per race, at two thirds of imageSmall. An empty race list leaves
            // only the label.
            role.raceList.forEach {
                Image(
                    painter = painterResource(id = it.type.badgeType.badgeDrawable),
                    contentDescription = "",
                    modifier = Modifier.size(imageSmall / 1.5f)
                )
            }
        }
    }
}

@Composable
fun RaceLayout(modifier: Modifier, role: Role) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Bottom
    ) {
        // A spacer follows every icon, the last one included, so the row ends with a trailing gap.
        role.raceList.forEach {
            Image(
                painter = painterResource(id = it.type.imageId),
                contentDescription = "",
                modifier = Modifier.size(imageSmall)
            )
            Spacer(modifier = Modifier.size(paddingSmall))
        }
    }
}
