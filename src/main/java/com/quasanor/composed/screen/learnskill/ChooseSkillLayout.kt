/*
 * Shows a popup for picking one skill from a list, with SkillLayout drawing the card for each
 * skill. ChooseSkillLayout wraps the cards in GamePopup and a grid, and reports the outcome
 * through onClick: the skill whose buy button was pressed, or null when the popup is closed. Each
 * card reads Repository for its badge cost and game-mode flags, while ChooseSkillLayout asks
 * Repository whether each skill is affordable and passes that in. Tapping a card's icon only calls
 * onDetail and chooses nothing.
 */
package com.quasanor.composed.screen.learnskill

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.GridCells
import androidx.compose.foundation.lazy.LazyVerticalGrid
import androidx.compose.foundation.lazy.items
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign

import com.quasanor.composed.R
import com.quasanor.composed.model.skill.Skill
import com.quasanor.composed.model.skill.displayName
import com.quasanor.composed.model.skill.getLevelUpName
import com.quasanor.composed.model.skill.getSkillUIColor
import com.quasanor.composed.model.skill.getTreeLabelDrawableId
import com.quasanor.composed.repository.Repository
import com.quasanor.composed.screen.common.EffectButton
import com.quasanor.composed.screen.common.GameButton
import com.quasanor.composed.screen.common.GamePopup
import com.quasanor.composed.screen.cost.CostLayout
import com.quasanor.composed.screen.illustration.IllustrationButton
import com.quasanor.composed.screen.jjc.EnemyTextButton
import com.quasanor.composed.screen.skilldetail.SkillTreeButton
import com.quasanor.composed.ui.theme.buttonHeight
import com.quasanor.composed.ui.theme.buttonWidth
import com.quasanor.composed.ui.theme.imageHuge
import com.quasanor.composed.ui.theme.imageLarge
import com.quasanor.composed.ui.theme.imageSmall
import com.quasanor.composed.ui.theme.paddingLarge
import com.quasanor.composed.ui.theme.paddingSmall
import com.quasanor.composed.ui.theme.textH2

/**
 * onDetail is for viewing a skill and leaves the popup open; onClick ends the choice, so callers
 * must treat a null argument as the popup being dismissed without a pick.
 */
@ExperimentalFoundationApi
@Composable
fun ChooseSkillLayout(
    skills: List<Skill>,
    title: String = stringResource(R.string.choose_skill_dialog),
    onDetail: (Skill) -> Unit,
    onClick: (Skill?) -> Unit
) {
    GamePopup(
        title,
        // Closing the popup chooses no skill
        onClose = { onClick(null) }
    ) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The grid is built only in the else branch, so its column count is always at least
            // one.
            if (skills.isEmpty()) {
                Text(
                    text = stringResource(R.string.no_more_skills),
                    modifier = Modifier.align(Alignment.CenterHorizontally),
                    style = MaterialTheme.typography.h2,
                )
            }
            else {
                Text(
                    text = stringResource(R.string.click_to_view_detail),
                    modifier = Modifier.align(Alignment.CenterHorizontally),
                    style = MaterialTheme.typography.h2,
                )
                // Columns are capped at five, so a row never holds more than five cards. With 3
                // skills the grid has 3 columns in one row; with 7 it has 5 columns, a full row of
                // 5 and a second row of 2.
                LazyVerticalGrid(
                    cells = if (skills.size >= 5) GridCells.Fixed(5)
                    else GridCells.Fixed(skills.size),
                ) {
                    // Each card's buy action is wrapped so that it reports its own skill through
                    // onClick.
                    items(skills) { skill ->
                        SkillLayout(
                            skill = skill,
                            affordable = Repository.isChooseSkillAffordable(skill),
                            onDetail = onDetail,
                            onLearn = { onClick(skill) }
                        )
                    }
                }
            }
            // The skill tree button appears only when the player's onlyNormalSkills list has
            // entries.
            if (Repository.player.value.onlyNormalSkills.isNotEmpty()) {
                SkillTreeButton(Repository.player.value)
            }
            Spacer(modifier = Modifier.size(paddingSmall))
            // When the game mode shows the enemy, this reads index 0 of Repository.enemies, so
            // that list must be non-empty at that point; otherwise the illustration button takes
            // its place.
            if (Repository.gameMode.value.showEnemyInSkill()) EnemyTextButton(
                Repository.enemies.value[0]
            )
            else IllustrationButton()
        }
    }
}

/**
 * The no-op defaults for onDetail and onLearn let the card be shown without wiring either action.
 * The affordable flag is passed only to CostLayout.
 */
@Composable
fun SkillLayout(
    modifier: Modifier = Modifier,
    skill: Skill,
    affordable: Boolean,
    onDetail: (Skill) -> Unit = { _ -> },
    onLearn: () -> Unit = { }
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.SpaceEvenly,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Spacer(modifier = Modifier.size(paddingLarge))
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            // The Box overlays the small detail marker on the icon button. The marker is declared
            // after the button, so it is drawn on top, in the top-right corner.
            Box(
                modifier = Modifier,
                contentAlignment = Alignment.TopStart
            ) {
                EffectButton(
                    modifier = Modifier
                        .size(imageLarge)
                        .padding(paddingSmall),
                    onClick = { onDetail(skill) },
                ) {
                    Image(
                        painter = painterResource(skill.icon),
                        contentDescription = skill.displayName,
                        modifier = Modifier
                            .size(imageHuge)
                            .padding(paddingSmall)
                    )
                }
                Image(
                    painter = painterResource(id = R.drawable.icon_detail),
                    contentDescription = "",
                    modifier = Modifier
                        .size(imageSmall)
                        .align(Alignment.TopEnd)
                )
            }
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                // A fixed height of twice textH2 together with maxLines = 2 keeps one-line and
                // two-line names at the same height, so cards in a grid row stay aligned.
                Text(
                    text = skill.name,
                    modifier = Modifier.height(textH2 * 2),
                    color = getSkillUIColor(skill),
                    textAlign = TextAlign.Center,
                    maxLines = 2,
                    style = MaterialTheme.typography.h2
                )
                Text(
                    text = getLevelUpName(skill),
                    style = MaterialTheme.typography.h2
                )
            }
            // Tag labels appear only when the current game mode asks for them.
            if (Repository.gameMode.value.showSkillLabel()) {
                Spacer(modifier = Modifier.size(paddingSmall))
                Column(
                    modifier = Modifier
                        .size(buttonWidth, buttonHeight),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // Empty tags are skipped and each remaining tag gets weight 1, so the
                    // non-empty tags share the buttonWidth by buttonHeight box equally. For
                    // example, two non-empty tags each take half of its height.
                    skill.skillTags.forEach { skillTag ->
                        if (skillTag.isNotEmpty()) Box(
                            modifier = Modifier.weight(1f),
                            contentAlignment = Alignment.Center
                        ) {
                            Image(
                                painter = painterResource(getTreeLabelDrawableId(skillTag)),
                                contentDescription = "",
                                contentScale = ContentScale.FillBounds,
                                modifier = Modifier.fillMaxWidth()
                            )
                            Text(
                                text = skillTag,
                                style = MaterialTheme.typography.h3
                            )
                        }
                    }
                }
            }
        }
        // The badge cost comes from Repository for this skill, and the badge icon comes from the
        // badge type of the skill's race.
        CostLayout(
            cost = Repository.getChooseSkillNeedBadge(skill),
            costIcon = skill.race.type.badgeType.badgeDrawable,
            affordable = affordable
        )
        // Pressing buy calls onLearn, which inside ChooseSkillLayout becomes onClick with this
        // card's skill.
        GameButton(
            text = stringResource(R.string.buy),
            onClick = { onLearn() }
        )
        Spacer(modifier = Modifier.size(paddingLarge))
    }
}
