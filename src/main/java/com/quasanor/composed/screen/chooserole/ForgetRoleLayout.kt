/*
 * Shows a popup in which the player picks one of the role's races to forget. ForgetRaceLayout
 * takes at most MAX_RACE_COUNT races from the role state and passes them to ForgetRacesRowLayout,
 * which lays them out in one row. Each cell, drawn by ForgetRaceSimpleLayout, shows the race's
 * image, name and description and a forget button that passes that race to onClick. The lambda
 * handed to GamePopup calls onClick with null, so callers must handle a null race. The role state
 * is only read here.
 */
package com.quasanor.composed.screen.chooserole

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.quasanor.composed.R
import com.quasanor.composed.model.race.MAX_RACE_COUNT
import com.quasanor.composed.model.race.Race
import com.quasanor.composed.model.role.Role
import com.quasanor.composed.screen.common.GameButton
import com.quasanor.composed.screen.common.GamePopup
import com.quasanor.composed.ui.theme.imageMedium
import com.quasanor.composed.ui.theme.itemHeight
import com.quasanor.composed.ui.theme.itemWidth
import com.quasanor.composed.ui.theme.paddingLarge
import com.quasanor.composed.ui.theme.paddingSmall

@Composable
fun ForgetRaceLayout(role: MutableState<Role>, onClick: (Race?) -> Unit) {
    GamePopup(stringResource(R.string.forget_race), stringResource(R.string.forget_race_tip),
        { onClick(null) }) {
        // Only the first MAX_RACE_COUNT races are offered; a shorter list is passed whole, and an
        // empty list gives an empty row.
        ForgetRacesRowLayout(role.value.raceList.take(MAX_RACE_COUNT), onClick)
    }
}

@Composable
fun ForgetRacesRowLayout(races: List<Race>, onClick: (Race) -> Unit) {
    Row(
        modifier = Modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // Every cell gets weight 1f, so the cells share the row's width equally; with three races
        // each cell gets a third.
        races.forEach { race ->
            ForgetRaceSimpleLayout(
                modifier = Modifier
                    .size(itemWidth, itemHeight)
                    .weight(1f),
                race = race,
            ) {
                // Each cell's callback captures its own race, so the button reports which race was
                // chosen.
                onClick(race)
            }
        }
    }
}

@Composable
fun ForgetRaceSimpleLayout(
    modifier: Modifier = Modifier,
    race: Race,
    onClick: () -> Unit,
) {
    // SpaceEvenly spreads the header, the description and the button over the cell's fixed height.
    Column(modifier, Arrangement.SpaceEvenly, Alignment.CenterHorizontally) {
        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {
            Image(
                painter = painterResource(id = race.type.imageId),
                contentDescription = race.raceName,
                modifier = Modifier.size(imageMedium),
            )

            Text(
                text = race.raceName,
                style = MaterialTheme.typography.h2
            )
        }
        // Weight 1f gives the description whatever height the header, button and spacer leave,
        // centred within it.
        Box(
            modifier = Modifier
                .weight(1f)
                .padding(horizontal = paddingSmall),
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = race.raceDesc,
                style = MaterialTheme.typography.body1
            )
        }

        GameButton(
            onClick = { onClick() },
            text = stringResource(R.string.forget),
        )
        // Leaves a gap of paddingLarge below the button at the bottom of the cell.
        Spacer(modifier = Modifier.size(paddingLarge))
    }
}
