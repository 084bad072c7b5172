/*
 * Shows the detail view for one skill: a large centered icon, a header row with the race icon, the
 * colored name and the level name, then a list of descriptions. SkillDetailLayout draws the header
 * and passes the same skill to SkillDescLayout. That function picks which skills to describe from
 * the skill's kind and draws one line per skill. getSkillDescColor sets that line's color from
 * whether its id matches the skill being shown. Nothing is stored between calls; everything is
 * drawn from the given skill.
 */
package com.quasanor.composed.screen.skilldetail

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.quasanor.composed.R
import com.quasanor.composed.model.skill.Skill
import com.quasanor.composed.model.skill.bossSkillPool
import com.quasanor.composed.model.skill.displayName
import com.quasanor.composed.model.skill.getLevelName
import com.quasanor.composed.model.skill.getRealDesc
import com.quasanor.composed.model.skill.getSkillUIColor
import com.quasanor.composed.model.skill.isBossSkill
import com.quasanor.composed.model.skill.isEndlessSkill
import com.quasanor.composed.model.skill.isHellSkill
import com.quasanor.composed.model.skill.isHolyWeapon
import com.quasanor.composed.model.skill.isJJCTreasureSkill
import com.quasanor.composed.model.skill.skillPool
import com.quasanor.composed.ui.theme.imageLarge
import com.quasanor.composed.ui.theme.imageSmall
import com.quasanor.composed.ui.theme.paddingSmall

@Composable
fun SkillDetailLayout(
    modifier: Modifier = Modifier,
    skill: Skill
) {
    Column(
        modifier = modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The Box fills the full width so that aligning the icon to Center places it in the middle
        // of the row.
        Box(modifier = Modifier.fillMaxWidth()) {
            Image(
                painter = painterResource(skill.icon),
                contentDescription = skill.displayName,
                modifier = Modifier
                    .size(imageLarge)
                    .align(Alignment.Center)
            )
        }
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Image(
                painter = painterResource(skill.race.type.imageId),
                contentDescription = "",
                modifier = Modifier.size(imageSmall)
            )
            // The header shows skill.name, while the icon's content description uses displayName.
            Text(
                text = skill.name,
                color = getSkillUIColor(skill),
                style = MaterialTheme.typography.h2
            )
            Text(
                text = skill.getLevelName(),
                style = MaterialTheme.typography.h3
            )
        }
        SkillDescLayout(skill)
    }
}

@Composable
fun SkillDescLayout(
    skill: Skill
) {
    // These special skill kinds only show their own description; others list every level of the same tree slot
    val descList = if (skill.isHellSkill() ||
        skill.isHolyWeapon() ||
        skill.isEndlessSkill() ||
        skill.isJJCTreasureSkill()
    ) {
        listOf(skill)
    } else if (skill.isBossSkill()) {
        // Boss skills are looked up in bossSkillPool instead of skillPool. Matching both treeId
        // and treePosition keeps every level of the same slot, in pool order. For example, a skill
        // with treeId 3 and treePosition 2 lists all pool entries with those same two values. If
        // nothing matches, the list is empty and no description line is drawn.
        bossSkillPool.filter {
            it.treeId == skill.treeId && it.treePosition == skill.treePosition
        }
    } else {
        skillPool.filter {
            it.treeId == skill.treeId && it.treePosition == skill.treePosition
        }
    }
    // Each line formats the level name and the description through the comma string resource. The
    // line whose id equals the shown skill's id is marked as current.
    descList.forEach {
        Text(
            text = stringResource(R.string.comma, it.getLevelName(), it.getRealDesc()),
            modifier = Modifier
                .padding(paddingSmall),
            color = getSkillDescColor(skill.id == it.id),
            style = MaterialTheme.typography.body1
        )
    }
}

/**
 * Current lines get black text and all other lines get dark gray, so the shown level stands out
 * among its siblings.
 */
fun getSkillDescColor(current: Boolean): Color {
    return if (current) {
        Color.Black
    } else {
        Color.DarkGray
    }
}
