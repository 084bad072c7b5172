package com.quasanor.composed.util

import android.app.Activity
import com.quasanor.composed.application.GameApplication
import kotlinx.coroutines.launch

/**
 * 广告管理器，在应用协程作用域中执行回调
 */
object AdManager {
    /**
     * True while a reward video is requested or shown.
     */
    var playing = false

    fun playAd(activity: Activity, callback: suspend () -> Unit) {
        // Launched in the application-wide scope, not in a scope tied to the activity.
        GameApplication.applicationScope.launch {
            callback()
        }
    }

    /**
     * The ad has ended: another one may be requested.
     */
    fun release() {
        playing = false
    }
}
