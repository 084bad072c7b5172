/*
 * Draws the normal-mode start menu: a cropped background, the title image, a badge for the current
 * difficulty, and a scrollable column of buttons. Difficulty and saved progress are read from
 * preference flows collected as Compose state, so the screen updates when either one changes.
 * Starting a new game while saved progress is past its initial stage first raises a confirmation
 * dialog through the deleteRecordConfirm flag. Otherwise startGame runs directly. Both starting
 * and continuing set NormalGameMode on Repository before calling the director.
 */
package com.quasanor.composed.screen.login

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.quasanor.composed.R
import com.quasanor.composed.model.dungeon.DungeonProgress
import com.quasanor.composed.model.mode.NormalGameMode
import com.quasanor.composed.repository.Repository
import com.quasanor.composed.screen.common.GameAlertDialog
import com.quasanor.composed.screen.common.GameButton
import com.quasanor.composed.sp.getGameProgressFlowByKey
import com.quasanor.composed.sp.getIntFlowByKey
import com.quasanor.composed.sp.getRoleFlowByKey
import com.quasanor.composed.sp.setIntValueByKey
import com.quasanor.composed.ui.theme.imageHuge
import com.quasanor.composed.util.gotoDeathCoin
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

@Composable
fun NormalModeMenu(modifier: Modifier, activity: FragmentActivity) {
    val coroutineScope = rememberCoroutineScope()
    // 获取游戏难度
    val difficulty = getIntFlowByKey("game_difficulty").collectAsState(0)
    // Only 1 and 2 have their own badge; 0, the initial value before the flow emits, and any other
    // stored value show difficult_0.
    val difficultyImage = when (difficulty.value) {
        1 -> R.drawable.difficult_1
        2 -> R.drawable.difficult_2
        else -> R.drawable.difficult_0
    }

    // Remembered so the dialog flag survives recomposition; the click handler sets it and the
    // dialog below reads it.
    val deleteRecordConfirm = remember {
        mutableStateOf(false)
    }

    // Children are stacked in order, so the background image is drawn behind the menu column.
    Box(modifier = modifier, contentAlignment = Alignment.TopStart) {
        Image(
            painter = painterResource(id = R.drawable.background_login),
            contentDescription = "",
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop
        )

        // The weights split the height 3:3:1:12. Of 19 parts, the button area gets 12, about 63%.
        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {
            Spacer(modifier = Modifier.weight(3f))
            Image(
                painter = painterResource(id = R.drawable.icon_game_name),
                contentDescription = "",
                modifier = Modifier.weight(3f),
                contentScale = ContentScale.FillHeight
            )
            Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.TopStart) {
                Image(
                    painter = painterResource(id = difficultyImage),
                    contentDescription = "",
                    modifier = Modifier.size(imageHuge * 2)
                )
            }
            // Scrolling keeps every button reachable when the buttons overflow their 12-part
            // share.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(12f)
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {

                // 开始游戏
                val progress = getGameProgressFlowByKey("game_progress").collectAsState(initial = DungeonProgress()).value
                // Until the flow emits, progress is a fresh DungeonProgress. A null progress or
                // one still at its initial stage skips the overwrite confirmation.
                GameButton(
                    enable = true,
                    onClick = {
                        if (progress != null && !progress.isInitStage()) {
                            deleteRecordConfirm.value = true
                        } else {
                            startGame(activity)
                        }
                    },
                    text = stringResource(id = R.string.start_game)
                )

                // 继续游戏
                if (progress != null && !progress.isInitStage()) {
                    // Shown only when there is saved progress past its initial stage, the same
                    // test the start button uses.
                    GameButton(
                        enable = true,
                        onClick = {
                            activity.lifecycleScope.launch {
                                // The mode is set before loadGame so the director runs under
                                // normal mode.
                                Repository.setGameMode(NormalGameMode())
                                // Progress is read fresh from storage with first() rather than
                                // from the collected state. A null result falls back to an empty
                                // DungeonProgress, and the player role is supplied lazily through
                                // a lambda.
                                Repository.director.value.loadGame(
                                    activity,
                                    { getRoleFlowByKey("player").first() },
                                    getGameProgressFlowByKey("game_progress").first() ?: DungeonProgress()
                                )
                            }
                        },
                        text = stringResource(id = R.string.continue_game)
                    )
                }

                // 切换难度
                GameButton(
                    enable = true,
                    longPress = true,
                    onClick = {
                        coroutineScope.launch {
                            // Cycles 0→1→2→0; for example, difficulty 2 gives (2+1)%3 = 0.
                            val nextDifficulty = (difficulty.value + 1) % 3
                            // The new value is persisted first, then mirrored into
                            // Repository.difficulty for code that reads it there.
                            setIntValueByKey("game_difficulty", nextDifficulty)
                            Repository.difficulty.value = nextDifficulty
                        }
                    },
                    text = stringResource(id = R.string.change_difficult, difficultyName[difficulty.value])
                )

                // 直达死者金币
                GameButton(
                    enable = true,
                    onClick = {
                        gotoDeathCoin()
                    },
                    text = stringResource(id = R.string.use_death_coin)
                )

                CommonMenu()
            }

        }

    }
    // 删除存档确认
    GameAlertDialog(
        dialogState = deleteRecordConfirm,
        title = stringResource(id = R.string.delete_record_confirm_title),
        content = stringResource(id = R.string.delete_record_confirm_content),
        onConfirmed = {
            startGame(activity)
            deleteRecordConfirm.value = false
        }
    )


}

/**
 * Shared by the start button and the dialog's confirm action.
 */
fun startGame(activity: FragmentActivity) {
    // The coroutine is launched in the activity's lifecycleScope, so it is not cancelled when this
    // composable leaves the composition.
    activity.lifecycleScope.launch {
        Repository.setGameMode(NormalGameMode())
        // The initial-role lambda reads Repository.gameMode, so it depends on setGameMode having
        // run on the line above.
        Repository.director.value.initGame(activity, {
            Repository.gameMode.value.getInitRole()
        })
    }
}
