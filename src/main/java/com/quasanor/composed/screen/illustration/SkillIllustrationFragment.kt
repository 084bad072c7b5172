/*
 * Builds a scrolling skill encyclopedia. For every race in RaceFactory.allRace it adds a header
 * row, then one SkillTree item per skill tree. Each tree is formed by grouping the race's normal
 * skills together with the endless skills of the race's endless trees.
 */
package com.quasanor.composed.screen.illustration

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.fragment.app.DialogFragment
import com.quasanor.composed.R
import com.quasanor.composed.model.race.RaceFactory
import com.quasanor.composed.model.skill.endlessSkillPool
import com.quasanor.composed.model.skill.skillPool
import com.quasanor.composed.screen.common.GamePopup
import com.quasanor.composed.screen.common.gameDialogView
import com.quasanor.composed.screen.skilldetail.SkillTree
import com.quasanor.composed.ui.theme.imageSmall

/**
 * Skill encyclopedia: every race with its normal and endless skill trees; a skill's icon opens its
 * detail.
 */
class SkillIllustrationFragment : DialogFragment() {

    /**
     * The inflater, container and saved state are not used.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return gameDialogView {
            // Closing the popup dismisses this fragment.
            GamePopup(title = stringResource(R.string.check_skill_illustration), onClose = { dismiss() }) {
                // Headers and trees are laid out lazily, so only visible races and trees are
                // composed.
                LazyColumn {
                    // Each race adds two kinds of entries: one header item, then its tree items.
                    RaceFactory.allRace.forEach { race ->
                        item {
                            // The race header shows the race image and name on one line.
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                // The race name doubles as the image's content description.
                                Image(
                                    painter = painterResource(id = race.type.imageId),
                                    contentDescription = race.raceName,
                                    modifier = Modifier.size(imageSmall)
                                )
                                // The text repeats the race name beside its image.
                                Text(text = race.raceName, style = MaterialTheme.typography.h2)
                            }
                        }
                        // Normal skills come from race.filterSkills, and endless skills are
                        // matched by treeId against the race's endless tree ids. groupBy keeps
                        // trees in the order each treeId first appears, and skills within a tree
                        // keep their list order.
                        val trees = (race.filterSkills(skillPool) +
                                endlessSkillPool.filter { it.treeId in race.raceEndlessSkillTreeIds })
                            .groupBy { it.treeId }.values.toList()
                        // Each group is one tree, so a race with no skills gets only its header.
                        items(trees) { SkillTree(it) }
                    }
                }
            }
        }
    }
}
