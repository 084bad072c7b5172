/*
 * Shows a popup with a grid of races from Repository. Each cell shows the race's picture, name,
 * description, badge cost and a button. The single callback receives the clicked race, or null
 * when the popup is closed. Cost and affordability come from Repository per race and player. Below
 * the grid a skill-tree button appears only after the player has chosen a race, followed by an
 * illustration button.
 */
package com.quasanor.composed.screen.chooserole

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.lazy.GridCells
import androidx.compose.foundation.lazy.LazyVerticalGrid
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.quasanor.composed.R
import com.quasanor.composed.model.race.Race
import com.quasanor.composed.repository.Repository
import com.quasanor.composed.screen.common.GameButton
import com.quasanor.composed.screen.common.GamePopup
import com.quasanor.composed.screen.cost.CostLayout
import com.quasanor.composed.screen.illustration.IllustrationButton
import com.quasanor.composed.screen.skilldetail.SkillTreeButton
import com.quasanor.composed.ui.theme.imageMedium
import com.quasanor.composed.ui.theme.itemHeight
import com.quasanor.composed.ui.theme.itemWidth
import com.quasanor.composed.ui.theme.paddingMedium
import com.quasanor.composed.ui.theme.paddingSmall

/**
 * The caller must treat a null argument as dismissal, because closing and choosing share one
 * callback.
 */
@ExperimentalFoundationApi
@Composable
fun ChooseRaceLayout(
    title: String,
    onClick: (Race?) -> Unit
) {
    val races = Repository.races

    GamePopup(title = title, onClose = { onClick(null) }) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Read the race list once so every grid item sees the same snapshot
            val raceList = races.value
            LazyVerticalGrid(
                cells = if (raceList.size >= 5) GridCells.Fixed(5) else GridCells.Fixed(3),
            ) {
                items(raceList.size) {
                    // Cost is asked for each race separately. The same value feeds the
                    // affordability check, the cost display and the button label.
                    val cost = Repository.getChooseRaceNeedBadge(raceList[it])
                    RaceSimpleLayout(
                        Modifier.size(itemWidth, itemHeight),
                        raceList[it],
                        cost,
                        Repository.player.value.hasEnoughBadge(raceList[it].type, cost)

                    ) {
                        onClick(raceList[it])
                    }
                }
            }

            // Reads the player state again here rather than reusing a value from inside the grid.
            if (Repository.player.value.hasChosenRace()) {
                SkillTreeButton(Repository.player.value)
            }
            IllustrationButton()

        }
    }
}


/**
 * 多选的职业布局
 */

@Composable
fun RaceSimpleLayout(
    modifier: Modifier = Modifier,
    race: Race,
    cost: Int,
    affordable: Boolean,
    onClick: () -> Unit
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.SpaceEvenly,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {

        Spacer(modifier = Modifier.size(paddingMedium))

        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Image(
                painter = painterResource(id = race.type.imageId),
                contentDescription = race.raceName,
                modifier = Modifier.size(imageMedium)
            )

            Text(text = race.raceName, style = MaterialTheme.typography.h2)
        }

        // The weight makes the description take the height left over inside the fixed item size.
        // This keeps the cost row and button at the bottom.
        Box(
            modifier = Modifier
                .weight(1f)
                .padding(horizontal = paddingSmall),
            contentAlignment = Alignment.Center
        ) {
            Text(text = race.raceDesc, style = MaterialTheme.typography.body1)
        }

        CostLayout(cost = cost, race.type.badgeType.badgeDrawable,affordable)

        GameButton(
            text = stringResource(if (cost > 0) R.string.buy else R.string.choose),
            onClick = { onClick() }
        )

        // Matches the top spacer so the content sits evenly inside the item.
        Spacer(modifier = Modifier.size(paddingMedium))
    }
}
