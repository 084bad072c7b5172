/*
 * Hosts the login and main-menu screen, which depending on anti-addiction status shows either the
 * game menu or an authentication menu. onResume starts background music and resets the shared game
 * mode, and onCreate initialises the SDK and builds the Compose UI. A stored boolean under
 * "self_define_game_key" picks between two game environments. The caption or a long press on the
 * version tag opens a dialog that flips that flag and then calls triggerRebirth. Intents delivered
 * to an existing instance go to gotoSubPage.
 */
package com.quasanor.composed.screen.login

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.res.stringResource
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.gyf.immersionbar.ImmersionBar
import com.quasanor.composed.R
import com.quasanor.composed.application.GameApplication
import com.quasanor.composed.model.mode.NormalGameMode
import com.quasanor.composed.music.MusicManager
import com.quasanor.composed.repository.Repository
import com.quasanor.composed.screen.common.GameAlertDialog
import com.quasanor.composed.screen.common.VersionTag
import com.quasanor.composed.sp.getBooleanFlowByKey
import com.quasanor.composed.sp.setBooleanValueByKey
import com.quasanor.composed.ui.theme.ComposedTheme
import com.quasanor.composed.ui.theme.CreateTypography
import com.quasanor.composed.ui.theme.paddingLarge
import com.quasanor.composed.util.gotoSubPage
import com.quasanor.composed.util.triggerRebirth
import kotlinx.coroutines.launch

/**
 * Extends FragmentActivity, which provides the lifecycleScope used to launch music playback and
 * the preference write.
 */
class LoginActivity : FragmentActivity() {

    /**
     * Runs on every return to the foreground, so any mode set elsewhere is replaced by a new
     * NormalGameMode whenever this screen resumes.
     */
    override fun onResume() {
        super.onResume()
        // 恢复时播放背景音乐
        lifecycleScope.launch {
            MusicManager.playBackground()
        }
        // 重置为普通游戏模式
        Repository.gameMode.value = NormalGameMode()
    }

    /**
     * initSDK is called with this activity before setContent, so the SDK is initialised before any
     * composable below reads GameApplication.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        GameApplication.instance.initSDK(activity = this)
        ImmersionBar.with(this).transparentStatusBar().init()
        setContent {
            CreateTypography()
            ComposedTheme {
                // 根据不同环境选择
                val selectEnvironmentDialog = remember { mutableStateOf(false) }
                // The stored default is true, but collectAsState starts at false, so until the
                // flow emits, the UI treats the environment as a normal game.
                val isDefineGame = getBooleanFlowByKey(key = "self_define_game_key", default = true, noWrapper = true).collectAsState(initial = false) // false 时代表普通游戏
                // The MainGameMenu condition and the AntiAddictAuthMenu condition are exact
                // negations, so each composition shows exactly one of the two.
                Box(modifier = Modifier, contentAlignment = Alignment.TopStart) {
                    // 已通过防沉迷认证或未强制开启防沉迷时才显示主菜单
                    if (GameApplication.instance.antiAddictPassed() || !GameApplication.instance.resources.getBoolean(R.bool.force_anti_addict)) {
                        MainGameMenu(
                            activity = this@LoginActivity
                        )
                    }
                    Column(
                        modifier = Modifier.fillMaxWidth(),
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // The Column's weights add up to 1+2+8+10+1=22 with the auth menu or
                        // 1+2+8+12+1=24 without it, so in the second case the status info gets
                        // 2/24 of the height.
                        Spacer(modifier = Modifier.weight(1f))
                        // Both this call and AntiAddictAuthMenu cast the application to
                        // GameSdkProcessor, so the application class must implement it or the cast
                        // throws.
                        TapLoginAndAntiAddictStatusInfo(
                            modifier = Modifier
                                .weight(2f)
                                .fillMaxWidth(),
                            sdkProcessor = GameApplication.instance as GameSdkProcessor,
                            activity = this@LoginActivity
                        )
                        Spacer(modifier = Modifier.weight(8f))
                        // 未通过防沉迷认证且强制开启防沉迷时显示认证菜单
                        if (!GameApplication.instance.antiAddictPassed() && GameApplication.instance.resources.getBoolean(R.bool.force_anti_addict)) {
                            AntiAddictAuthMenu(
                                modifier = Modifier.weight(10f),
                                sdkProcessor = GameApplication.instance as GameSdkProcessor,
                                activity = this@LoginActivity
                            )
                        } else {
                            Box(
                                modifier = Modifier.weight(12f)
                            ) {
                                // When the flag is true this shows the self-defined-game label,
                                // and tapping it opens the same environment dialog as the long
                                // press below.
                                Text(
                                    text = if (isDefineGame.value) stringResource(id = R.string.self_define_game) else "",
                                    modifier = Modifier.clickable {
                                        selectEnvironmentDialog.value = true
                                    },
                                    color = Color.White,
                                    style = MaterialTheme.typography.h1
                                )
                            }
                        }
                        Spacer(modifier = Modifier.weight(1f))
                    }
                    // 显示版本号，长按打开环境切换对话框
                    VersionTag(
                        modifier = Modifier
                            .align(Alignment.BottomEnd)
                            .padding(paddingLarge)
                            .pointerInput(Unit) {
                                // Only a long press on the version tag opens the dialog; ordinary
                                // taps do nothing.
                                detectTapGestures(
                                    onLongPress = {
                                        selectEnvironmentDialog.value = true
                                    }
                                )
                            }
                    )
                }
                // The title names the environment the confirm button switches to: when the flag is
                // true it reads as switching back to a normal game.
                val title = stringResource(
                    id = if (isDefineGame.value) R.string.set_to_normal_game else R.string.set_to_self_define_game
                )
                val content = stringResource(id = R.string.self_define_game_tips)
                GameAlertDialog(
                    dialogState = selectEnvironmentDialog,
                    title = title,
                    content = content,
                    onConfirmed = {
                        lifecycleScope.launch {
                            // The stored value is the negation of the current state, so each
                            // confirm toggles between the two environments.
                            setBooleanValueByKey("self_define_game_key", isDefineGame.value.not(), true)
                            selectEnvironmentDialog.value = false
                            // This runs in the same coroutine after the write call returns and the
                            // dialog state is cleared.
                            triggerRebirth(GameApplication.instance)
                        }
                    }
                )
            }
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // An activity already running receives later intents here rather than in onCreate, and
        // they are passed to gotoSubPage.
        gotoSubPage(this, intent)
    }

    companion object {
        /**
         * ROUTE and SUB_PAGE are compile-time string constants that other code can reference by
         * name.
         */
        const val ROUTE = "/main/login"
        const val SUB_PAGE = "sub_page"
    }
}
