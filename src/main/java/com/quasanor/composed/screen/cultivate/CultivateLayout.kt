/*
 * Renders a role's cultivation screen: a header with the role's name, its attack, defense and HP
 * beside one badge count per badge type, then a lower section chosen by the current game mode. In
 * JJC mode the lower section is a skill preview of the role plus a button to the role detail;
 * otherwise it is one RaceRow per race, capped at MAX_RACE_COUNT. Data flows down from the Role:
 * CultivateLayout passes it to RaceRow, which filters the race's skills and hands them to
 * SkillRow, while PropertyColumn and BadgeColumn read the role directly. The mode is read from
 * Repository.gameMode.value each time the layout is composed.
 */
package com.quasanor.composed.screen.cultivate

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource

import com.quasanor.composed.R
import com.quasanor.composed.model.mode.JJCGameMode
import com.quasanor.composed.model.race.MAX_RACE_COUNT
import com.quasanor.composed.model.race.Race
import com.quasanor.composed.model.race.RaceFactory
import com.quasanor.composed.model.role.Role
import com.quasanor.composed.model.skill.Skill
import com.quasanor.composed.repository.Repository
import com.quasanor.composed.screen.common.EffectButton
import com.quasanor.composed.screen.common.IconTextSet
import com.quasanor.composed.screen.common.StatusBarMask
import com.quasanor.composed.screen.roledetail.RoleSkillLayout
import com.quasanor.composed.screen.skilldetail.SkillDetailButton
import com.quasanor.composed.ui.theme.imageSmall
import com.quasanor.composed.ui.theme.paddingLarge
import com.quasanor.composed.ui.theme.paddingMedium
import com.quasanor.composed.ui.theme.paddingSmall
import com.quasanor.composed.util.gotoRoleDetail
import com.quasanor.composed.util.gotoSkillDetail

/**
 * Small detail icon meant as the content lambda of a Box-based button such as EffectButton; its
 * content description is empty.
 */
val cultivateDetailIcon : @Composable BoxScope.() -> Unit = {
  Image(painterResource(R.drawable.icon_detail), "", modifier = Modifier.size(imageSmall))
}

/**
 * 修士养成界面 布局
 */

@ExperimentalFoundationApi
@Composable
fun CultivateLayout(modifier: Modifier = Modifier, role: Role, statusBarHeight: Int) {
    // The outer column takes a plain Modifier; the caller's modifier is applied to the header row
    // and to the role-detail button instead.
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Receives the status bar height in pixels straight from the caller, ahead of all other
        // content.
        StatusBarMask(statusBarHeightInPixel = statusBarHeight)

        Row(
            modifier = modifier.padding(paddingMedium),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            /*
               1.姓名
               2.属性 徽章
            */
            Column(
                modifier = Modifier,
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                //名字
                Text(
                    text = role.displayName,
                    Modifier,
                    style = MaterialTheme.typography.h1
                )
                //属性 徽章
                Row(
                    modifier = Modifier,
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    // Properties and badges sit side by side, separated by a small spacer; both
                    // columns fill the row's height and spread their entries evenly.
                    PropertyColumn(role = role)
                    Spacer(Modifier.size(paddingSmall))
                    BadgeColumn(role = role)
                }
            }
        }

        // 敌人技能预览
        if (Repository.gameMode.value is JJCGameMode) {
            // This branch is taken only when the current mode is a JJCGameMode; any other mode
            // falls through to the race list.
            Spacer(Modifier.size(paddingSmall))

            Column(
                modifier = Modifier,
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                RoleSkillLayout(
                    Modifier,
                    role,
                    5
                )
                // A full-width box lets the button be pinned to the end edge rather than following
                // the column's start alignment.
                Box(
                    modifier = Modifier.fillMaxWidth(),
                    contentAlignment = Alignment.TopStart
                ) {
                    // The caller's modifier is chained with end alignment and padding here, so
                    // anything it carries also affects this button.
                    EffectButton(
                        modifier = modifier
                            .align(Alignment.CenterEnd)
                            .padding(end = paddingLarge),
                        onClick = {
                            gotoRoleDetail(role)
                        }
                    ) {
                        Text(text = stringResource(id = R.string.role_detail))
                    }
                }
            }

        } else
            Column(
                modifier = Modifier.padding(horizontal = paddingSmall),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // Races past MAX_RACE_COUNT are not shown; each row gets an equal weight in the
                // column, and its index is passed on so only the first row gets the skill-detail
                // button.
                role.raceList.take(MAX_RACE_COUNT).forEachIndexed { index, race ->
                    RaceRow(
                        modifier = Modifier.weight(1f),
                        race,
                        index,
                        role
                    )
                }
            }

    }
}

/**
 * Shows a race's icon and name, followed by that race's skills filtered by role.onlyNormalSkills.
 */
@Composable
fun RaceRow(modifier: Modifier = Modifier, race: Race, index: Int, role: Role) {
    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        IconTextSet(
            icon = race.type.imageId,
            text = race.raceName,
            textStyle = MaterialTheme.typography.h1,
        )
        Spacer(modifier = Modifier.size(paddingSmall))
        // Weight 1 makes the skill row take all the width left after the race label and spacer.
        SkillRow(
            modifier = Modifier.weight(1f),
            role,
            filterSkills = race.filterSkills(role.onlyNormalSkills),
            index = index,
        )
    }
}

/**
 * Splits the row into five equal-weight slots: up to four skill buttons, a filler covering the
 * empty skill slots, and a final slot holding the skill-detail button on the first race row and a
 * spacer on every other row.
 */
@Composable
fun SkillRow(
    modifier: Modifier = Modifier,
    role: Role,
    filterSkills: List<Skill>,
    index: Int,
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // At most four skills are shown, each taking one slot and opening its skill detail when
        // clicked.
        filterSkills.take(4).forEach {
            EffectButton(
                modifier = modifier.weight(1f),
                onClick = { gotoSkillDetail(it) }
            ) {
                IconTextSet(
                    it.icon,
                    it.name,
                    Modifier,
                    false,
                    textStyle = MaterialTheme.typography.body2,
                )
            }
        }
        // The filler keeps the total weight at five, so the last slot lines up across rows; for
        // example one skill gives a filler of weight 3, and zero skills give weight 4.
        if (filterSkills.size < 4)
            Spacer(modifier = Modifier.weight((4 - filterSkills.size).toFloat()))
        // Only the row with index 0 shows SkillDetailButton, so it appears once per screen.
        if (index == 0)
            SkillDetailButton(modifier = modifier.weight(1f), role = role)
        else
            Spacer(modifier = modifier.weight(1f))

    }
}

/**
 * Shows the role's current attack, defense and HP as three equally weighted icon-text entries that
 * fill the height given by the header row.
 */
@Composable
fun PropertyColumn(modifier: Modifier = Modifier, role: Role) {
    //属性
    Column(
        modifier = modifier
            .fillMaxHeight(),
        verticalArrangement = Arrangement.SpaceEvenly,
        horizontalAlignment = Alignment.Start
    ) {
        IconTextSet(
            icon = R.drawable.icon_attack,
            text = "${role.currentProperty.attack}",
            modifier = Modifier.weight(1f),
            textStyle = MaterialTheme.typography.h3
        )
        IconTextSet(
            icon = R.drawable.icon_defense,
            text = "${role.currentProperty.defense}",
            modifier = Modifier.weight(1f),
            textStyle = MaterialTheme.typography.h3
        )
        IconTextSet(
            icon = R.drawable.icon_hp,
            text = "${role.currentProperty.hp}",
            modifier = Modifier.weight(1f),
            textStyle = MaterialTheme.typography.h3
        )
    }

}

/**
 * Shows one line per badge type in RaceFactory.allBadgeType, including types the role has none of,
 * which display 0.
 */
@Composable
fun BadgeColumn(role: Role) {
    // 徽章
    Column(
        modifier = Modifier
            .fillMaxHeight(),
        verticalArrangement = Arrangement.SpaceEvenly,
        horizontalAlignment = Alignment.Start
    ) {
        RaceFactory.allBadgeType.forEach {
            // Badges are matched by type id; only the first matching entry in badgeList is
            // counted, and a type with no entry counts as 0.
            val count = role.badgeList.firstOrNull { badge -> badge.badgeType.id == it.id }?.count ?: 0
            IconTextSet(
                icon = it.badgeDrawable,
                text = "$count",
                modifier = Modifier.weight(1f),
                textStyle = MaterialTheme.typography.h3
            )
        }
    }
}
