/*
 * Lays out skills as trees: an optional centered row of extra skills, then one centered row per
 * tree. SkillTreeDetailLayout passes the skills to SkillTrees, which groups them by treeId into a
 * lazy list. SkillTree turns each group into a row of SkillTreeItem cells joined by arrows, adds
 * the next skill from skillPool while the highest position is below 5, and pads with invisible
 * cells so rows line up. SkillTreeItem has no container, so its cells go straight into the
 * caller's Row.
 */
package com.quasanor.composed.screen.skilldetail

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.res.painterResource
import com.quasanor.composed.R
import com.quasanor.composed.model.skill.Skill
import com.quasanor.composed.model.skill.skillPool
import com.quasanor.composed.screen.roledetail.SkillSimpleLayout
import com.quasanor.composed.ui.theme.imageMedium
import com.quasanor.composed.ui.theme.imageSmall
import com.quasanor.composed.ui.theme.paddingSmall

@Composable
fun SkillTreeDetailLayout(
    modifier: Modifier = Modifier,
    skills: List<Skill>,
    extraSkills: List<Skill> = emptyList(),
) {
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // This spacer and the one after the extra row stay even when extraSkills is empty, so the
        // tree list always starts two paddingSmall gaps from the top.
        Spacer(modifier = Modifier.size(paddingSmall))
        if (extraSkills.isNotEmpty()) {
            Row (
                modifier = Modifier
                    .height(imageMedium).fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                extraSkills.forEach { skill ->
                    SkillSimpleLayout(
                        modifier = Modifier.width(imageMedium),
                        skill = skill,
                        hideName = false,
                    )
                }
            }
        }
        Spacer(modifier = Modifier.size(paddingSmall))
        SkillTrees(skills)
    }
}

@Composable
fun SkillTrees(
    skills: List<Skill>
) {
    // One row per treeId, in the order each tree first appears
    val orderedList = skills.groupBy { it.treeId }.values.toList()
    LazyColumn {
        // Each list comes from groupBy and so is never empty, which the non-null assertion in
        // SkillTree needs.
        items(orderedList.size) {
            SkillTree(orderedList[it])
        }
    }
}

@Composable
fun SkillTree(skillsInOneTree: List<Skill>) {
    Row (
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Throws if the list is empty; position 5 is treated as the end of a tree.
        val currentMastery = skillsInOneTree.maxByOrNull { it.treePosition }!!
        // Skills that share a position collapse into one cell showing the first of them.
        val groups = skillsInOneTree.groupBy { it.treePosition }.values
        groups.forEachIndexed { index, list ->
            if (index == groups.size - 1 && currentMastery.treePosition >= 5) {
                SkillTreeItem(skill = list[0], hideName = false, hasArrow = false)
            } else {
                SkillTreeItem(skill = list[0], hideName = false, hasArrow = true)
            }
        }
        // 終端まで行ってなかったら次の子を追加する
        val spacerCount = 5 - groups.size - if (currentMastery.treePosition < 5) 1 else 0
        if (currentMastery.treePosition < 5) {
            val next =
                skillPool.firstOrNull { it.treePosition == currentMastery.treePosition + 1 && it.treeId == currentMastery.treeId }
            if (next != null) {
                SkillTreeItem(skill = next, hideName = true, hasArrow = false)
            }
        }
        repeat(spacerCount) {
            // Zero alpha keeps the cell's width for alignment while showing nothing.
            SkillTreeItem(skill = skillPool[1], hideName = true, hasArrow = true, modifier = Modifier.alpha(0f))
        }
    }
}

@Composable
fun SkillTreeItem(modifier: Modifier = Modifier, skill: Skill, hideName: Boolean, hasArrow: Boolean = true) {
    SkillSimpleLayout(modifier = modifier.width(imageMedium), skill = skill, hideName = hideName)
    // The caller's modifier also goes to the spacer and the arrow, so an alpha on it hides all
    // three.
    Spacer(modifier = modifier.size(paddingSmall))
    if (hasArrow) {
        Image(painter = painterResource(id = R.drawable.icon_arrow), contentDescription = "", modifier = modifier.size(imageSmall))
    }
}
