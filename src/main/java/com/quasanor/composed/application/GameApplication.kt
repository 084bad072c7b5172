package com.quasanor.composed.application

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.alibaba.android.arouter.launcher.ARouter
import com.quasanor.composed.screen.game.GameActivity
import com.quasanor.composed.screen.login.GameSdkDefaultProcessor
import com.quasanor.composed.screen.login.GameSdkProcessor
import com.quasanor.composed.sp.getBooleanFlowByKey
import com.quasanor.task.AloyExecutor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import timber.log.Timber

/**
 * The process: holds the app-wide scope, the top activity and the current game environment
 * (normal or custom game); SDK calls go to the default processor.
 */
class GameApplication : Application(), GameSdkProcessor by GameSdkDefaultProcessor() {

    override fun onCreate() {
        super.onCreate()
        instance = this
        Timber.plant(Timber.DebugTree())
        // Read before any DataStore key is built: every prefixed key uses it.
        currentGameEnvironmentRecord = if (runBlocking {
                getBooleanFlowByKey("self_define_game_key", default = true, noWrapper = true).first()
            }) SELF_DEFINE_GAME_RECORD else ""
        ARouter.init(this)
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            }

            override fun onActivityStarted(activity: Activity) {
                if (activity is GameActivity) gameActivityStarted = true
            }

            override fun onActivityResumed(activity: Activity) {
                topActivity = activity
            }

            override fun onActivityPaused(activity: Activity) {
            }

            override fun onActivityStopped(activity: Activity) {
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            }

            override fun onActivityDestroyed(activity: Activity) {
                if (activity is GameActivity) gameActivityStarted = false
                if (topActivity === activity) topActivity = null
            }
        })
        AloyExecutor.getExecutor(this).add(AntiAddictionTask()).commit()
    }

    companion object {
        private const val SELF_DEFINE_GAME_RECORD = "self_define_"

        lateinit var instance: GameApplication
            private set

        /**
         * Lives as long as the process; runs on the main thread unless a caller asks otherwise.
         */
        val applicationScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

        /**
         * The last resumed activity, null once it is destroyed.
         */
        var topActivity: Activity? = null
            private set

        /**
         * Key prefix of the current game environment: empty for the normal game.
         */
        var currentGameEnvironmentRecord = ""
            private set

        private var gameActivityStarted = false

        fun isGameActivityStarted(): Boolean = gameActivityStarted
    }
}
