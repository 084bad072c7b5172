package com.quasanor.composed.screen.game

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.fragment.app.FragmentActivity
import com.gyf.immersionbar.ImmersionBar
import com.quasanor.composed.model.skill.getImageResourceDrawable
import com.quasanor.composed.repository.Repository
import com.quasanor.composed.screen.arena.ArenaLayout
import com.quasanor.composed.screen.cultivate.CultivateLayout
import com.quasanor.composed.screen.info.InfoLayout
import com.quasanor.composed.ui.theme.ComposedTheme
import com.quasanor.composed.ui.theme.CreateTypography
import com.quasanor.composed.util.gotoRoleDetail
import com.quasanor.composed.util.gotoSubPage
import com.quasanor.composed.viewmodel.GameViewModel

/**
 * The game screen: the cultivate panel, the arena and the battle log over the dungeon background.
 * Dialogs of the game route arrive as a "sub_page" extra, with the intent that creates it or later.
 */
class GameActivity : FragmentActivity() {

    private val viewModel: GameViewModel by viewModels()

    @ExperimentalAnimationApi
    @ExperimentalFoundationApi
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this).transparentStatusBar().init()
        val statusBarHeight = ImmersionBar.getStatusBarHeight(this)
        setContent {
            CreateTypography()
            ComposedTheme {
                GameLayout(viewModel, statusBarHeight)
            }
        }
        // The route may create this activity with a dialog to show: it would never reach onNewIntent.
        gotoSubPage(this, intent)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        gotoSubPage(this, intent)
    }
}

/**
 * Dungeon background of the current floor under the cultivate panel, the arena and the battle log;
 * attacking an enemy starts a battle with it, tapping a fighter opens its details.
 */
@ExperimentalAnimationApi
@ExperimentalFoundationApi
@Composable
fun GameLayout(viewModel: GameViewModel, statusBarHeight: Int) {
    val player = viewModel.player.value
    val background = Repository.gameMode.value.getDungeonBackground(viewModel.gameProgress.value.floor)
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        Image(
            painter = painterResource(id = getImageResourceDrawable("dungeon_bg_$background")),
            contentDescription = "",
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop
        )
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Box(modifier = Modifier.weight(3f).fillMaxWidth()) {
                CultivateLayout(
                    modifier = Modifier.height(IntrinsicSize.Min),
                    role = player,
                    statusBarHeight = statusBarHeight
                )
            }
            ArenaLayout(
                modifier = Modifier.weight(4f).fillMaxWidth(),
                attackFun = { viewModel.startBattle(viewModel.player.value, it) },
                detailFun = { gotoRoleDetail(it) }
            )
            InfoLayout(modifier = Modifier.weight(3f).fillMaxWidth())
        }
    }
}
