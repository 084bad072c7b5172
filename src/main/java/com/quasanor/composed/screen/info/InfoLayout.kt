/*
 * Builds the battle screen's info panel in Compose: a scrolling log of battle entries, plus a
 * top-right row of controls for surrender, mute and speed. InfoLayout reads shared game state from
 * Repository, MusicManager and the director, and passes the log list to BattleInfoLayout.
 * BattleInfoLayout picks a row layout for each entry and keeps the list scrolled to the newest
 * one. All damage rows share one pair of state holders, so a single detail dialog can serve every
 * row. Surrender goes through a confirmation dialog before the director is told.
 */
package com.quasanor.composed.screen.info

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextDecoration

import com.quasanor.composed.R
import com.quasanor.composed.application.GameApplication
import com.quasanor.composed.model.info.BattleInfo
import com.quasanor.composed.model.race.MAX_RACE_COUNT
import com.quasanor.composed.music.MusicManager
import com.quasanor.composed.repository.Repository
import com.quasanor.composed.screen.common.EffectButton
import com.quasanor.composed.screen.common.GameAlertDialog
import com.quasanor.composed.screen.common.GameButton
import com.quasanor.composed.screen.common.GameDamageDetailAlertDialog
import com.quasanor.composed.ui.theme.imageLarge
import com.quasanor.composed.ui.theme.imageSmall
import com.quasanor.composed.ui.theme.paddingMedium
import com.quasanor.composed.ui.theme.paddingSmall

import kotlinx.coroutines.launch

@Composable
fun InfoLayout(modifier: Modifier = Modifier) {
    val info = Repository.info.value
    val inBattle = Repository.inBattle
    val battleTurn = Repository.battleTurn
    // Mute and speed are copied into remembered state when the screen is first composed, and only
    // these copies drive the icon and label. Each click handler updates the source and the copy
    // together so that they stay in step.
    val mute = remember { mutableStateOf(MusicManager.mute) }
    val speed = remember { mutableStateOf(Repository.director.value.speed()) }
    val confirmDialog = remember { mutableStateOf(false) }
    Box(modifier = modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        BattleInfoLayout(modifier, info)
        Row(
            modifier = Modifier
                .align(Alignment.TopEnd)
                .padding(end = paddingMedium),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The comparison is strict: with a surrenderTurn of 3, the button first appears on
            // turn 4, and never appears outside a battle.
            if (inBattle.value && battleTurn.value > Repository.gameMode.value.surrenderTurn) {
                GameButton(
                    text = stringResource(R.string.surrender),
                    onClick = { GameApplication.applicationScope.launch { confirmDialog.value = true } }
                )
            }
            EffectButton(Modifier.size(imageLarge).padding(paddingMedium), onClick = {
                MusicManager.switchMute()
                mute.value = !mute.value
            }) {
                Image(
                    painter = painterResource(if (mute.value) R.drawable.icon_mute_on else R.drawable.icon_mute_off),
                    modifier = Modifier.size(imageLarge),
                    contentDescription = ""
                )
            }
            Box(
                modifier = Modifier
                    .height(imageLarge)
                    .clickable {
                        // nextSpeed must run before speed() is read back, otherwise the label
                        // would show the old setting until the next click.
                        Repository.director.value.nextSpeed()
                        speed.value = Repository.director.value.speed()
                    }, contentAlignment = Alignment.TopStart
            ) {
                Text(
                    text = speed.value.description,
                    modifier = Modifier.align(Alignment.Center),
                    style = MaterialTheme.typography.h1
                )
            }
        }
    }
    // The dialog sits outside the Box so it is composed whatever the battle state. It calls the
    // director's surrender first and only then closes itself through the application scope.
    GameAlertDialog(
        dialogState = confirmDialog,
        title = stringResource(R.string.surrender_title),
        content = Repository.gameMode.value.surrenderInfo,
        onConfirmed = {
            Repository.director.value.surrender()
            GameApplication.applicationScope.launch { confirmDialog.value = false }
        },
    )
}

@Composable
fun BattleInfoLayout(modifier: Modifier = Modifier, info: List<BattleInfo>) {
    // These two holders are shared by every damage row in the list, and the single detail dialog
    // at the end reads them. Tapping any row overwrites the entry, so the dialog always shows the
    // last one tapped.
    val alertDialog = remember { mutableStateOf(false) }
    // Placeholder entry that is replaced before the dialog is opened from a row.
    val battleInfoState = remember { mutableStateOf(BattleInfo("")) }
    Box(
        modifier = modifier
            .fillMaxSize()
            .padding(horizontal = paddingMedium, vertical = paddingSmall),
        contentAlignment = Alignment.TopStart
    ) {
        val listState = rememberLazyListState()
        LazyColumn(state = listState) {
            items(info.size) { index ->
                val battleInfo = info[index]
                // Pick the row layout from the details the entry carries
                when {
                    battleInfo.race != null -> ChooseRaceInfoLayout(battleInfo)
                    battleInfo.item != null -> GainBadgeInfoLayout(battleInfo)
                    battleInfo.property != null -> LevelUpInfoLayout(battleInfo)
                    // Only entries with damage data have a detail to open; the rest are plain lines.
                    battleInfo.damageData != null -> DamageInfoLayout(battleInfo, alertDialog, battleInfoState)
                    else -> Text(text = battleInfo.content, color = Color.DarkGray, style = MaterialTheme.typography.h3)
                }
            }
        }
        // Keyed on the list size, so the effect restarts only when entries are added or removed
        // and then scrolls to the newest one. An update that keeps the same count does not scroll.
        LaunchedEffect(info.size) {
            // An empty log has no last index, so the scroll is skipped.
            if (info.isNotEmpty()) {
                listState.animateScrollToItem(info.size - 1)
            }
        }
    }
    GameDamageDetailAlertDialog(alertDialog, battleInfoState)
}

@Composable
fun DamageInfoLayout(
    battleInfo: BattleInfo,
    alertDialog: MutableState<Boolean>,
    battleInfoState: MutableState<BattleInfo>
) {
    Row(
        modifier = Modifier.clickable {
            // Both the row and its icon button set the flag and the entry in the same handler. The
            // dialog therefore has the tapped entry when it recomposes as open.
            alertDialog.value = true
            battleInfoState.value = battleInfo
        },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = battleInfo.content,
            color = Color.DarkGray,
            style = MaterialTheme.typography.h3.copy(textDecoration = TextDecoration.Underline)
        )
        // The icon button repeats the row's click action, so tapping either target opens the same
        // detail.
        EffectButton(onClick = {
            alertDialog.value = true
            battleInfoState.value = battleInfo
        }, content = ComposableSingletonsInfoLayout.detailIcon)
    }
}

@Composable
fun ChooseRaceInfoLayout(battleInfo: BattleInfo) {
    // The caller routes only entries with a non-null race here, so the assertion holds on that
    // path. The badge count is looked up before the branch, even though only the second branch
    // shows it.
    val race = battleInfo.race!!
    val needBadge = Repository.getChooseRaceNeedBadge(race)
    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A doer with exactly one race is shown as becoming that race. With more races, the learn
        // tip appears only while the player is below MAX_RACE_COUNT. Otherwise the Row is left
        // empty and the entry takes no visible text.
        if (battleInfo.doer!!.raceList.size == 1) {
            Text(
                text = stringResource(R.string.you_become),
                style = MaterialTheme.typography.h3
            )
            Text(
                text = battleInfo.doer.raceHolder.combinedName,
                color = Color.Red,
                style = MaterialTheme.typography.h3
            )
        } else if (Repository.player.value.raceList.size < MAX_RACE_COUNT) {
            Text(
                text = stringResource(R.string.you_become),
                style = MaterialTheme.typography.h3
            )
            // Here the combined name is set in the larger h2 style, unlike the single-race case
            // above.
            Text(
                text = battleInfo.doer.raceHolder.combinedName,
                color = Color.Red,
                style = MaterialTheme.typography.h2
            )
            Text(
                text = stringResource(
                    R.string.learn_race_tips,
                    race.type.badgeType.nameInfo,
                    needBadge
                ),
                style = MaterialTheme.typography.h3
            )
        }
    }
}

@Composable
fun GainBadgeInfoLayout(battleInfo: BattleInfo) {
    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(text = stringResource(R.string.gain_award), style = MaterialTheme.typography.h3)
        // Badges with a zero or negative count are skipped. For counts 2, 0 and 1, only the first
        // and third badges get an icon and a star count.
        battleInfo.item!!.badgeList.forEach { badge ->
            if (badge.count > 0) {
                Image(
                    painter = painterResource(badge.badgeType.badgeDrawable),
                    modifier = Modifier.size(imageSmall/2),
                    contentDescription = ""
                )
                Text(
                    text = stringResource(R.string.star_mask, badge.count),
                    style = MaterialTheme.typography.h3
                )
            }
        }
    }
}

@Composable
fun LevelUpInfoLayout(battleInfo: BattleInfo) {
    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(text = battleInfo.content, style = MaterialTheme.typography.h3)
        Image(
            painter = painterResource(R.drawable.icon_hp),
            modifier = Modifier.size(imageSmall/2),
            contentDescription = ""
        )
        // The non-null assertion on property also smart-casts it, so the attack and defense reads
        // below need no further checks.
        Text(
            text = stringResource(R.string.increase, battleInfo.property!!.hp),
            style = MaterialTheme.typography.h3
        )
        Image(
            painter = painterResource(R.drawable.icon_attack),
            modifier = Modifier.size(imageSmall/2),
            contentDescription = ""
        )
        Text(
            text = stringResource(R.string.increase, battleInfo.property.attack),
            style = MaterialTheme.typography.h3
        )
        Image(
            painter = painterResource(R.drawable.icon_defense),
            modifier = Modifier.size(imageSmall/2),
            contentDescription = ""
        )
        // Defense is built by string concatenation with a plus sign and trailing spaces, while HP
        // and attack use the increase string resource.
        Text(
            text = "+" + battleInfo.property.defense + "  ",
            style = MaterialTheme.typography.h3
        )
    }
}
